/*
 * Calls the BuscarContratosFranquias operation of the urn:RouterBoxMobile SOAP service at the
 * constructor URL for one client code. Both public methods build a wrapper holding an
 * authentication part and a data part with CodigoCliente, post it as a SOAP 1.1 envelope through
 * BuscarContratoFranquiasHttpTransport, and cast the reply to a Vector. buscarContratosFranquias
 * returns the children of the last reply element, while verificaSimOuNao returns each top-level
 * element as a string. Each result is also left in an instance field that the next call
 * overwrites.
 */
package com.qualato.central.WebService;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.qualato.central.HTTP.BuscarContratoFranquiasHttpTransport;

import java.io.IOException;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ContratoFranquiasWS{

	private static final String TAG = "Franq";
	private String NAMESPACE = "urn:RouterBoxMobile";   
	private String METHOD_NAME = "BuscarContratosFranquias";
	/**
	 * Holds the same text as METHOD_NAME, so the authentication child carries the operation's
	 * element name.
	 */
	private String METHOD_NAME_AUTENTICACAO = "BuscarContratosFranquias";
	private String METHOD_NAME_DADOS = "DadosContratosFranquias";
	private String URL;
	private Context context;
	/**
	 * Filled by the calls below: mResposta and franquias by buscarContratosFranquias, mResposta2
	 * by verificaSimOuNao.
	 */
	Object mResposta;
	Object[] franquias;
	String[] mResposta2;

	public ContratoFranquiasWS(String url, Context cont){
		this.URL = url;
		this.context = cont;
	}


	/**
	 * Authenticates with chave plus the stored user name and sends login as CodigoCliente. It
	 * returns the last reply element's children as an Object[]. A network failure, a non-Vector
	 * reply or an empty reply is caught and turns into null.
	 */
	public Object[] buscarContratosFranquias(String chave, int login) throws IOException, XmlPullParserException{

		SoapObject solicitacao = new SoapObject(NAMESPACE, METHOD_NAME);
		SoapObject autenticaSoapObject = new SoapObject(NAMESPACE, METHOD_NAME_AUTENTICACAO);
		SoapObject dadosSoapObject = new SoapObject(NAMESPACE, METHOD_NAME_DADOS);

		autenticaSoapObject.addProperty("ChaveIntegracao", chave);
		// Reads usuario from the private USER_INFORMATION preferences; null is sent when the key
		// is absent.
		SharedPreferences preferences = context.getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE);
		String usuario = preferences.getString("usuario", null);
		autenticaSoapObject.addProperty("Usuario", usuario);

		dadosSoapObject.addProperty("CodigoCliente", login);

		solicitacao.addProperty(METHOD_NAME_AUTENTICACAO, autenticaSoapObject);
		solicitacao.addProperty(METHOD_NAME_DADOS, dadosSoapObject);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(solicitacao);// Coloca o soapObject 

		Log.d(TAG, "Chamado Web Service Contratos Franquias: " + URL);

		// Each call creates its own transport for the constructor URL.
		HttpTransportSE transporte = new BuscarContratoFranquiasHttpTransport(URL);

		try {
			transporte.call("", envelope);
			transporte.debug = true;

			Log.d(TAG, "Transporte Franquias: "+transporte.responseDump);

			// A reply that getResponse does not return as a Vector fails this cast, and the catch
			// returns null.
			@SuppressWarnings("unchecked")
			Vector<Object> array = (Vector<Object>) envelope.getResponse();

			Log.d(TAG, "Tamanho do logou: "+array.size());

			// Only the final element is kept. For a two-row response, the second row's children
			// are returned. On an empty response mResposta stays null and toArray throws.
			mResposta = null;
			for(int i = 0; i < array.size(); i++){
				mResposta = array.get(i);

			}

			// The last element is cast to Vector, and its children are copied into franquias.
			franquias = ((Vector<?>)mResposta).toArray();

			Log.d(TAG, "Vetor logou: " +array);
			Log.d(TAG, "Vetor resposta: " +mResposta);

		} catch (Exception e) {
			Log.e(TAG, "Erro ao ler o envelope Contratos Franquias: " +e);
			e.printStackTrace();
			return null;
		}

		return franquias;    
	}

	/**
	 * Same request without the stored user name: only chave authenticates, alongside login.
	 * Returns one toString value per top-level reply element; for example, a four-element reply
	 * gives a String[4]. An empty reply gives an empty array, and any failure gives null.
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

		Log.d(TAG, "Chamado Web Service Contratos Franquias: " + URL);

		HttpTransportSE transporte = new BuscarContratoFranquiasHttpTransport(URL);

		try {
			transporte.call("", envelope);
			transporte.debug = true;

			Log.d(TAG, "Transporte Franquias: "+transporte.responseDump);

			@SuppressWarnings("unchecked")
			Vector<Object> array = (Vector<Object>) envelope.getResponse();
			// Sized to the reply so the loop fills every slot exactly once.
			mResposta2= new String[array.size()];

			Log.d(TAG, "Tamanho do logou: "+array.size());

			for(int i = 0; i < array.size(); i++){
				mResposta2[i]= array.get(i).toString();
			}

			Log.d(TAG, "Vetor logou: " +array);
			Log.d(TAG, "Vetor resposta: " +mResposta2);

		} catch (Exception e) {
			Log.e(TAG, "Erro ao ler o envelope ContratoAtivo Franquias: " +e);
			e.printStackTrace();
			return null;
		}

		return mResposta2;       
	}
}
