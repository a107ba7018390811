/*
 * Calls the LoginCentral SOAP 1.1 operation and returns the reply as strings. logar nests two
 * parts under one request element: an authentication part with the integration key and the user
 * name held in the static edtLogin, and a data part with the user, password and device details. It
 * sends them through LoginHttpTransport with an empty SOAP action and converts each reply element
 * with toString. Any exception leads to a null return.
 */
package com.qualato.central.WebService;

import android.content.Context;
import android.util.Log;

import com.qualato.central.HTTP.LoginHttpTransport;

import java.io.IOException;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class LoginWS {
	
	private static final String TAG = "ID";
	private String URL;
	private Context context;
	/**
	 * Shared by every instance; it starts out null, so setEdtLogin must run before logar or the
	 * authentication user is null.
	 */
	private static String edtLogin;
	
	
	private String NAMESPACE = "urn:RouterBoxMobile";
	private String METHOD_NAME =  "LoginCentral";
	private String METHOD_NAME_AUTENTICACAO = "LoginCentral";
	private String METHOD_NAME_DADOS = "DadosLoginCentral";
	
	String[] mResposta2;

	      
	public LoginWS(String URL, Context context) {
		this.URL = URL;
		this.context = context;
	}
	 
	 public String[] logar (String chaveIntegracao, String usuario, String senha,
		    String OSName, String OSVersion, String Serial) throws IOException,
		    XmlPullParserException {

		   SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		   SoapObject soapPut = new SoapObject(NAMESPACE, METHOD_NAME_AUTENTICACAO);
		   SoapObject soapPut2 = new SoapObject(NAMESPACE, METHOD_NAME_DADOS);
		   soapPut.addProperty("ChaveIntegracao", chaveIntegracao);
		   
		   context.getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE);
		   // Uses the static value, not the usuario argument, which only feeds the data part.
		   soapPut.addProperty("Usuario", getEdtLogin());

		   soapPut2.addProperty("Usuario", usuario);
		   soapPut2.addProperty("Senha", senha);
		   soapPut2.addProperty("OSName", OSName);
		   soapPut2.addProperty("OSVersion", OSVersion);
		   soapPut2.addProperty("Serial", Serial);

		   request.addProperty(METHOD_NAME_AUTENTICACAO, soapPut);
		   request.addProperty(METHOD_NAME_DADOS, soapPut2);

		   SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		   envelope.setOutputSoapObject(request);
		   Log.d(TAG, "Chamado Web Service: " + URL);
		   HttpTransportSE transporte = new LoginHttpTransport(URL);
		   try {
		     transporte.call("", envelope);
		     transporte.debug = true;

		     Log.d(TAG, "Transporte: " + transporte.responseDump);

		     Vector<Object> resposta = (Vector<Object>) envelope.getResponse();
		     mResposta2 = new String[resposta.size()];
		     Log.d(TAG, "Tamanho do logou: " + resposta.size());
		     // A reply [a, b] becomes {"a", "b"}; an empty reply gives an empty array.
		     for (int i = 0; i < resposta.size(); i++)
		       mResposta2[i] = resposta.get(i).toString();

		     Log.d(TAG, "Vetor logou: " + resposta);

		   } catch (Exception e) {
		     Log.d(TAG, "Erro ao ler o envelope: " + e);
		     e.printStackTrace();
		     return null;
		   }
		   return mResposta2;

		  }

		public static String getEdtLogin() {
			return edtLogin;
		}

		/**
		 * Replaces the value used by all later logar calls on any instance.
		 */
		public static void setEdtLogin(String edtLogin) {
			LoginWS.edtLogin = edtLogin;
		}


	 
}
