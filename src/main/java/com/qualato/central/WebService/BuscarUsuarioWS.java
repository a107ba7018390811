/*
 * Looks up a user on the SOAP 1.1 service by document number and mobile phone number, and returns
 * the reply as strings. buscarUsuario places two blocks under one request element: an
 * authentication block (integration key plus the saved user name) and a data block with the two
 * numbers. It sends the envelope through BuscarUsuarioHttpTransport and converts each returned
 * vector element with toString. Any failure is logged and yields null.
 */
package com.qualato.central.WebService;

import android.content.Context;
import android.util.Log;

import com.qualato.central.HTTP.BuscarUsuarioHttpTransport;

import java.io.IOException;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class BuscarUsuarioWS {
	
	private String NAMESPACE = "urn:RouterBoxMobile";
	private String METHOD_NAME = "BuscarUsuario";
	
	private String METHOD_NAME_AUTENTICACAO = "BuscarUsuario";
	private String METHOD_NAME_DADOS = "DadosBuscarUsuario";
	
	private static final String TAG = "ID";
	/**
	 * Overwritten on each successful call. A failed call leaves the previous value here but
	 * returns null.
	 */
	String[] mResposta2;	
	private Context context;
	private String URL;
	
	public BuscarUsuarioWS(String url,  Context mContext) {
		URL = url;
		context = mContext;
	}
	
	/**
	 * Returns one string per reply element, in order. On failure the error is only logged and
	 * null is returned.
	 */
	public String[] buscarUsuario(String ChaveIntegracao,String NumeroDocumento,String NumeroCelular) 
			throws IOException, 
			XmlPullParserException {

		SoapObject requisicao2 = new SoapObject(NAMESPACE, METHOD_NAME);
		SoapObject objetoAutenticacao2 = new SoapObject(NAMESPACE, METHOD_NAME_AUTENTICACAO);
		SoapObject objetoDados2 = new SoapObject(NAMESPACE, METHOD_NAME_DADOS);
		
		objetoAutenticacao2.addProperty("ChaveIntegracao", ChaveIntegracao);
		// Null is sent when no "usuario" value has been stored in "USER_INFORMATION".
		objetoAutenticacao2.addProperty("Usuario", context.getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE).getString("usuario",null));
		
		// The document and phone numbers are passed as Strings, exactly as received.
		objetoDados2.addProperty("NumeroDocumento", NumeroDocumento);
		objetoDados2.addProperty("NumeroCelular", NumeroCelular);
		
		requisicao2.addProperty(METHOD_NAME_AUTENTICACAO, objetoAutenticacao2);
		requisicao2.addProperty(METHOD_NAME_DADOS, objetoDados2);
		
		SoapSerializationEnvelope mEnvelope2 = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		mEnvelope2.setOutputSoapObject(requisicao2);						 

		Log.d(TAG,"Chamado Web Service: " + URL);
		
		HttpTransportSE mTransporte2 = new BuscarUsuarioHttpTransport(URL);
		
		try {
		// This network call blocks until the reply arrives, so it must not run on the Android main
		// thread.
		mTransporte2.call("", mEnvelope2);
		mTransporte2.debug = true;
		Log.d(TAG,"Transporte: "	+ mTransporte2.responseDump);
		Log.d(TAG,"Transporte request: "	+ mTransporte2.requestDump);
	 	// A reply of any type other than Vector throws on this cast and ends in the catch block.
	 	Vector<Object> logou = (Vector<Object>) mEnvelope2.getResponse();

		mResposta2 = new String[logou.size()];
		
		Log.d(TAG,"Tamanho do logou: " + logou.size());
		
		// Example: a reply with two entries gives an array of length 2, holding their string forms
		// in reply order.
		for (int b = 0; b < logou.size(); b = b + 1) {
			mResposta2[b] = logou.get(b).toString();
		}
		Log.d(TAG,"Vetor logou: " + logou);
		
		} catch (Exception h) {
			Log.d(TAG, "Erro ao ler o envelope: " + h);
			h.printStackTrace();
			return null;
		}
		return mResposta2;
		
	}
}
