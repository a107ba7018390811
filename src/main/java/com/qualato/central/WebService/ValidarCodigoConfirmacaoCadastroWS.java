/*
 * Checks a registration confirmation code against the same SOAP 1.1 service and returns the reply
 * as strings. validarCodigoConfirmacao builds an authentication block and a data block that holds
 * only the code. It posts them through a ValidarCodigoConfirmacaoCadastroHttpTransport for the URL
 * given at construction and flattens the reply vector into a String array. The stored Context only
 * supplies the saved user name.
 */
package com.qualato.central.WebService;

import android.content.Context;
import android.util.Log;

import com.qualato.central.HTTP.ValidarCodigoConfirmacaoCadastroHttpTransport;

import java.io.IOException;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ValidarCodigoConfirmacaoCadastroWS {

	private static final String TAG = "ValidarCodigoConfirmacaoCadastro";

	String[] mResposta;

	private String NAMESPACE = "urn:RouterBoxMobile";

	private String METHOD_NAME = "ValidarCodigoConfirmacaoCadastro";

	private String METHOD_NAME_AUTENTICACAO = "ValidarCodigoConfirmacaoCadastro";

	private String METHOD_NAME_DADOS = "DadosValidarCodigoConfirmacaoCadastro";

	private String URL;

	private Context context;

	public ValidarCodigoConfirmacaoCadastroWS(String URL, Context context) {
		this.URL = URL;
		this.context = context;
	}

	public String[] validarCodigoConfirmacao(String ChaveIntegracao, String CodigoConfirmacao) throws IOException, XmlPullParserException {

		SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

		SoapObject SoapPropertyAutenticacao = new SoapObject(NAMESPACE, METHOD_NAME_AUTENTICACAO);

		SoapObject SoapPropertyDados = new SoapObject(NAMESPACE, METHOD_NAME_DADOS);

		SoapPropertyAutenticacao.addProperty("ChaveIntegracao", ChaveIntegracao);
		// Usuario comes from the private USER_INFORMATION preferences at call time; if no value is
		// saved it is sent as null.
		SoapPropertyAutenticacao.addProperty("Usuario", context.getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE).getString("usuario", null));
		SoapPropertyDados.addProperty("CodigoConfirmacao", CodigoConfirmacao);

		// Authentication is added before data, which fixes their order in the serialized request.
		Request.addProperty(METHOD_NAME_AUTENTICACAO, SoapPropertyAutenticacao);
		Request.addProperty(METHOD_NAME_DADOS, SoapPropertyDados);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(Request);

		Log.d(TAG, "Chamado Web Service Validar Codigo Confirmacao: " + URL);
		HttpTransportSE androidHttpTransport = new ValidarCodigoConfirmacaoCadastroHttpTransport(URL);

		try {
			// With an empty SOAPAction, routing depends only on the URL and the transport
			// subclass.
			androidHttpTransport.call("", envelope);

			androidHttpTransport.debug = true;
			Log.d(TAG, "Transporte Validar Codigo Confirmacao: " + androidHttpTransport.responseDump);

			// A reply that is not a Vector throws here and falls into the catch, which gives a
			// null result.
			Vector vResult = (Vector) envelope.getResponse();

			mResposta = new String[vResult.size()];
			for (int i = 0; i < vResult.size(); i++) {
				mResposta[i] = vResult.get(i).toString();
			}

			Log.d(TAG, "Vetor logou: " + vResult);
			Log.d(TAG, "Vetor resposta: " + mResposta);
		} catch (Exception e) {
			Log.e(TAG, "Erro ao ler o envelope Validar Codigo Confirmacao: " + e);
			e.printStackTrace();
			return null;
		}
		return mResposta;
	}
}
