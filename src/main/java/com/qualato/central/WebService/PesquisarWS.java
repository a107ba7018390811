/*
 * Calls the ExtratoAutenticacao SOAP 1.1 operation with filters CodigoCliente, Usuario, Inicio,
 * CondicaoInicio, Fim, CondicaoFim, Estacao, IP and ProximoExtrato. Both methods put the
 * integration key in an authentication part and these nine values in a data part, then nest both
 * under one request element. They send it through PesquisarHttpTransport with an empty SOAP
 * action. pesquisarExtratos also adds the user name stored in preferences to the authentication
 * part, and returns the contents of the last reply element as an Object array. verificaSimOuNao
 * omits that name and returns every reply element as text. Failures are logged and produce null.
 */
package com.qualato.central.WebService;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.qualato.central.HTTP.PesquisarHttpTransport;

import java.io.IOException;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class PesquisarWS {
	
	private static final String TAG = "pesquisarExtratoAut";

	private String URL;
	private Context context;
	
	
	private String NAMESPACE = "urn:RouterBoxMobile";
	private String METHOD_NAME =  "ExtratoAutenticacao";
	private String METHOD_NAME_AUTENTICACAO = "ExtratoAutenticacao";
	private String METHOD_NAME_DADOS = "DadosExtratoAutenticacao";
	/**
	 * extratos and mResposta hold the latest pesquisarExtratos result and the reply element it
	 * came from; mResposta2 holds the latest verificaSimOuNao result.
	 */
	Object[] extratos;
	Object mResposta;
	
	String[] mResposta2;

	      
	/**
	 * The context serves only the preference read in pesquisarExtratos.
	 */
	public PesquisarWS(String URL, Context context) {
		this.URL = URL;
		this.context = context;
	}
	 public Object[] pesquisarExtratos (String ChaveIntegracao, int CodigoCliente, String Usuario, 
			 								String Inicio, String CondicaoInicio, String Fim, String CondicaoFim, 
			 								String Estacao, String IP, String ProximoExtrato) throws IOException, XmlPullParserException{
		 
		 SoapObject request = new SoapObject(this.NAMESPACE, this.METHOD_NAME);
	     SoapObject soapPut = new SoapObject(this.NAMESPACE, this.METHOD_NAME_AUTENTICACAO);
	     SoapObject soapPut2 = new SoapObject(this.NAMESPACE, this.METHOD_NAME_DADOS);
		 
		 soapPut.addProperty("ChaveIntegracao",ChaveIntegracao);
		 
		 SharedPreferences preferencias = context.getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE);
		 // Null if no user name was stored under "usuario"; the Usuario argument goes into the
		 // data part instead.
		 soapPut.addProperty("Usuario",preferencias.getString("usuario", null));
		 
		 // CodigoCliente is the only non-String filter and is added as an int value.
		 soapPut2.addProperty("CodigoCliente",CodigoCliente);
		 soapPut2.addProperty("Usuario",Usuario);
		 soapPut2.addProperty("Inicio",Inicio);
		 soapPut2.addProperty("CondicaoInicio",CondicaoInicio);
		 soapPut2.addProperty("Fim",Fim);
		 soapPut2.addProperty("CondicaoFim",CondicaoFim);
		 soapPut2.addProperty("Estacao",Estacao);
		 soapPut2.addProperty("IP",IP);
		 soapPut2.addProperty("ProximoExtrato",ProximoExtrato);
		 

		 request.addProperty(METHOD_NAME_AUTENTICACAO , soapPut);
		 request.addProperty(METHOD_NAME_DADOS , soapPut2);

		 SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		 envelope.setOutputSoapObject(request);
	     
		 Log.d(TAG, "Chamado Web Service Pesquisar: " + this.URL);	
	     // A fresh transport per call, built from the URL given to the constructor.
	     HttpTransportSE transporte = new PesquisarHttpTransport(this.URL);
	         try {

	                 transporte.call("", envelope); 
	                 transporte.debug = true;

					Log.d(TAG, "Transporte Pesquisar: " + transporte.responseDump);

	                 // A reply that is not a Vector fails the cast, and the method returns null
	                 // through the catch.
	                 Vector<Object> resposta = (Vector<Object>)envelope.getResponse();
	                 
	                 Log.d(TAG, "Tamanho do logou: " + resposta.size());

	                 // only the last element of the response is kept
	                 this.mResposta = null;
	                 for (int i = 0; i < resposta.size(); i++){
	                	 
	                	 this.mResposta = resposta.get(i);
	                 }
	                 
	                 // For example, a reply [a, [x, y, z]] returns {x, y, z}. If the last element
	                 // is not a Vector, or the reply is empty, this
	                 // throws and the method returns null.
	                 this.extratos = ((Vector<?>)mResposta).toArray();

					Log.d(TAG, "Vetor logou: " +  resposta);
					Log.d(TAG, "Vetor resposta: " +  mResposta);
					return this.extratos;

	         }
	         catch (Exception e)
	         {
	         	Log.e(TAG, "Erro ao ler o envelope Pesquisar: " + e);
	         	e.printStackTrace();

	         }

	         // Reached only after an exception; success returns inside the try.
	         return null;
	         
	 }
	 
	 
	public String[] verificaSimOuNao (String ChaveIntegracao, int CodigoCliente, String Usuario, 
			String Inicio, String CondicaoInicio, String Fim, String CondicaoFim, 
			String Estacao, String IP, String ProximoExtrato) throws IOException, XmlPullParserException{
		 
		 SoapObject request = new SoapObject(this.NAMESPACE, this.METHOD_NAME);
	     SoapObject soapPut = new SoapObject(this.NAMESPACE, this.METHOD_NAME_AUTENTICACAO);
	     SoapObject soapPut2 = new SoapObject(this.NAMESPACE, this.METHOD_NAME_DADOS);
		 
		 // Here the authentication part holds only the integration key, unlike pesquisarExtratos.
		 soapPut.addProperty("ChaveIntegracao",ChaveIntegracao);
		 
		 soapPut2.addProperty("CodigoCliente",CodigoCliente);
		 soapPut2.addProperty("Usuario",Usuario);
		 soapPut2.addProperty("Inicio",Inicio);
		 soapPut2.addProperty("CondicaoInicio",CondicaoInicio);
		 soapPut2.addProperty("Fim",Fim);
		 soapPut2.addProperty("CondicaoFim",CondicaoFim);
		 soapPut2.addProperty("Estacao",Estacao);
		 soapPut2.addProperty("IP",IP);
		 soapPut2.addProperty("ProximoExtrato",ProximoExtrato);
		 
		 request.addProperty(METHOD_NAME_AUTENTICACAO , soapPut);
		 request.addProperty(METHOD_NAME_DADOS , soapPut2);


		 
		 SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		 envelope.setOutputSoapObject(request);
			 Log.d(TAG, "Chamado Web Service Pesquisar: " + this.URL);	
		 HttpTransportSE transporte = new PesquisarHttpTransport(this.URL);
	         try {

	                 transporte.call("", envelope); 
	                 transporte.debug = true;

					Log.d(TAG, "Transporte Pesquisar: " + transporte.responseDump);

	                 Vector<Object> resposta = (Vector<Object>)envelope.getResponse();
	                 // Sized from the reply: [a, b] gives {"a", "b"}, and an empty reply gives an
	                 // empty array rather than null.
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
	         	Log.e(TAG, "Erro ao ler o envelope Pesquisar: " + e);
	         	e.printStackTrace();

	         }

	         // Reached only when building, sending or reading the reply throws.
	         return null;

   }
	 
}
