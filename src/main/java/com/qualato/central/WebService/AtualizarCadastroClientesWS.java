/*
 * Sends updated customer registration data to the SOAP 1.1 service and returns the reply as
 * strings. atualizarCadastroCliente builds an authentication block (integration key plus the
 * stored user name) and a data block with the client code, login, password, address, phone and
 * e-mail fields. It wraps both blocks in one request element and sends it through
 * BuscarCadastroClientesHttpTransport. Unlike the other request methods in this package, it has no
 * catch block, so failures reach the caller as exceptions.
 */
package com.qualato.central.WebService;

import android.content.Context;
import android.util.Log;

import com.qualato.central.HTTP.BuscarCadastroClientesHttpTransport;

import java.io.IOException;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class AtualizarCadastroClientesWS {
	
	private String NAMESPACE = "urn:RouterBoxMobile";
	private String METHOD_NAME = "AtualizarCadastroClientes";
	
	private String METHOD_NAME_AUTENTICACAO = "AtualizarCadastroClientes";
	private String METHOD_NAME_DADOS = "DadosAtualizadosClientes";
	
	private static final String TAG = "AtualizarCadastro";
	/**
	 * Kept only to read the saved user name from shared preferences.
	 */
	private Context context;
	private String URL;
	
	public AtualizarCadastroClientesWS(String url, Context mContext){
		URL = url;
		context = mContext;
	}
	
	/**
	 * Returns one string per element of the reply vector. On any error it throws instead of
	 * returning null, and this includes unchecked errors such as a failed cast.
	 */
	public String[] atualizarCadastroCliente(String ChaveIntegracao,int CodigoCliente,String Usuario,String Senha,String CEP,
			String Bairro,String Endereco,String Numero,String Complemento,String TelComercial,String TelResidencial,String TelCelular,
			String Email) throws IOException, XmlPullParserException{
		
		SoapObject requisicao = new SoapObject(NAMESPACE, METHOD_NAME);
		SoapObject objetoAutenticacao = new SoapObject(NAMESPACE, METHOD_NAME_AUTENTICACAO);
		SoapObject objetoDados = new SoapObject(NAMESPACE, METHOD_NAME_DADOS);
		
		objetoAutenticacao.addProperty("ChaveIntegracao", ChaveIntegracao);
		// Two "Usuario" properties are sent. This one, read from the "USER_INFORMATION"
		// preferences (null if unset), sits in the authentication block, while the data block
		// carries the Usuario argument.
		objetoAutenticacao.addProperty("Usuario", context.getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE).getString("usuario",null));

		objetoDados.addProperty("CodigoCliente", CodigoCliente);
		objetoDados.addProperty("Usuario", Usuario);
		objetoDados.addProperty("Senha", Senha);
		objetoDados.addProperty("CEP", CEP);
		objetoDados.addProperty("Bairro", Bairro);
		objetoDados.addProperty("Endereco", Endereco);
		objetoDados.addProperty("Numero", Numero);
		objetoDados.addProperty("Complemento", Complemento);
		objetoDados.addProperty("TelComercial", TelComercial);
		objetoDados.addProperty("TelResidencial", TelResidencial);
		objetoDados.addProperty("TelCelular", TelCelular);
		objetoDados.addProperty("Email", Email);
		
		requisicao.addProperty(METHOD_NAME_AUTENTICACAO, objetoAutenticacao);
		requisicao.addProperty(METHOD_NAME_DADOS, objetoDados);
		
		SoapSerializationEnvelope mEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		mEnvelope.setOutputSoapObject(requisicao);						 

		Log.d(TAG,"Chamado Web Service Atualizar: " + URL);
		
		// This is the same transport class that the customer lookup request uses.
		HttpTransportSE mTransporte = new BuscarCadastroClientesHttpTransport(URL);
		
		// IOException and XmlPullParserException from the call propagate straight to the caller.
		mTransporte.call("", mEnvelope);
		mTransporte.debug = true;
		Log.d(TAG,"Transporte Atualizar: "	+ mTransporte.responseDump);
	 	// If the reply is not a Vector, a ClassCastException is thrown out of this method.
	 	Vector<Object> atualizou = (Vector<Object>) mEnvelope.getResponse();
			
		// The array is local, so separate calls never share a result through the instance.
		String mResposta3[] = new String[atualizou.size()];
		
		// Example: a four-item reply gives mResposta3 a length of 4, and an empty reply gives an
		// empty array.
		for (int b = 0; b < atualizou.size(); b = b + 1) {
			mResposta3[b] = atualizou.get(b).toString();
		}
		Log.d(TAG,"Vetor atualizou: " + atualizou);
		Log.d(TAG,"Vetor resposta: " + mResposta3);
		
		return mResposta3;
		
	}

}
