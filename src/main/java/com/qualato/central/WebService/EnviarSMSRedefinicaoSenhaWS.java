/*
 * Calls the EnviarSMSRedefinicaoSenha SOAP operation with one IdRedefinicaoSenha and returns the
 * reply as strings. enviarSMSRedefinirSenha puts the integration key and the saved user name in an
 * authentication block, and IdRedefinicaoSenha in a DadosEnviarSMSRedefinicaoSenha block. It sends
 * a SOAP 1.1 envelope through EnviarSMSRedefinicaoSenhaHttpTransport and writes the toString of
 * each response element into mResposta2.
 */
package com.qualato.central.WebService;

import android.content.Context;
import android.util.Log;

import com.qualato.central.HTTP.EnviarSMSRedefinicaoSenhaHttpTransport;

import java.io.IOException;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class EnviarSMSRedefinicaoSenhaWS {

		
		private String NAMESPACE = "urn:RouterBoxMobile";
		private String URL ;
		private String METHOD_NAME = "EnviarSMSRedefinicaoSenha";
		private String METHOD_NAME_AUTENTICACAO = "EnviarSMSRedefinicaoSenha";
		private String METHOD_NAME_DADOS = "DadosEnviarSMSRedefinicaoSenha";
		
		private Context context;
		/**
		 * Latest parsed reply; after a failure the method returns null regardless of this field.
		 */
		String[] mResposta2;
		
		/**
		 * EnviarSMSConfirmacaoCadastroWS uses the same log tag, so log output from both classes is
		 * mixed under one tag.
		 */
		private static final String TAG = "ID";
		
		
		public EnviarSMSRedefinicaoSenhaWS(String url, Context context) {
			super();
			this.URL = url;
			this.context = context;
		}
		
		public String[] enviarSMSRedefinirSenha(String chaveIntegracao, 
				String idRedefinicaoSenha)throws IOException, XmlPullParserException {
			
			
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			SoapObject autenticacao = new SoapObject(NAMESPACE,
					METHOD_NAME_AUTENTICACAO);
			SoapObject dadosVo = new SoapObject(NAMESPACE, METHOD_NAME_DADOS);

			// add content to autenticacao object
			autenticacao.addProperty("ChaveIntegracao",
					chaveIntegracao);
			
			// Usuario is read from the private USER_INFORMATION preferences on each call and is
			// null if the usuario key is missing.
			autenticacao.addProperty("Usuario", context.getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE).getString("usuario", null)); 

			// add content to dados parameter object
			dadosVo.addProperty("IdRedefinicaoSenha", idRedefinicaoSenha);
			

			// add everithing to request object
			request.addProperty(METHOD_NAME_AUTENTICACAO, autenticacao);
			request.addProperty(METHOD_NAME_DADOS, dadosVo);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			Log.d(TAG,"Chamado Web Service: "+URL);
			HttpTransportSE transport = new EnviarSMSRedefinicaoSenhaHttpTransport(URL);
			try {

				
				transport.call("", envelope);
				transport.debug = true;
				Log.d(TAG,"Transporte enviarSMS: "+transport.responseDump);
				
				
				// Only a Vector result passes the cast. Two elements give an array of length 2, in
				// response order.
				Vector<SoapObject> log = (Vector<SoapObject>) envelope.getResponse();
				mResposta2 = new String[log.size()];
				
				Log.d(TAG, "Tamanho do enviarSMS: "+log.size());

				for (int i = 0; i < log.size(); i++) {

					mResposta2[i] = log.get(i).toString();
				}


				Log.d(TAG, "Vetor enviarSMS: "+log);
				
				
				
			} catch (Exception e) {
				// Nothing is rethrown. Null is returned after a failure.
				Log.d(TAG, "Erro ao ler o envelope enviarSMS: "+e);
				e.printStackTrace();
				return null;
				
			}

			
			return mResposta2;
		}
		
		
}
