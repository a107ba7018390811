/*
 * Calls the LoginFacebook SOAP 1.1 operation and returns the reply as strings. loginFacebookWS
 * builds one request element with two children. The authentication part holds the integration key
 * and the user name stored under "usuario" in the "USER_INFORMATION" preferences. The data part
 * holds the caller's credentials, device details, email and mode. The envelope goes through
 * LoginFacebookHttpTransport with an empty SOAP action, and each reply element is turned into a
 * String, so the constructor's context must still be usable when the call runs.
 */
package com.qualato.central.WebService;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.qualato.central.HTTP.LoginFacebookHttpTransport;

import java.io.IOException;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class LoginFacebookWS {
	
	private static final String TAG = "ID";
	private String URL;
	private Context context;
	
	
	private String NAMESPACE = "urn:RouterBoxMobile";
	private String METHOD_NAME =  "LoginFacebook";
	private String METHOD_NAME_AUTENTICACAO = "LoginFacebook";
	private String METHOD_NAME_DADOS = "DadosLoginFacebook";
	
	/**
	 * Result of the latest call that reached the copy loop; the method returns this same array,
	 * and each call allocates a new one.
	 */
	String[] mResposta2;

	      
	public LoginFacebookWS(String URL, Context context) {
		this.URL = URL;
		this.context = context;
	}
	 
	 public String[] loginFacebookWS (String chaveIntegracao, String usuario, String senha,
		    String OSName, String OSVersion, String Serial, String email, String modo) throws IOException,
		    XmlPullParserException {

		   Log.d(TAG, "enviaAvisoPagamento chamando o metodo login facebook: ");

		   SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		   // METHOD_NAME and METHOD_NAME_AUTENTICACAO hold the same text, so the authentication
		   // child has the same element name as the outer request.
		   SoapObject soapPut = new SoapObject(NAMESPACE, METHOD_NAME_AUTENTICACAO);
		   SoapObject soapPut2 = new SoapObject(NAMESPACE, METHOD_NAME_DADOS);
		   soapPut.addProperty("ChaveIntegracao", chaveIntegracao);
		   
		   SharedPreferences preferencias =
		     context.getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE);
		   // The authentication user comes from stored preferences, not from the usuario argument,
		   // which goes only into the data part; if nothing was stored the value is null.
		   soapPut.addProperty("Usuario", preferencias.getString("usuario", null));

		   soapPut2.addProperty("Usuario", usuario);
		   soapPut2.addProperty("Senha", senha);
		   soapPut2.addProperty("OSName", OSName);
		   soapPut2.addProperty("OSVersion", OSVersion);
		   soapPut2.addProperty("Serial", Serial);
		   soapPut2.addProperty("Email", email);
		   soapPut2.addProperty("Modo", modo);

		   request.addProperty(METHOD_NAME_AUTENTICACAO, soapPut);
		   request.addProperty(METHOD_NAME_DADOS, soapPut2);

		   SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		   envelope.setOutputSoapObject(request);
		   Log.d(TAG, "Chamado Web Service: " + URL);
		   HttpTransportSE transporte = new LoginFacebookHttpTransport(URL);
		   Log.d(TAG, "loginFacebookWS: " + envelope);
		   try {
		     transporte.call("", envelope);
		     Log.d(TAG, "loginFacebook: 123");
		     transporte.debug = true;

		     Log.d(TAG, "Transporte Login Facebook: " + transporte.responseDump);

		     // Every failure is logged and swallowed here, including a reply that is not a Vector,
		     // and null is returned. The declared exceptions never reach the caller.
		     Vector<Object> resposta = (Vector<Object>) envelope.getResponse();
		     // For example, a reply [ok, 42] yields {"ok", "42"}; an empty reply yields an empty
		     // array, not null.
		     mResposta2 = new String[resposta.size()];
		     Log.d(TAG, "Tamanho do Login Facebook: " + resposta.size());
		     for (int i = 0; i < resposta.size(); i++) {
		       mResposta2[i] = resposta.get(i).toString();
		       Log.d(TAG, "loginFacebook mResposta: " + mResposta2[i]);
		     }

		   } catch (Exception e) {
		     Log.e(TAG, "Erro ao ler o envelope login facebook: " + e);
		     e.printStackTrace();
		     return null;
		   }
		   Log.d(TAG, "loginFacebook chamando o metodo loginFacebook 2: ");
		   return mResposta2;

		  }
	 
}
