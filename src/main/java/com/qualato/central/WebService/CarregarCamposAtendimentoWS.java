/*
 * Calls the CarregarCamposAtendimento operation of the urn:RouterBoxMobile SOAP service at the URL
 * given to the constructor and turns its reply into Java arrays. Both public methods build the
 * same nested request: a wrapper that holds an authentication part and a data part. They post it
 * as a SOAP 1.1 envelope through CarregarCamposAtendimentoHttpTransport and cast the reply to a
 * Vector. carregarCamposAtendimento returns the children of the last reply element, while
 * verificaSimOuNao returns every top-level element as a string. Each call stores its result in
 * instance fields, so overlapping calls on one instance share them.
 */
package com.qualato.central.WebService;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.qualato.central.HTTP.CarregarCamposAtendimentoHttpTransport;

import java.io.IOException;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class CarregarCamposAtendimentoWS{

	private static final String TAG = "CarregarCamposAtend";
	private String NAMESPACE = "urn:RouterBoxMobile";   
	private String METHOD_NAME = "CarregarCamposAtendimento";
	/**
	 * METHOD_NAME and METHOD_NAME_AUTENTICACAO hold the same text, so the request wrapper and its
	 * authentication child carry the same element name, and the child is also added to the wrapper
	 * under that name.
	 */
	private String METHOD_NAME_AUTENTICACAO = "CarregarCamposAtendimento";
	private String METHOD_NAME_DADOS = "DadosCarregarCamposAtend";
	private String URL;
	private Context context;
	/**
	 * Result holders overwritten by each call: mResposta and campos by carregarCamposAtendimento,
	 * mResposta2 by verificaSimOuNao.
	 */
	Object mResposta;
	Object[] campos;
    String[] mResposta2;

	public CarregarCamposAtendimentoWS(String url, Context cont){
		this.URL = url;
		this.context = cont;
	}


	/**
	 * Sends chave and the stored user name as authentication, and login and senha under
	 * CodigoCliente and TipoAtend. It returns the last reply element flattened with toArray. Any
	 * failure inside the try returns null instead of throwing: a failed network call, a reply that
	 * is not a Vector, or an empty reply.
	 */
	public Object[] carregarCamposAtendimento(String chave, int login, String senha) throws IOException, XmlPullParserException{

		SoapObject solicitacao = new SoapObject(NAMESPACE, METHOD_NAME);
		SoapObject autenticaSoapObject = new SoapObject(NAMESPACE, METHOD_NAME_AUTENTICACAO);
		SoapObject dadosSoapObject = new SoapObject(NAMESPACE, METHOD_NAME_DADOS);

		autenticaSoapObject.addProperty("ChaveIntegracao", chave);
		// The user name is read from the private USER_INFORMATION preferences under the key
		// usuario; if it was never saved, null is passed to addProperty.
		SharedPreferences preferences = context.getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE);
		String usuario = preferences.getString("usuario", null);
		autenticaSoapObject.addProperty("Usuario", usuario);

		dadosSoapObject.addProperty("CodigoCliente", login);
		dadosSoapObject.addProperty("TipoAtend", senha);

		// The wrapper ends up holding the authentication part first and the data part second, each
		// under its own element name.
		solicitacao.addProperty(METHOD_NAME_AUTENTICACAO, autenticaSoapObject);
		solicitacao.addProperty(METHOD_NAME_DADOS, dadosSoapObject);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(solicitacao);// Coloca o soapObject 

		Log.d(TAG, "Chamado Web Service Carregar Campos: " + URL);

		// The envelope is posted to the constructor URL through the project's own HttpTransportSE
		// subclass.
		HttpTransportSE transporte = new CarregarCamposAtendimentoHttpTransport(URL);

		try {
			transporte.call("", envelope);
			transporte.debug = true;

			Log.d(TAG, "Transporte Carregar Campos: "+transporte.responseDump);

			// If getResponse returns something other than a Vector, this cast throws and the catch
			// below returns null.
			@SuppressWarnings("unchecked")
			Vector<Object> array = (Vector<Object>) envelope.getResponse();

			Log.d(TAG, "Tamanho do logou: "+array.size());

			// Only the last element survives the loop. With three rows, only the third row's
			// children are returned. On an empty response mResposta stays null, so
			// toArray throws and null is returned.
			mResposta = null;
			for(int i = 0; i < array.size(); i++){
				mResposta = array.get(i);

			}

			// The kept element must itself be a Vector; toArray copies its children into a new
			// Object[] that becomes campos.
			campos = ((Vector<?>)mResposta).toArray();

			Log.d(TAG, "Vetor logou: " +array);
			Log.d(TAG, "Vetor resposta: " +mResposta);

		} catch (Exception e) {
			Log.e(TAG, "Erro ao ler o envelope Carregar Campos: " +e);
			e.printStackTrace();
			return null;
		}

		return campos;    
	}
	
	/**
	 * Builds the same request, but the authentication part carries only chave, without the stored
	 * user name. Each top-level reply element becomes one string through toString. A three-element
	 * reply therefore yields a String[3], and an empty reply yields an empty array rather than
	 * null.
	 */
	public String[] verificaSimOuNao(String chave, int login, String senha) throws IOException, XmlPullParserException{
		 
	    	SoapObject solicitacao = new SoapObject(NAMESPACE, METHOD_NAME);
	    	SoapObject autenticaSoapObject = new SoapObject(NAMESPACE, METHOD_NAME_AUTENTICACAO);
	    	SoapObject dadosSoapObject = new SoapObject(NAMESPACE, METHOD_NAME_DADOS);
	
			autenticaSoapObject.addProperty("ChaveIntegracao", chave);
	    	
	    	dadosSoapObject.addProperty("CodigoCliente", login);
	    	dadosSoapObject.addProperty("TipoAtend", senha);
	    	
	    	solicitacao.addProperty(METHOD_NAME_AUTENTICACAO, autenticaSoapObject);
	    	solicitacao.addProperty(METHOD_NAME_DADOS, dadosSoapObject);
	 
	     SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
      envelope.setOutputSoapObject(solicitacao);// Coloca o soapObject 
	     	    	
	     	Log.d(TAG, "Chamado Web Service Carregar Campos: " + URL);
	     	
	    	HttpTransportSE transporte = new CarregarCamposAtendimentoHttpTransport(URL);
	    	
	    	try {
				transporte.call("", envelope);
				transporte.debug = true;
				
				Log.d(TAG, "Transporte Carregar Campos: "+transporte.responseDump);
				
				@SuppressWarnings("unchecked")
				Vector<Object> array = (Vector<Object>) envelope.getResponse();
	    		// Sized from the reply so that every index the loop writes exists.
	    		mResposta2= new String[array.size()];
	    		
				for(int i = 0; i < array.size(); i++){
	    			mResposta2[i]= array.get(i).toString();
				}
				
				Log.d(TAG, "Vetor logou: " +array);
	   		Log.d(TAG, "Vetor resposta: " +mResposta);
	    		
			} catch (Exception e) {
				Log.e(TAG, "Erro ao ler o envelope Carregar Campos: " +e);
				e.printStackTrace();
				return null;
			}
	    	
	    	return mResposta2;    
	} 
}
