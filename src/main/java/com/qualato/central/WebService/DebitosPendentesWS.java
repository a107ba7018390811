/*
 * Calls the BuscarDebitosPendentes operation of the urn:RouterBoxMobile SOAP service at the
 * constructor URL for a client code. Both public methods nest an authentication part and a data
 * part in one wrapper, send it as a SOAP 1.1 envelope through DebitosPendentesHttpTransport, and
 * treat the reply as a Vector. buscarDebitosPendentes flattens the last reply element into an
 * Object[], while verificaSimOuNao stringifies every top-level element. Results are stored in
 * instance fields, so each call replaces what the previous one left.
 */
package com.qualato.central.WebService;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.qualato.central.HTTP.DebitosPendentesHttpTransport;

import java.io.IOException;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class DebitosPendentesWS{

	private static final String TAG = "Deb";
	private String NAMESPACE = "urn:RouterBoxMobile";   
	private String METHOD_NAME = "BuscarDebitosPendentes";
	/**
	 * Same value as METHOD_NAME; the authentication child is created and added under this name.
	 */
	private String METHOD_NAME_AUTENTICACAO = "BuscarDebitosPendentes";
	private String METHOD_NAME_DADOS = "DadosDebitosPendentes";
	private String URL;
	private Context context;
	/**
	 * Result holders: mResposta and debitos are set by buscarDebitosPendentes, mResposta2 by
	 * verificaSimOuNao.
	 */
	Object mResposta;
	Object[] debitos;
	String[] mResposta2;

	public DebitosPendentesWS(String url, Context cont){
		this.URL = url;
		this.context = cont;
	}


	/**
	 * Sends chave and the stored user name for authentication and login as CodigoCliente. It
	 * returns the children of the last reply element. Exceptions inside the try are logged and
	 * replaced by a null return, which covers network errors, a non-Vector reply and an empty
	 * reply.
	 */
	public Object[] buscarDebitosPendentes(String chave, int login) throws IOException, XmlPullParserException{

		SoapObject solicitacao = new SoapObject(NAMESPACE, METHOD_NAME);
		SoapObject autenticaSoapObject = new SoapObject(NAMESPACE, METHOD_NAME_AUTENTICACAO);
		SoapObject dadosSoapObject = new SoapObject(NAMESPACE, METHOD_NAME_DADOS);

		autenticaSoapObject.addProperty("ChaveIntegracao", chave);
		// The user name is taken from the private USER_INFORMATION preferences under usuario,
		// falling back to null.
		SharedPreferences preferences = context.getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE);
		String usuario = preferences.getString("usuario", null);
		autenticaSoapObject.addProperty("Usuario", usuario);

		dadosSoapObject.addProperty("CodigoCliente", login);

		solicitacao.addProperty(METHOD_NAME_AUTENTICACAO, autenticaSoapObject);
		solicitacao.addProperty(METHOD_NAME_DADOS, dadosSoapObject);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(solicitacao);// Coloca o soapObject 

		Log.d(TAG, "Chamado Web Service D\u00e9bitos: " + URL);

		// Posts through this project's HttpTransportSE subclass to the URL passed to the
		// constructor.
		HttpTransportSE transporte = new DebitosPendentesHttpTransport(URL);

		try {
			transporte.call("", envelope);
			transporte.debug = true;

			Log.d(TAG, "Transporte D\u00e9bitos: "+transporte.responseDump);

			// This cast throws when the reply is not a Vector, which ends in the null return from
			// the catch.
			@SuppressWarnings("unchecked")
			Vector<Object> array = (Vector<Object>) envelope.getResponse();

			Log.d(TAG, "Tamanho do logou: "+array.size());

			// The loop leaves only the last element. With four rows, only the fourth row's
			// children come back. If the response is empty, mResposta stays null and toArray
			// throws.
			mResposta = null;
			for(int i = 0; i < array.size(); i++){
				mResposta = array.get(i);

			}

			// The last element must be a Vector; toArray copies its children into debitos.
			debitos = ((Vector<?>)mResposta).toArray();

			Log.d(TAG, "Vetor logou: " +array);
			Log.d(TAG, "Vetor resposta: " +mResposta);

		} catch (Exception e) {
			Log.e(TAG, "Erro ao ler o envelope D\u00e9bitos: " +e);
			e.printStackTrace();
			return null;
		}

		return debitos;    
	}
	
	/**
	 * Unlike buscarDebitosPendentes, this method authenticates with chave only and sends no user
	 * name. Each top-level reply element becomes a string, so a three-element reply gives a
	 * String[3]. An empty reply gives an empty array, and a failure gives null.
	 */
	public String[] verificaSimOuNao(String chave, int login) throws IOException, XmlPullParserException{
		 
	    	SoapObject solicitacao = new SoapObject(NAMESPACE, METHOD_NAME);
	    	SoapObject autenticaSoapObject = new SoapObject(NAMESPACE, METHOD_NAME_AUTENTICACAO);
	    	SoapObject dadosSoapObject = new SoapObject(NAMESPACE, METHOD_NAME_DADOS);
	
			autenticaSoapObject.addProperty("ChaveIntegracao", chave);
	    	
	    	dadosSoapObject.addProperty("CodigoCliente", login);
	    	
	    	solicitacao.addProperty(METHOD_NAME_AUTENTICACAO, autenticaSoapObject);
	    	solicitacao.addProperty(METHOD_NAME_DADOS, dadosSoapObject);
	 
	     SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
      envelope.setOutputSoapObject(solicitacao);// Coloca o soapObject 
	     	    	
	     	Log.d(TAG, "Chamado Web Service D\u00e9bitos: " + URL);
	     	
	    	HttpTransportSE transporte = new DebitosPendentesHttpTransport(URL);
	    	
	    	try {
				transporte.call("", envelope);
				transporte.debug = true;
				
				Log.d(TAG, "Transporte D\u00e9bitos: "+transporte.responseDump);
				
				@SuppressWarnings("unchecked")
				Vector<Object> array = (Vector<Object>) envelope.getResponse();
	    		// Array length matches the reply size so each loop index has a slot.
	    		mResposta2= new String[array.size()];
	    		
	    		Log.d(TAG, "Tamanho do logou: "+array.size());
	    		
				// Keeps the reply order: element i of the reply becomes mResposta2[i].
				for(int i = 0; i < array.size(); i++){
	    			mResposta2[i]= array.get(i).toString();
				}
				
				Log.d(TAG, "Vetor logou: " +array);
	   		Log.d(TAG, "Vetor resposta: " +mResposta2);
	    		
			} catch (Exception e) {
				Log.e(TAG, "Erro ao ler o envelope D\u00e9bitos: " +e);
				e.printStackTrace();
				return null;
			}
	    	
	    	return mResposta2;    
	} 
}
