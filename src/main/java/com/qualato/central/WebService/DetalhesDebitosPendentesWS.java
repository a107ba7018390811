/*
 * Calls the BuscarDebitosPendentesDetalhes operation of the urn:RouterBoxMobile SOAP service at
 * the constructor URL for one Sequencia number. Both public methods wrap an authentication part
 * and a data part in one request, send it as a SOAP 1.1 envelope through
 * DetalhesDebitosPendentesHttpTransport, and cast the reply to a Vector.
 * buscarDetalheDebitosPendentes returns the children of the last reply element, and
 * verificaSimOuNao returns every top-level element as a string. Results live in instance fields
 * that each call overwrites.
 */
package com.qualato.central.WebService;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.qualato.central.HTTP.DetalhesDebitosPendentesHttpTransport;

import java.io.IOException;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class DetalhesDebitosPendentesWS {

	private static final String TAG = "detalheDeb";
	private String NAMESPACE = "urn:RouterBoxMobile";  
	private String METHOD_NAME = "BuscarDebitosPendentesDetalhes";
	/**
	 * Identical to METHOD_NAME, so the wrapper and its authentication child carry the same element
	 * name.
	 */
	private String METHOD_NAME_AUTENTICACAO = "BuscarDebitosPendentesDetalhes";
	private String METHOD_NAME_DADOS = "DadosDebitosPendentesDetalhes";
	private String URL;
	private Context context;
	/**
	 * Overwritten per call: mResposta and debitos by buscarDetalheDebitosPendentes, mResposta2 by
	 * verificaSimOuNao.
	 */
	Object mResposta;
	Object[] debitos;
	String mResposta2[];
	
	public DetalhesDebitosPendentesWS(String url, Context cont){
		this.URL = url;
		this.context = cont;
	}
	
	/**
	 * Authenticates with chave plus the stored user name and sends seq as Sequencia. It returns
	 * the last reply element flattened to an Object[]. If anything in the try throws, such as the
	 * network call, a non-Vector reply or an empty reply, the method logs it and returns null.
	 */
	public Object[] buscarDetalheDebitosPendentes(String chave, int seq) throws IOException, XmlPullParserException{
		
		SoapObject solicitacao = new SoapObject(NAMESPACE, METHOD_NAME);
		SoapObject autenticaSoapObject = new SoapObject(NAMESPACE, METHOD_NAME_AUTENTICACAO);
		SoapObject dadosSoapObject = new SoapObject(NAMESPACE, METHOD_NAME_DADOS);
		
		autenticaSoapObject.addProperty("ChaveIntegracao", chave);
		// usuario comes from the private USER_INFORMATION preferences and is null if it was never
		// stored.
		SharedPreferences preferences = context.getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE);
		String usuario = preferences.getString("usuario", null);
		autenticaSoapObject.addProperty("Usuario", usuario);

		// The data part carries only this sequence number; no client code is sent here.
		dadosSoapObject.addProperty("Sequencia", seq);
		
		solicitacao.addProperty(METHOD_NAME_AUTENTICACAO, autenticaSoapObject);
		solicitacao.addProperty(METHOD_NAME_DADOS, dadosSoapObject);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(solicitacao);// Coloca o soapObject 
		
		Log.d(TAG, "Chamado Web Service D\u00e9bitos Detalhe: " + URL);
		
		// A new transport is built per call, bound to the constructor URL.
		HttpTransportSE transporte = new DetalhesDebitosPendentesHttpTransport(URL);
		
		try {

				transporte.call("", envelope);
				transporte.debug = true;
				
				Log.d(TAG, "Transporte D\u00e9bitos Detalhe: "+transporte.responseDump);
				
				// Throws if getResponse does not return a Vector, and the catch then returns null.
				@SuppressWarnings("unchecked")
				Vector<Object> array = (Vector<Object>) envelope.getResponse();
				
				Log.d(TAG, "Tamanho do logou: "+array.size());
				
				// Only the last element is kept. For a one-row response, that row's children are
				// returned. On an empty response mResposta stays null and toArray throws.
				mResposta = null;
				for(int i = 0; i < array.size(); i++){
					mResposta = array.get(i);

				}
				
				// The kept element is cast to Vector, and its children become debitos.
				debitos = ((Vector<?>)mResposta).toArray();
				
				Log.d(TAG, "Vetor logou: " +array);
				Log.d(TAG, "Vetor resposta: " +mResposta);
				
			} catch (Exception e) {
				Log.e(TAG, "Erro ao ler o envelope D\u00e9bitos Detalhe: " +e);
				e.printStackTrace();
				return null;
			}
		
		return debitos;    
}

	/**
	 * Sends chave and seq only, without the stored user name. Each top-level reply element is
	 * turned into a string, so a two-element reply yields a String[2] and an empty reply an empty
	 * array. Any failure in the try yields null.
	 */
	public String[] verificaSimOuNao(String chave, int seq) throws IOException, XmlPullParserException{
	 
    	SoapObject solicitacao = new SoapObject(NAMESPACE, METHOD_NAME);
    	SoapObject autenticaSoapObject = new SoapObject(NAMESPACE, METHOD_NAME_AUTENTICACAO);
    	SoapObject dadosSoapObject = new SoapObject(NAMESPACE, METHOD_NAME_DADOS);

		autenticaSoapObject.addProperty("ChaveIntegracao", chave);
    	
    	dadosSoapObject.addProperty("Sequencia", seq);
    	
    	solicitacao.addProperty(METHOD_NAME_AUTENTICACAO, autenticaSoapObject);
    	solicitacao.addProperty(METHOD_NAME_DADOS, dadosSoapObject);
 
     SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
      envelope.setOutputSoapObject(solicitacao);// Coloca o soapObject 
     	    	
     	Log.d(TAG, "Chamado Web Service D\u00e9bitos Detalhe: " + URL);
     	
    	HttpTransportSE transporte = new DetalhesDebitosPendentesHttpTransport(URL);
    	
    	try {
			transporte.call("", envelope);
			transporte.debug = true;
			
			Log.d(TAG, "Transporte D\u00e9bitos Detalhe: "+transporte.responseDump);
			
			@SuppressWarnings("unchecked")
			Vector<Object> array = (Vector<Object>) envelope.getResponse();
    		// One slot per reply element, filled in reply order below.
    		mResposta2= new String[array.size()];
    		
    		Log.d(TAG, "Tamanho do logou: "+array.size());
    		
			for(int i = 0; i < array.size(); i++){
    			mResposta2[i]= array.get(i).toString();
			}
			
			Log.d(TAG, "Vetor logou: " +array);
   		Log.d(TAG, "Vetor resposta: " +mResposta2);
    		
		} catch (Exception e) {
			Log.e(TAG, "Erro ao ler o envelope D\u00e9bitos Detalhe: "+e);
			e.printStackTrace();
			return null;
		}
    	
    	return mResposta2;    
}
}
