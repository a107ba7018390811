/*
 * Calls the ExtratoAutenticacao SOAP operation in two ways, both through the same transport class
 * and the same element names. extratoAutenticacao sends the integration key, the saved user name,
 * CodigoCliente and ProximoExtrato. It keeps only the last element of the response vector, treats
 * that element as a Vector and returns its contents as an Object array. verificaSimOuNao sends the
 * same data without Usuario and returns the toString of every response element. Results sit in the
 * fields mResposta, extratos and mResposta2, which later calls overwrite.
 */
package com.qualato.central.WebService;

import android.content.Context;
import android.util.Log;

import com.qualato.central.HTTP.ExtratoAutenticacaoHttpTransport;

import java.io.IOException;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ExtratoAutenticacaoWS {

		

		private String NAMESPACE = "urn:RouterBoxMobile";
		private String URL ;
		private String METHOD_NAME = "ExtratoAutenticacao";
		private String METHOD_NAME_AUTENTICACAO = "ExtratoAutenticacao";
		private String METHOD_NAME_DADOS = "DadosExtratoAutenticacao";
		
		private Context context; 
		/**
		 * Results are kept in fields across calls; a failed or empty call returns null.
		 */
		Object mResposta;
		/**
		 * Written only by verificaSimOuNao, one string per response element.
		 */
		String[] mResposta2;
		/**
		 * Contents of the last response element from the latest successful extratoAutenticacao
		 * call.
		 */
		Object[] extratos;
		
	
		
		private static final String TAG = "extratoAutenticacao";

		public ExtratoAutenticacaoWS(String url, Context context) {
			super();
			this.URL = url;
			this.context = context;

		}
		
		public  Object[] extratoAutenticacao(String chaveIntegracao, int codigoCliente, String proximoExtrato) 
				throws IOException, XmlPullParserException 
		{
				
			
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			SoapObject autenticacao = new SoapObject(NAMESPACE, METHOD_NAME_AUTENTICACAO);
			SoapObject dadosVo = new SoapObject(NAMESPACE, METHOD_NAME_DADOS);

			// add content to autenticacao object
			autenticacao.addProperty("ChaveIntegracao", chaveIntegracao );

			// Usuario is null when the private USER_INFORMATION preferences have no usuario key.
			autenticacao.addProperty("Usuario", context.getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE).getString("usuario", null)); 

			// add content to dados parameter object
			dadosVo.addProperty("CodigoCliente", codigoCliente);
			dadosVo.addProperty("ProximoExtrato", proximoExtrato);

			// add everithing to request object
			request.addProperty(METHOD_NAME_AUTENTICACAO, autenticacao);
			request.addProperty(METHOD_NAME_DADOS, dadosVo);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			Log.d(TAG,"Chamado Web Service Extrato Autenticação: "+URL);
			HttpTransportSE transport = new ExtratoAutenticacaoHttpTransport(URL);
			try {

				transport.call("", envelope);
				transport.debug = true;
				Log.d(TAG,"Extrato Autenticação: "+transport.responseDump);
				
				Vector<SoapObject> log = (Vector<SoapObject>) envelope.getResponse();
				Log.d(TAG, "Tamanho do logou: "+log.size());
				// Reset so that an empty reply cannot reuse the element kept by a previous call.
				mResposta = null;
				// Each pass overwrites mResposta, so only the last element survives. A reply of
				// three elements keeps log.get(2) and drops the first two.
				for (int i = 0; i < log.size(); i++) {
					mResposta = log.get(i);
				}
				
				// The kept element must be a Vector, or this cast throws and null is returned.
				// With an empty response mResposta is still null, toArray throws, and null is
				// returned too.
				Vector<Object> vectorLog= (Vector<Object>) mResposta;
				 // toArray returns a new array holding the kept vector's elements in order;
				 // extratos keeps that array on the instance.
				 extratos= vectorLog.toArray();

				Log.d(TAG, "Vetor logou: "+log);
				Log.d(TAG, "Vetor resposta: "+mResposta);

			} 
			catch (Exception e) 
			{
				Log.e(TAG, "Erro ao ler o envelope Extrato Autenticação: "+e);
				e.printStackTrace();
				// A failure here returns null instead of a field's earlier value.
				return null;
			}

			return extratos;
		}
		
		
		/**
		 * Sends the same operation and data block as extratoAutenticacao, but the authentication
		 * block carries only ChaveIntegracao. Unlike that method, it converts every response
		 * element to a string, so a two-element reply yields an array of length 2.
		 */
		public  String[] verificaSimOuNao(String chaveIntegracao, int codigoCliente
				, String proximoExtrato	) throws IOException, XmlPullParserException 
		{
			
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			SoapObject autenticacao = new SoapObject(NAMESPACE, METHOD_NAME_AUTENTICACAO);
			SoapObject dadosVo = new SoapObject(NAMESPACE, METHOD_NAME_DADOS);

			// add content to autenticacao object
			autenticacao.addProperty("ChaveIntegracao", chaveIntegracao );
			

			// add content to dados parameter object
			dadosVo.addProperty("CodigoCliente", codigoCliente);
			dadosVo.addProperty("ProximoExtrato", proximoExtrato);

			// add everithing to request object
			request.addProperty(METHOD_NAME_AUTENTICACAO, autenticacao);
			request.addProperty(METHOD_NAME_DADOS, dadosVo);
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			Log.d(TAG,"Chamado Web Service Extrato Autenticação: "+URL);
			HttpTransportSE transport = new ExtratoAutenticacaoHttpTransport(URL);
			try {
				
				transport.call("", envelope);
				transport.debug = true;
				Log.d(TAG,"Transporte Extrato Autenticação: "+transport.responseDump);
				
				Vector<SoapObject> log = (Vector<SoapObject>) envelope.getResponse();
				// An empty vector gives a zero-length array rather than null; a non-Vector result
				// throws into the catch, which returns null.
				mResposta2 = new String[log.size()];
				
				Log.d(TAG, "Tamanho do logou: "+log.size());
				
				for (int i = 0; i < log.size(); i++) {
					
					mResposta2[i] = log.get(i).toString();
				}

				
				Log.d(TAG, "Vetor logou: "+log);
				Log.d(TAG, "Vetor resposta: "+mResposta2);

			} 
			catch (Exception e) 
			{
				Log.e(TAG, "Erro ao ler o envelope Extrato Autenticação: "+e);
				e.printStackTrace();
				return null;
			}

			
			return mResposta2;
		}	
		
}
