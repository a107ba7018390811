/*
 * Requests a password change from a SOAP 1.1 service and returns the reply as a string array.
 * alterar wraps two blocks inside one request element. The authentication block holds the
 * integration key and the stored user name. The data block holds the client code, the login, the
 * current password and the new password twice. The request goes through LoginHttpTransport to the
 * URL from the constructor, and each element of the returned vector is converted with toString.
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

public class AlterarSenhaWS {
	
	private String NAMESPACE = "urn:RouterBoxMobile";
	/**
	 * The outer request and the authentication child share the element name
	 * "EnvelopeRedefinirSenha"; only the data child has a name of its own.
	 */
	private String METHOD_NAME = "EnvelopeRedefinirSenha";
	
	private String METHOD_NAME_AUTENTICACAO = "EnvelopeRedefinirSenha";
	private String METHOD_NAME_DADOS = "DadosAlterarSenha";
	
	private static final String TAG = "ID";
	/**
	 * Overwritten by every successful call. A failed call returns null and leaves the earlier
	 * value in the field.
	 */
	String[] mResposta2;	
	private Context context;
	private String URL;

	
	public AlterarSenhaWS(String url,  Context mContext) {
		URL = url;
		context = mContext;
	}
	
	/**
	 * Returns one string per reply element, in order. On failure the error is only logged and
	 * null is returned.
	 */
	public String[] alterar(String ChaveIntegracao,String CodigoCliente,String LoginCliente,String SenhaAtual,String NovaSenha,
							String NovaSenhaConfirmacao) 
			throws IOException, 
			XmlPullParserException {

		SoapObject requisicao2 = new SoapObject(NAMESPACE, METHOD_NAME);
		SoapObject objetoAutenticacao2 = new SoapObject(NAMESPACE, METHOD_NAME_AUTENTICACAO);
		SoapObject objetoDados2 = new SoapObject(NAMESPACE, METHOD_NAME_DADOS);
		
		objetoAutenticacao2.addProperty("ChaveIntegracao", ChaveIntegracao);
		// The user name comes from the "USER_INFORMATION" preferences. Without a saved "usuario"
		// entry, the value sent is null.
		objetoAutenticacao2.addProperty("Usuario", context.getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE).getString("usuario",null));
		
		// Here the client code is passed as a String, while the other requests in this package
		// send it as an int.
		objetoDados2.addProperty("CodigoCliente", CodigoCliente);
		objetoDados2.addProperty("LoginCliente", LoginCliente);
		objetoDados2.addProperty("SenhaAtual", SenhaAtual);
		objetoDados2.addProperty("NovaSenha", NovaSenha);
		objetoDados2.addProperty("NovaSenhaConfirmacao", NovaSenhaConfirmacao);
		
		requisicao2.addProperty(METHOD_NAME_AUTENTICACAO, objetoAutenticacao2);
		requisicao2.addProperty(METHOD_NAME_DADOS, objetoDados2);
		
		SoapSerializationEnvelope mEnvelope2 = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		mEnvelope2.setOutputSoapObject(requisicao2);						 

		Log.d(TAG,"Chamado Web Service: " + URL);
		
		HttpTransportSE mTransporte2 = new LoginHttpTransport(URL);
		
		try {
		// This is a blocking network call, so on Android it has to run off the main thread.
		mTransporte2.call("", mEnvelope2);
		mTransporte2.debug = true;
		Log.d(TAG,"Transporte: "	+ mTransporte2.responseDump);
	 	// A reply that is not a Vector makes this cast fail. That exception is caught below and
	 	// turned into a null result.
	 	Vector<Object> alterou = (Vector<Object>) mEnvelope2.getResponse();
				
		mResposta2 = new String[alterou.size()];
		
		Log.d(TAG,"Tamanho do alterou: " + alterou.size());
		
		// Example: a two-item reply gives mResposta2 a length of 2, with the items' string forms
		// at indexes 0 and 1.
		for (int b = 0; b < alterou.size(); b = b + 1) {
			mResposta2[b] = alterou.get(b).toString();
		}
		Log.d(TAG,"Vetor alterou: " + alterou);
		
		} catch (Exception h) {
			Log.d(TAG, "Erro ao ler o envelope: " + h);
			h.printStackTrace();
			return null;
		}
		return mResposta2;
		
	}
}
