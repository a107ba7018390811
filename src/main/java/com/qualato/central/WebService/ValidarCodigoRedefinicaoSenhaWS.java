/*
 * Completes a password reset by sending a confirmation code, a login and the new password twice to
 * the SOAP 1.1 service, then returns the reply as strings. The single method builds an
 * authentication block and a data block and posts them through a
 * ValidarCodigoRedefinicaoSenhaHttpTransport for the URL given at construction. It converts the
 * reply vector into a String array, or returns null on any failure.
 */
package com.qualato.central.WebService;

import android.content.Context;
import android.util.Log;

import com.qualato.central.HTTP.ValidarCodigoRedefinicaoSenhaHttpTransport;

import java.io.IOException;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ValidarCodigoRedefinicaoSenhaWS {

	/**
	 * Every log message from this class uses this tag, so filter on it to follow these calls.
	 */
	private static final String TAG = "ID";

	String[] mResposta;

	private String NAMESPACE = "urn:RouterBoxMobile";

	private String METHOD_NAME = "ValidarCodigoRedefinicaoSenha";

	private String METHOD_NAME_AUTENTICACAO = "ValidarCodigoRedefinicaoSenha";

	private String METHOD_NAME_DADOS = "DadosValidarCodigoRedefinicaoSenha";

	private String URL;

	private Context context;

	public ValidarCodigoRedefinicaoSenhaWS(String URL, Context context) {
		this.URL = URL;
		this.context = context;
	}

	/**
	 * Both password fields are passed through as given; NovaSenha and NovaSenhaConfirmacao are not
	 * compared on this side.
	 */
	public String[] validarCodigoConfirmacao(String ChaveIntegracao, String CodigoConfirmacao, String LoginCliente, String NovaSenha, String NovaSenhaConfirmacao) throws IOException, XmlPullParserException {

		SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

		SoapObject SoapPropertyAutenticacao = new SoapObject(NAMESPACE, METHOD_NAME_AUTENTICACAO);

		SoapObject SoapPropertyDados = new SoapObject(NAMESPACE, METHOD_NAME_DADOS);

		SoapPropertyAutenticacao.addProperty("ChaveIntegracao", ChaveIntegracao);
		// The authenticating user is the one saved in the USER_INFORMATION preferences,
		// independent of the LoginCliente value sent in the data block.
		SoapPropertyAutenticacao.addProperty("Usuario", context.getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE).getString("usuario", null));
		SoapPropertyDados.addProperty("CodigoConfirmacao", CodigoConfirmacao);
		SoapPropertyDados.addProperty("LoginCliente", LoginCliente);
		SoapPropertyDados.addProperty("NovaSenha", NovaSenha);
		SoapPropertyDados.addProperty("NovaSenhaConfirmacao", NovaSenhaConfirmacao);

		Request.addProperty(METHOD_NAME_AUTENTICACAO, SoapPropertyAutenticacao);
		Request.addProperty(METHOD_NAME_DADOS, SoapPropertyDados);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(Request);

		Log.d(TAG, "Chamado Web Service Validar Codigo Confirmacao: " + URL);
		HttpTransportSE androidHttpTransport = new ValidarCodigoRedefinicaoSenhaHttpTransport(URL);

		try {
			// The SOAPAction is empty, so routing relies on the URL and the transport subclass.
			androidHttpTransport.call("", envelope);

			androidHttpTransport.debug = true;
			Log.d(TAG, "Transporte Validar Codigo Confirmacao: " + androidHttpTransport.responseDump);

			Vector vResult = (Vector) envelope.getResponse();

			// Example: a two-item reply vector produces a String[2] of the items' toString values,
			// which is also stored in mResposta.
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
