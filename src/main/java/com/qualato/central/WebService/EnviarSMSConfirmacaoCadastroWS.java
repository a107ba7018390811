/*
 * Calls the EnviarSMSConfirmacaoCadastro SOAP operation with one IdAutoCadastro and returns the
 * reply as strings. enviarSMS puts the integration key and the saved user name in an
 * authentication block, and IdAutoCadastro in a DadosEnviarSMSConfirmacaoCadastro block. It sends
 * a SOAP 1.1 envelope through EnviarSMSConfirmacaoCadastroHttpTransport and stores the toString of
 * each response element in mResposta2, which each parse replaces.
 */
package com.qualato.central.WebService;

import android.content.Context;
import android.util.Log;

import com.qualato.central.HTTP.EnviarSMSConfirmacaoCadastroHttpTransport;

import java.io.IOException;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class EnviarSMSConfirmacaoCadastroWS {

		
		private String NAMESPACE = "urn:RouterBoxMobile";
		private String URL ;
		private String METHOD_NAME = "EnviarSMSConfirmacaoCadastro";
		private String METHOD_NAME_AUTENTICACAO = "EnviarSMSConfirmacaoCadastro";
		private String METHOD_NAME_DADOS = "DadosEnviarSMSConfirmacaoCadastro";
		
		private Context context;
		/**
		 * Latest parsed reply; a failed call returns null whatever this field holds.
		 */
		String[] mResposta2;
		
		/**
		 * EnviarSMSRedefinicaoSenhaWS uses the same log tag, so log lines from both classes appear
		 * under one tag.
		 */
		private static final String TAG = "ID";
		

		public EnviarSMSConfirmacaoCadastroWS(String url, Context context) {
			super();
			this.URL = url;
			this.context = context;
		}
		
		public  String[] enviarSMS(String chaveIntegracao, String idAutoCadastro) throws IOException, XmlPullParserException {
			
			
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			SoapObject autenticacao = new SoapObject(NAMESPACE,
					METHOD_NAME_AUTENTICACAO);
			SoapObject dadosVo = new SoapObject(NAMESPACE, METHOD_NAME_DADOS);

			// add content to autenticacao object
			autenticacao.addProperty("ChaveIntegracao",
					chaveIntegracao);
			
			// Usuario is null when no usuario entry is saved in the private USER_INFORMATION
			// preferences.
			autenticacao.addProperty("Usuario", context.getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE).getString("usuario", null)); 

			// add content to dados parameter object
			dadosVo.addProperty("IdAutoCadastro", idAutoCadastro);
			

			// add everithing to request object
			request.addProperty(METHOD_NAME_AUTENTICACAO, autenticacao);
			request.addProperty(METHOD_NAME_DADOS, dadosVo);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			Log.d(TAG,"Chamado Web Service: "+URL);
			HttpTransportSE transport = new EnviarSMSConfirmacaoCadastroHttpTransport(URL);
			try {
			
				transport.call("", envelope);
				transport.debug = true;
				Log.d(TAG,"Transporte: "+transport.responseDump);
				
				
				// The cast checks only that the result is a Vector; other result types throw into
				// the catch. An empty vector yields an empty array, not null.
				Vector<SoapObject> log = (Vector<SoapObject>) envelope.getResponse();
				mResposta2 = new String[log.size()];
				
				Log.d(TAG, "Tamanho do cadastrou: "+log.size());

				for (int i = 0; i < log.size(); i++) {

					mResposta2[i] = log.get(i).toString();

				}

				

				Log.d(TAG, "Vetor cadastrou: "+log);
				
				
				
			} catch (Exception e) {
				// Exceptions are logged and not rethrown. The method returns null.
				Log.d(TAG, "Erro ao ler o envelope: "+e);
				e.printStackTrace();
				return null;
				
			}

			
			return mResposta2;
		}
		
		
}
