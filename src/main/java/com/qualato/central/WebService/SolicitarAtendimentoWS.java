/*
 * Sends a support request to a SOAP 1.1 web service and returns the reply as strings.
 * solicitarAtendimento puts an authentication block and a data block inside one request object. It
 * posts the request through a SolicitarAtendimentoHttpTransport bound to the URL given at
 * construction, then turns the vector in the reply into a String array. The stored Context is used
 * only to read the saved user name.
 */
package com.qualato.central.WebService;

import android.content.Context;
import android.util.Log;

import com.qualato.central.HTTP.SolicitarAtendimentoHttpTransport;

import java.io.IOException;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class SolicitarAtendimentoWS {

	private static final String TAG = "SolicitarAtendimento";

	/**
	 * Holds the last converted reply; each successful call replaces it and returns that same
	 * array.
	 */
	String[] mResposta;

	private String NAMESPACE = "urn:RouterBoxMobile";

	private String METHOD_NAME = "SolicitarAtendimento";

	/**
	 * Equal to METHOD_NAME, so the outer request element and its authentication child carry the
	 * same element name.
	 */
	private String METHOD_NAME_AUTENTICACAO = "SolicitarAtendimento";

	private String METHOD_NAME_DADOS = "DadosSolicitarAtendimento";

	private String URL;

	private Context context;

	public SolicitarAtendimentoWS(String URL, Context context) {
		this.URL = URL;
		this.context = context;
	}

	public String[] solicitarAtendimento(String ChaveIntegracao, int CodigoCliente, String Usuario, String Contato, String ContratoAtivo, String TipoAtend, String Topico, String Assunto) throws IOException, XmlPullParserException {

		SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

		SoapObject SoapPropertyAutenticacao = new SoapObject(NAMESPACE, METHOD_NAME_AUTENTICACAO);

		SoapObject SoapPropertyDados = new SoapObject(NAMESPACE, METHOD_NAME_DADOS);

		SoapPropertyAutenticacao.addProperty("ChaveIntegracao", ChaveIntegracao);
		// The authenticating user is read at call time from the private USER_INFORMATION
		// preferences under key usuario, not taken from the Usuario parameter; if nothing is saved
		// the property is sent as null.
		SoapPropertyAutenticacao.addProperty("Usuario", context.getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE).getString("usuario", null));
		// CodigoCliente is added as an int property, while the other data fields go as strings.
		SoapPropertyDados.addProperty("CodigoCliente", CodigoCliente);
		SoapPropertyDados.addProperty("Usuario", Usuario);
		SoapPropertyDados.addProperty("Contato", Contato);
		SoapPropertyDados.addProperty("ContratoAtivo", ContratoAtivo);
		SoapPropertyDados.addProperty("TipoAtend", TipoAtend);
		SoapPropertyDados.addProperty("Topico", Topico);
		SoapPropertyDados.addProperty("Assunto", Assunto);
		
		// Properties serialize in the order added, so the authentication block comes before the
		// data block.
		Request.addProperty(METHOD_NAME_AUTENTICACAO, SoapPropertyAutenticacao);
		Request.addProperty(METHOD_NAME_DADOS, SoapPropertyDados);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(Request);

		Log.d(TAG, "Chamado Web Service Solicitar: " + URL);
		HttpTransportSE androidHttpTransport = new SolicitarAtendimentoHttpTransport(URL);

		try {
			// The SOAPAction is empty, so the endpoint is chosen only by the URL and the transport
			// subclass.
			androidHttpTransport.call("", envelope);

			androidHttpTransport.debug = true;
			Log.d(TAG, "Transporte Solicitar: " + androidHttpTransport.responseDump);

			// The reply body is expected to be a Vector; any other type throws ClassCastException,
			// which the catch below handles.
			Vector vResult = (Vector) envelope.getResponse();

			// Example: a reply vector of three items yields a String[3] holding each item's
			// toString.
			mResposta = new String[vResult.size()];
			for (int i = 0; i < vResult.size(); i++) {
				mResposta[i] = vResult.get(i).toString();
			}

			Log.d(TAG, "Vetor logou: " + vResult);
			Log.d(TAG, "Vetor resposta: " + mResposta);
		} catch (Exception e) {
			Log.e(TAG, "Erro ao ler o envelope Solicitar: " + e);
			e.printStackTrace();
			return null;
		}
		return mResposta;
	}
}
