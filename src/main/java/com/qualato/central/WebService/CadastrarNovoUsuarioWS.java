/*
 * Registers a new user on the SOAP 1.1 service from a document number, a mobile number and a
 * password typed twice, and returns the reply as strings. cadastrarNovoUsuarioWS puts an
 * authentication block (integration key and the user name from shared preferences) and a data
 * block with those four values under one request element. It sends the request with
 * CadastrarNovoUsuarioHttpTransport and turns each element of the reply vector into a string.
 * Failures are logged and return null.
 */
package com.qualato.central.WebService;

import android.content.Context;
import android.util.Log;

import com.qualato.central.HTTP.CadastrarNovoUsuarioHttpTransport;

import java.io.IOException;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class CadastrarNovoUsuarioWS {	
	
	private String NAMESPACE = "urn:RouterBoxMobile";
	private String METHOD_NAME = "CadastrarNovoUsuario";
	
	private String METHOD_NAME_AUTENTICACAO = "CadastrarNovoUsuario";
	private String METHOD_NAME_DADOS = "DadosCadastrarNovoUsuario";
	
	private static final String TAG = "ID";
	/**
	 * Replaced by each successful call. A failed call returns null and leaves the earlier array in
	 * the field.
	 */
	String[] mResposta2;	
	private Context context;
	private String URL;
	
	public CadastrarNovoUsuarioWS(String url,  Context mContext) {
		URL = url;
		context = mContext;
	}
	
	/**
	 * Returns one string per reply element, in order. Failures are only logged; null is then
	 * returned.
	 */
	public String[] cadastrarNovoUsuarioWS (String ChaveIntegracao,String NumeroDocumento,String NumeroCelular,
											String Senha, String SenhaConfirmacao)  
			throws IOException, 
			XmlPullParserException {

		SoapObject requisicao2 = new SoapObject(NAMESPACE, METHOD_NAME);
		SoapObject objetoAutenticacao2 = new SoapObject(NAMESPACE, METHOD_NAME_AUTENTICACAO);
		SoapObject objetoDados2 = new SoapObject(NAMESPACE, METHOD_NAME_DADOS);
		
		objetoAutenticacao2.addProperty("ChaveIntegracao", ChaveIntegracao);
		// The "usuario" entry of "USER_INFORMATION" may be absent, for example before any login
		// has stored one; the property is then sent as null.
		objetoAutenticacao2.addProperty("Usuario", context.getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE).getString("usuario",null));
		
		// The password and its confirmation are both sent as given; this method does not compare
		// them.
		objetoDados2.addProperty("NumeroDocumento",NumeroDocumento);
        objetoDados2.addProperty("NumeroCelular",NumeroCelular);
        objetoDados2.addProperty("Senha",Senha);
        objetoDados2.addProperty("SenhaConfirmacao",SenhaConfirmacao);


		requisicao2.addProperty(METHOD_NAME_AUTENTICACAO, objetoAutenticacao2);
		requisicao2.addProperty(METHOD_NAME_DADOS, objetoDados2);
		
		SoapSerializationEnvelope mEnvelope2 = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		mEnvelope2.setOutputSoapObject(requisicao2);						 

		Log.d(TAG,"Chamado Web Service: " + URL);
		
		HttpTransportSE mTransporte2 = new CadastrarNovoUsuarioHttpTransport(URL);
		
		try {
		// This is a blocking network request to the URL given to the constructor, so it belongs on
		// a background thread.
		mTransporte2.call("", mEnvelope2);
		mTransporte2.debug = true;
		Log.d(TAG,"Transporte: "	+ mTransporte2.responseDump);
	 	// Casting a reply that is not a Vector throws here and is turned into a null result by the
	 	// catch block.
	 	Vector<Object> cadastrou = (Vector<Object>) mEnvelope2.getResponse();
				
		mResposta2 = new String[cadastrou.size()];
		
		Log.d(TAG,"Tamanho do cadastrou: " + cadastrou.size());
		
		// Example: a three-item reply gives mResposta2 a length of 3, with entry b equal to the
		// toString of item b.
		for (int b = 0; b < cadastrou.size(); b = b + 1) {
			mResposta2[b] = cadastrou.get(b).toString();
		}
		Log.d(TAG,"Vetor cadastrou: " + cadastrou);
		
		} catch (Exception h) {
			Log.d(TAG, "Erro ao ler o envelope: " + h);
			h.printStackTrace();
			return null;
		}
		return mResposta2;
		
	}

}
