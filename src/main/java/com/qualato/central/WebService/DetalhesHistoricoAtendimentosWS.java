/*
 * Calls the DetalhesHistoricoAtendimento SOAP operation for one record number and returns the raw
 * response vector. detalhesHistoricoAtendimento builds a request with two parts: an authentication
 * block holding the integration key and the stored user name, and a data block holding Numero. It
 * wraps the request in a SOAP 1.1 envelope, sends it through
 * DetalheHistoricoAtendimentoHttpTransport and reads the result. The vector is kept in the
 * response field and also copied as strings into mResposta, so both fields reflect the latest
 * call.
 */
package com.qualato.central.WebService;

import android.content.Context;
import android.util.Log;

import com.qualato.central.HTTP.DetalheHistoricoAtendimentoHttpTransport;

import java.io.IOException;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class DetalhesHistoricoAtendimentosWS {

		
		private String NAMESPACE = "urn:RouterBoxMobile";
		private String URL ;
		private String METHOD_NAME = "DetalhesHistoricoAtendimento";
		private String METHOD_NAME_AUTENTICACAO = "DetalhesHistoricoAtendimento";
		private String METHOD_NAME_DADOS = "DadosDetalhesHistoricoAtendimento";
		
		/**
		 * Reset to null at the start of each call, so a failed call returns null rather than the
		 * previous call's vector.
		 */
		Vector<SoapObject> response;
		private Context context; 
		/**
		 * String form of each response element, index for index with response; a new array is made
		 * on every parse.
		 */
		String[] mResposta;
		
		private static final String TAG = "detalheHistAtend";

		public DetalhesHistoricoAtendimentosWS(String url, Context context) {
			super();
			this.URL = url;
			this.context = context;

		}
		
		public Vector<SoapObject> detalhesHistoricoAtendimento(String chaveIntegracao, int numero) throws IOException, XmlPullParserException {
			
			// create soap object request
			// Pre envelope
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			SoapObject autenticacao = new SoapObject(NAMESPACE,
					METHOD_NAME_AUTENTICACAO);
			SoapObject dadosVo = new SoapObject(NAMESPACE, METHOD_NAME_DADOS);

			// add content to autenticacao object
			autenticacao.addProperty("ChaveIntegracao",
					chaveIntegracao);
			
			// Reads the user name saved under key usuario in the private USER_INFORMATION
			// preferences; when that key is absent, getString yields null.
			autenticacao.addProperty("Usuario", context.getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE).getString("usuario", null)); 

			// add content to dados parameter object

			dadosVo.addProperty("Numero", numero);


			// add everithing to request object
			request.addProperty(METHOD_NAME_AUTENTICACAO, autenticacao);
			// Resulting request shape: a DetalhesHistoricoAtendimento element holding a child of
			// the same name with ChaveIntegracao and Usuario, plus a
			// DadosDetalhesHistoricoAtendimento child with Numero.
			request.addProperty(METHOD_NAME_DADOS, dadosVo);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			Log.d(TAG,"Chamado Web Service Detalhe Histórico Atendimento: "+URL);
			HttpTransportSE transport = new DetalheHistoricoAtendimentoHttpTransport(URL);
			try {
				response = null;
				
			
				transport.call("", envelope);
				transport.debug = true;
				Log.d(TAG,"Transporte Detalhe Histórico Atendimento: "+transport.responseDump);
				
				// The unchecked cast only verifies at runtime that the result is a Vector; any
				// other result type throws ClassCastException into the catch, leaving response
				// null.
				response = (Vector<SoapObject>) envelope
						.getResponse();
				
				Vector<SoapObject> log = (Vector<SoapObject>) envelope.getResponse();
				mResposta = new String[log.size()];
				Log.d(TAG, "Tamanho do logou: "+log.size());
				for (int i = 0; i < log.size(); i++) {

					mResposta[i] = log.get(i).toString();
					
				}
				

				Log.d(TAG, "Vetor logou: "+log);
				Log.d(TAG, "Vetor resposta: "+mResposta[3]);
				
				
			} catch (Exception e) {
				// Every exception stops here and is not rethrown. The method then returns null,
				// or the vector when only a later step failed.
				Log.d(TAG, "Erro ao ler o envelope Detalhe Histórico Atendimento: "+e);
				e.printStackTrace();
				
			}

			return response;
		}
		
		
}
