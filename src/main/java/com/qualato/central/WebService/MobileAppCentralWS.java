/*
 * Calls the MobileAppCentral SOAP 1.1 operation with only an integration key and reads the reply
 * in two ways. Both public methods build the same request: one element holding an authentication
 * child with ChaveIntegracao, sent through MobileAppCentralHttpTransport with an empty SOAP
 * action. buscarCidade returns the contents of the last reply element, which must be a Vector.
 * verificaSimOuNao returns every reply element as its toString text. Either method logs any
 * exception and returns null instead of throwing, and no Context is needed because no preferences
 * are read.
 */
package com.qualato.central.WebService;

import android.util.Log;

import com.qualato.central.HTTP.MobileAppCentralHttpTransport;

import java.io.IOException;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class MobileAppCentralWS {

	private static final String TAG = "buscarCidade";
	private String URL;
	private String NAMESPACE = "urn:RouterBoxMobile";
	private String METHOD_NAME =  "MobileAppCentral";
	private String METHOD_NAME_AUTENTICACAO = "MobileAppCentral";
	/**
	 * Hold results of the latest buscarCidade call: mResposta is the last reply element and
	 * extratos its contents as an array; they stay on the instance between calls.
	 */
	Object[] extratos;
	Object mResposta;
	
	/**
	 * Result of the latest verificaSimOuNao call; the method returns this same array.
	 */
	String[] mResposta2;

	      
	public MobileAppCentralWS(String URL) {
		this.URL = URL;
	}
	
	
	 public String getURL() {
		return URL;
	}
	 
	 public Object[] buscarCidade (String chaveIntegracao) throws IOException, XmlPullParserException{
		 
		 SoapObject request = new SoapObject(this.NAMESPACE, this.METHOD_NAME);
	     // The outer request and the authentication child share the element name MobileAppCentral,
	     // since both constants hold the same text.
	     SoapObject soapPut = new SoapObject(this.NAMESPACE, this.METHOD_NAME_AUTENTICACAO);
		 soapPut.addProperty("ChaveIntegracao",chaveIntegracao);
		 request.addProperty(METHOD_NAME_AUTENTICACAO , soapPut);

		 
		 SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		 envelope.setOutputSoapObject(request);
			 Log.d(TAG, "Chamado Web Service Buscar Cidade: " + this.URL);	
		 HttpTransportSE transporte = new MobileAppCentralHttpTransport(this.URL);
	         try {

	                 transporte.call("", envelope); 
	                 transporte.debug = true;

					Log.d(TAG, "Transporte Pesquisar: " + transporte.responseDump);

	                 // A reply that is not a Vector fails this cast, and the method falls through
	                 // to return null.
	                 Vector<Object> resposta = (Vector<Object>)envelope.getResponse();
	                 Log.d(TAG, "Tamanho do logou: " + resposta.size());

	                 // only the last element of the response is kept
	                 this.mResposta = null;
	                 for (int i = 0; i < resposta.size(); i++){       
	                	 this.mResposta = resposta.get(i);
	                 }
	                 
	                 // The last element must itself be a Vector; for example, a reply [a, b, [x,
	                 // y]] returns {x, y}. An empty reply leaves mResposta null. That throws
	                 // here and the method returns null.
	                 this.extratos = ((Vector<?>)mResposta).toArray();

					Log.d(TAG, "Vetor logou: " +  resposta);
					Log.d(TAG, "Vetor resposta: " +  mResposta);
					return this.extratos;

	         }
	         catch (Exception e)
	         {
	         	Log.e(TAG, "Erro ao ler o envelope Buscar Cidade: " + e);
	         	e.printStackTrace();

	         }

	         // Reached only after an exception, because the try block returns on success.
	         return null;
	 }
	 
	 public String[] verificaSimOuNao (String chaveIntegracao) throws IOException, XmlPullParserException{
		 
		 SoapObject request = new SoapObject(this.NAMESPACE, this.METHOD_NAME);
	     SoapObject soapPut = new SoapObject(this.NAMESPACE, this.METHOD_NAME_AUTENTICACAO);
		 soapPut.addProperty("ChaveIntegracao",chaveIntegracao);
		 request.addProperty(METHOD_NAME_AUTENTICACAO , soapPut);

		 
		 SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		 envelope.setOutputSoapObject(request);
			 Log.d(TAG, "Chamado Web Service Buscar Cidade: " + this.URL);	
		 HttpTransportSE transporte = new MobileAppCentralHttpTransport(this.URL);
	         try {

	                 transporte.call("", envelope); 
	                 transporte.debug = true;

					Log.d(TAG, "Transporte Pesquisar: " + transporte.responseDump);

	                 Vector<Object> resposta = (Vector<Object>)envelope.getResponse();
	                 // Sized from the reply, so an empty reply returns an empty array rather than
	                 // null; a reply [x] returns {"x"}.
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
	         	Log.e(TAG, "Erro ao ler o envelope Buscar Cidade: " + e);
	         	e.printStackTrace();

	         }

	         return null;
	 }
	 
}
