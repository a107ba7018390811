/*
 * Sends a contact-registration request to a SOAP 1.1 service at the URL given to the constructor
 * and returns the reply as a string array. adicionarContato builds one outer request element that
 * holds two child elements. The first is an authentication block with the integration key and the
 * user name read from the app's shared preferences. The second is a data block with the contact
 * fields. The envelope goes out through AdicionarContatoHttpTransport, and each element of the
 * returned vector becomes one entry of the array.
 */
package com.qualato.central.WebService;

import android.content.Context;
import android.util.Log;

import com.qualato.central.HTTP.AdicionarContatoHttpTransport;

import java.io.IOException;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class AdicionarContatoWS {
	
	/**
	 * Every request object here uses this namespace. The outer request and the authentication
	 * child both get the element name "CadastrarContato", because METHOD_NAME and
	 * METHOD_NAME_AUTENTICACAO hold the same string.
	 */
	private String NAMESPACE = "urn:RouterBoxMobile";
	private String METHOD_NAME = "CadastrarContato";
	
	private String METHOD_NAME_AUTENTICACAO = "CadastrarContato";
	private String METHOD_NAME_DADOS = "DadosCadastrarContato";
	
	private static final String TAG = "adicionarContato";
	/**
	 * Holds the result of the last successful call. Each call replaces it, so callers sharing one
	 * instance see only the newest reply.
	 */
	String[] mResposta;	
	/**
	 * Kept only to reach the "USER_INFORMATION" preferences for the user name.
	 */
	private Context context;
	private String URL;

	
	public AdicionarContatoWS(String url,  Context mContext) {
		URL = url;
		context = mContext;
	}
	
	/**
	 * One string per reply element, in order. Failures are only logged; the method then returns
	 * null.
	 */
	public String[] adicionarContato(String ChaveIntegracao,int CodigoCliente,String Nome,String Email,int Complemento,String Tipo,String Telefone1,
								   String Telefone2,String Telefone3)
		throws IOException, XmlPullParserException {
		
		SoapObject requisicao = new SoapObject(NAMESPACE, METHOD_NAME);
		SoapObject objetoAutenticacao = new SoapObject(NAMESPACE, METHOD_NAME_AUTENTICACAO);
		SoapObject objetoDados = new SoapObject(NAMESPACE, METHOD_NAME_DADOS);
		
		objetoAutenticacao.addProperty("ChaveIntegracao", ChaveIntegracao);
		// If no "usuario" entry was ever saved, getString returns the null default and the
		// property is sent with a null value.
		objetoAutenticacao.addProperty("Usuario", context.getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE).getString("usuario",null));
		
		objetoDados.addProperty("CodigoCliente", CodigoCliente);
		objetoDados.addProperty("Nome", Nome);
		objetoDados.addProperty("Email", Email);
		objetoDados.addProperty("Complemento", Complemento);
		objetoDados.addProperty("Tipo", Tipo);
		objetoDados.addProperty("Telefone1", Telefone1);
		objetoDados.addProperty("Telefone2", Telefone2);
		objetoDados.addProperty("Telefone3", Telefone3);
		
		// The children are added under the constant names, so the outer element wraps the
		// authentication element first and the data element second.
		requisicao.addProperty(METHOD_NAME_AUTENTICACAO, objetoAutenticacao);
		requisicao.addProperty(METHOD_NAME_DADOS, objetoDados);
		
		SoapSerializationEnvelope mEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		mEnvelope.setOutputSoapObject(requisicao);						 

		Log.d(TAG,"Chamado Web Service Adicionar: " + URL);
		
		HttpTransportSE mTransporte = new AdicionarContatoHttpTransport(URL);
		
		try {
		mTransporte.call("", mEnvelope);
		mTransporte.debug = true;
		Log.d(TAG,"Transporte Adicionar: "	+ mTransporte.responseDump);
	 	// The reply is cast to a Vector. Any other reply type throws here, ends in the catch block
	 	// and makes the method return null.
	 	Vector<Object> logou = (Vector<Object>) mEnvelope.getResponse();
				
		mResposta = new String[logou.size()];
		
		Log.d(TAG,"Tamanho do logou: " + logou.size());
		
		// Example: a reply vector of three items gives an array of length 3, where entry b is the
		// toString of item b.
		for (int b = 0; b < logou.size(); b = b + 1) {
			mResposta[b] = logou.get(b).toString();
		}
		Log.d(TAG,"Vetor logou: " + logou);
		Log.d(TAG,"Vetor resposta: " + mResposta);
		
		} catch (Exception h) {
			Log.d(TAG, "Erro ao ler o envelope Adicionar: " + h);
			h.printStackTrace();
			return null;
		}
		return mResposta;
		
	}
}
