/*
 * Calls the RedefinirSenha SOAP 1.1 operation and returns the reply as strings. redefinirSenha
 * puts the integration key and the user name stored under "usuario" in the "USER_INFORMATION"
 * preferences into an authentication part. It puts the client login, document number and mobile
 * number into an EnvelopeRedefinirSenha data part. Both go under one request element through
 * RedefinirSenhaHttpTransport with an empty SOAP action, and each reply element is converted with
 * toString.
 */
package com.qualato.central.WebService;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.qualato.central.HTTP.RedefinirSenhaHttpTransport;

import java.io.IOException;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class RedefinirSenhaWS {
	
	private static final String TAG = "ID";
	private String URL;
	private Context context;
	
	
	private String NAMESPACE = "urn:RouterBoxMobile";
	private String METHOD_NAME =  "RedefinirSenha";
	private String METHOD_NAME_AUTENTICACAO = "RedefinirSenha";
	private String METHOD_NAME_DADOS = "EnvelopeRedefinirSenha";
	
	/**
	 * Result of the latest successful call; the method returns this same array.
	 */
	String[] mResposta2;

	      
	public RedefinirSenhaWS(String URL, Context context) {
		this.URL = URL;
		this.context = context;
	}
	  
	 public String[] redefinirSenha (String chaveIntegracao, String loginCliente, String numeroDocumento, String numeroCelular) throws IOException, XmlPullParserException{
		
		 SoapObject request = new SoapObject(this.NAMESPACE, this.METHOD_NAME);
	     SoapObject soapPut = new SoapObject(this.NAMESPACE, this.METHOD_NAME_AUTENTICACAO);
	     SoapObject soapPut2 = new SoapObject(this.NAMESPACE, this.METHOD_NAME_DADOS);
		 
		 
		 soapPut.addProperty("ChaveIntegracao",chaveIntegracao);
		 
		 SharedPreferences preferencias = context.getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE);
		 // Null if no user name has been stored.
		 soapPut.addProperty("Usuario",preferencias.getString("usuario", null));
		 
		 
		 soapPut2.addProperty("LoginCliente",loginCliente);
		 soapPut2.addProperty("NumeroDocumento",numeroDocumento);
		 soapPut2.addProperty("NumeroCelular",numeroCelular);

		 request.addProperty(METHOD_NAME_AUTENTICACAO , soapPut);
		 request.addProperty(METHOD_NAME_DADOS , soapPut2);

		 SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		 envelope.setOutputSoapObject(request);
		 
		 Log.d(TAG, "Chamado Web Service Redefinir Senha: " + this.URL);	
	     HttpTransportSE transporte = new RedefinirSenhaHttpTransport(this.URL);
	     
         try {

             transporte.call("", envelope); 
             transporte.debug = true;

             Log.d(TAG, "Transporte Redefinir Senha: " + transporte.responseDump);

             // A non-Vector reply fails this cast, and the method returns null from the catch.
             Vector<Object> resposta = (Vector<Object>)envelope.getResponse();
             mResposta2 = new String[resposta.size()];
             
             Log.d(TAG, "Tamanho do Redefinir Senha: " + resposta.size());

             // For example, a reply [a, b] yields {"a", "b"}; an empty reply yields an empty
             // array.
             for (int i = 0; i < resposta.size(); i++){ 
				 mResposta2[i] = resposta.get(i).toString();
				 
             }
             
             
             Log.d(TAG, "Vetor Redefinir Senha: " +  resposta);
			

     }
     catch (Exception e)
     {
     	Log.d(TAG, "Erro ao ler o envelope Redefinir Senha: " + e);
     	e.printStackTrace();
     	return null;

     }

     
     // Only reached after the try block completes, so the array here always comes from this call.
     return mResposta2;
   
	 
}}
