/*
 * Calls the ContatoCentral operation of the urn:RouterBoxMobile SOAP service at the constructor
 * URL and identifies the request by an IdMobile number. Both public methods build a wrapper
 * holding an authentication part and a data part, post it as a SOAP 1.1 envelope through
 * ContatoHttpTransport, and read the reply as a Vector. contato keeps only the last reply element
 * and returns its children. verificaSimOuNao turns each top-level element into a string. Results
 * are kept in instance fields that each call overwrites.
 */
package com.qualato.central.WebService;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.qualato.central.HTTP.ContatoHttpTransport;

import java.io.IOException;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ContatoWS {

	private static final String TAG = "contato";
	private String NAMESPACE = "urn:RouterBoxMobile";   
	private String METHOD_NAME = "ContatoCentral";
	/**
	 * Same text as METHOD_NAME, so the wrapper and its authentication child share one element
	 * name.
	 */
	private String METHOD_NAME_AUTENTICACAO = "ContatoCentral";
	private String METHOD_NAME_DADOS = "DadosContatoCentral";
	private String URL;
	private Context context;
	/**
	 * Written by each call: mResposta and contatos by contato, mResposta2 by verificaSimOuNao.
	 */
	Object mResposta;
	Object[] contatos;
	String[] mResposta2;

	public ContatoWS(String url, Context cont){
		this.URL = url;
		this.context = cont;
	}


	/**
	 * The authentication part carries chave and the stored user name, and the data part carries
	 * only idMobile. Any failure inside the try, including a non-Vector or empty reply, is logged
	 * and yields null instead of an exception.
	 */
	public Object[] contato(String chave, int idMobile) throws IOException, XmlPullParserException{

		SoapObject solicitacao = new SoapObject(NAMESPACE, METHOD_NAME);
		SoapObject autenticaSoapObject = new SoapObject(NAMESPACE, METHOD_NAME_AUTENTICACAO);
		SoapObject dadosSoapObject = new SoapObject(NAMESPACE, METHOD_NAME_DADOS);

		autenticaSoapObject.addProperty("ChaveIntegracao", chave);
		// The user name comes from the private USER_INFORMATION preferences, key usuario, and is
		// null if nothing was saved there.
		SharedPreferences preferences = context.getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE);
		String usuario = preferences.getString("usuario", null);
		autenticaSoapObject.addProperty("Usuario", usuario);

		dadosSoapObject.addProperty("IdMobile", idMobile);

		solicitacao.addProperty(METHOD_NAME_AUTENTICACAO, autenticaSoapObject);
		solicitacao.addProperty(METHOD_NAME_DADOS, dadosSoapObject);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(solicitacao);// Coloca o soapObject 


		Log.d(TAG, "Chamado Web Service Contato: " + URL);

		HttpTransportSE transporte = new ContatoHttpTransport(URL);

		try {
			transporte.call("", envelope);
			transporte.debug = true;

			Log.d(TAG, "Transporte Contato: "+transporte.responseDump);
			
			// The body is read here only for logging. If it is not a SoapObject, the cast throws
			// and the catch returns null.
			SoapObject soapObject = (SoapObject) envelope.bodyIn;
			Log.d(TAG, "soapObject: " + soapObject);
			Log.d(TAG, "soapObject name: "+soapObject.getName());
			Log.d(TAG, "soapObject property namespace: "+soapObject.getProperty("result"));
			

			@SuppressWarnings("unchecked")
			Vector<Object> array = (Vector<Object>) envelope.getResponse();
			
			Log.d(TAG, "Tamanho do logou: "+array.size());

			// Only the last element is kept. On an empty response mResposta stays null and
			// toArray throws.
			mResposta = null;
			for(int i = 0; i < array.size(); i++){
				mResposta = array.get(i);
			}

			// The kept element must be a Vector as well; its children become the returned array.
			contatos = ((Vector<?>)mResposta).toArray();

			Log.d(TAG, "Vetor logou: " +array);
			Log.d(TAG, "Vetor resposta: " +mResposta);

		} catch (Exception e) {
			Log.e(TAG, "Erro ao ler o envelope Contato: " +e);
			e.printStackTrace();
			return null;
		}

		return contatos;    
	}

	/**
	 * Sends only chave for authentication, without the stored user name, together with idMobile.
	 * Each reply element is converted with toString, so a two-element reply gives a String[2] and
	 * an empty reply gives an empty array. Failures give null.
	 */
	public String[] verificaSimOuNao(String chave, int idMobile) throws IOException, XmlPullParserException{

		SoapObject solicitacao = new SoapObject(NAMESPACE, METHOD_NAME);
		SoapObject autenticaSoapObject = new SoapObject(NAMESPACE, METHOD_NAME_AUTENTICACAO);
		SoapObject dadosSoapObject = new SoapObject(NAMESPACE, METHOD_NAME_DADOS);

		autenticaSoapObject.addProperty("ChaveIntegracao", chave);

		dadosSoapObject.addProperty("IdMobile", idMobile);

		solicitacao.addProperty(METHOD_NAME_AUTENTICACAO, autenticaSoapObject);
		solicitacao.addProperty(METHOD_NAME_DADOS, dadosSoapObject);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(solicitacao);// Coloca o soapObject 

		Log.d(TAG, "Chamado Web Service Contato: " + URL);

		HttpTransportSE transporte = new ContatoHttpTransport(URL);

		try {
			transporte.call("", envelope);
			transporte.debug = true;

			Log.d(TAG, "Transporte Contato: "+transporte.responseDump);

			@SuppressWarnings("unchecked")
			Vector<Object> array = (Vector<Object>) envelope.getResponse();
			// One slot per reply element, filled in order by the loop below.
			mResposta2= new String[array.size()];

			Log.d(TAG, "Tamanho do logou: "+array.size());

			for(int i = 0; i < array.size(); i++){
				mResposta2[i]= array.get(i).toString();
			}

			Log.d(TAG, "Vetor logou: " +array);
			Log.d(TAG, "Vetor resposta: " +mResposta2);

		} catch (Exception e) {
			Log.e(TAG, "Erro ao ler o envelope Contato: " +e);
			e.printStackTrace();
			return null;
		}

		return mResposta2;    
	}
}
