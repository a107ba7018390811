/*
 * Calls the NomeUsuario SOAP 1.1 operation for a given user and returns the reply in two shapes.
 * Each method nests two parts under one request element: an authentication part with
 * ChaveIntegracao and a data part with the Usuario argument. It then sends them through
 * NomeUsuarioHttpTransport with an empty SOAP action. buscarNomeUsuario also adds the user name
 * stored under "usuario" in the "USER_INFORMATION" preferences to the authentication part, and
 * returns the contents of the last reply element. verificaSimOuNao skips that preference read and
 * returns each reply element's toString text. Exceptions are logged and turned into a null return.
 */
package com.qualato.central.WebService;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.qualato.central.HTTP.NomeUsuarioHttpTransport;

import java.io.IOException;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class NomeUsuarioWS {
	
	private static final String TAG = "Deb";

	private String URL;
	private Context context;
	
	
	private String NAMESPACE = "urn:RouterBoxMobile";
	private String METHOD_NAME =  "NomeUsuario";
	private String METHOD_NAME_AUTENTICACAO = "NomeUsuario";
	private String METHOD_NAME_DADOS = "DadosNomeUsuario";
	
	/**
	 * mResposta2 holds the latest verificaSimOuNao result; mResposta and usuarios hold the last
	 * reply element and its contents from the latest buscarNomeUsuario call.
	 */
	String[] mResposta2;
	Object mResposta;
	Object[] usuarios;
	
	 /**
	  * The context is used only for the preference read in buscarNomeUsuario.
	  */
	 public NomeUsuarioWS(String URL, Context context) {
		this.URL = URL;
		this.context = context;
	}
	

	 public Object[] buscarNomeUsuario (String ChaveIntegracao, String Usuario) throws IOException, XmlPullParserException{
	
		 SoapObject request = new SoapObject(this.NAMESPACE, this.METHOD_NAME);
	     SoapObject soapPut = new SoapObject(this.NAMESPACE, this.METHOD_NAME_AUTENTICACAO);
	     SoapObject soapPut2 = new SoapObject(this.NAMESPACE, this.METHOD_NAME_DADOS);
		 
		 soapPut.addProperty("ChaveIntegracao",ChaveIntegracao);
		 
		 SharedPreferences preferencias = context.getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE);
		 // Null when no user name has been stored; the Usuario argument goes separately into the
		 // data part.
		 soapPut.addProperty("Usuario",preferencias.getString("usuario", null));
		 
		 soapPut2.addProperty("Usuario",Usuario);

		 request.addProperty(METHOD_NAME_AUTENTICACAO , soapPut);
		 request.addProperty(METHOD_NAME_DADOS , soapPut2);

		 SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		 envelope.setOutputSoapObject(request);
	     
		 Log.d(TAG, "Chamado Web Service Nome Usuario: " + this.URL);	
	     // Each call builds a new transport for the stored URL, so nothing from an earlier call
	     // carries over.
	     HttpTransportSE transporte = new NomeUsuarioHttpTransport(this.URL);
	         try {

	                 transporte.call("", envelope); 
	                 transporte.debug = true;

					Log.d(TAG, "Transporte Nome Usuario: " + transporte.responseDump);

	                 // A non-Vector reply fails this cast, which the catch below turns into a null
	                 // return.
	                 Vector<Object> resposta = (Vector<Object>)envelope.getResponse();

	                 Log.d(TAG, "Tamanho do logou: " + resposta.size());

	                 // only the last element of the response is kept
	                 this.mResposta = null;
	                 for (int i = 0; i < resposta.size(); i++){
	                	 
	                	 this.mResposta = resposta.get(i);
	                 }
	                 
	                 // For example, a reply [a, [x, y]] returns {x, y}. If the last element is not
	                 // a Vector, or the reply is empty, this throws and the
	                 // method returns null.
	                 this.usuarios = ((Vector<?>)mResposta).toArray();

					Log.d(TAG, "Vetor logou: " +  resposta);
					Log.d(TAG, "Vetor resposta: " +  mResposta);
					return this.usuarios;

	         }
	         catch (Exception e)
	         {
	         	Log.e(TAG, "Erro ao ler o envelope Nome Usuario: " + e);
	         	e.printStackTrace();

	         }

	         // Reached only after an exception, as the try block returns on success.
	         return null;
	         
		
	 
}
	 
	 public String[] verificaSimOuNao (String ChaveIntegracao, String Usuario) throws IOException, XmlPullParserException{
		 
		 SoapObject request = new SoapObject(this.NAMESPACE, this.METHOD_NAME);
	     SoapObject soapPut = new SoapObject(this.NAMESPACE, this.METHOD_NAME_AUTENTICACAO);
	     SoapObject soapPut2 = new SoapObject(this.NAMESPACE, this.METHOD_NAME_DADOS);
		 
		 
		 // Unlike buscarNomeUsuario, the authentication part carries no stored user name.
		 soapPut.addProperty("ChaveIntegracao",ChaveIntegracao);
			 
		 soapPut2.addProperty("Usuario",Usuario);

		 request.addProperty(METHOD_NAME_AUTENTICACAO , soapPut);
		 request.addProperty(METHOD_NAME_DADOS , soapPut2);


		 
		 SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		 envelope.setOutputSoapObject(request);
			 Log.d(TAG, "Chamado Web Service Nome Usuario: " + this.URL);	
		 HttpTransportSE transporte = new NomeUsuarioHttpTransport(this.URL);
	         try {

	                 transporte.call("", envelope); 
	                 transporte.debug = true;

					Log.d(TAG, "Transporte Nome Usuario: " + transporte.responseDump);

	                 Vector<Object> resposta = (Vector<Object>)envelope.getResponse();
	                 // Sized from the reply: a reply [a, b] returns {"a", "b"} and an empty reply
	                 // an empty array.
	                 mResposta2 = new String[resposta.size()];
	                 
	                 Log.d(TAG, "Tamanho do logou: " + resposta.size());

	                 for (int i = 0; i < resposta.size(); i++){       
	                	 this.mResposta2[i] = resposta.get(i).toString();	   
				
	                 }
	                 
	                 
	                 Log.d(TAG, "Vetor logou: " +  resposta);
					Log.d(TAG, "Vetor resposta: " +  mResposta2);
					return this.mResposta2;

	         }
	         catch (Exception e)
	         {
	         	Log.e(TAG, "Erro ao ler o envelope Nome Usuario: " + e);
	         	e.printStackTrace();

	         }

	         return null;
	 
}}
