/*
 * Calls the EnviaLinhaDigitavel SOAP operation and returns its reply as strings.
 * enviarLinhaDigitavel builds an authentication block from the integration key and the saved user
 * name. It builds a DadosBoleto block from Sequencia, Vencimento, Destinatario and Enviar, all
 * passed through unchanged as strings. It then sends a SOAP 1.1 envelope through
 * EnviarLinhaDigitavelHttpTransport, and each element of the response vector becomes one entry of
 * mResposta via toString.
 */
package com.qualato.central.WebService;

import android.content.Context;
import android.util.Log;

import com.qualato.central.HTTP.EnviarLinhaDigitavelHttpTransport;

import java.io.IOException;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class EnviarLinhaDigitavelWS {

		
		private String NAMESPACE = "urn:RouterBoxMobile";
		private String URL ;
		private String METHOD_NAME = "EnviaLinhaDigitavel";
		private String METHOD_NAME_AUTENTICACAO = "EnviaLinhaDigitavel";
		/**
		 * This data element has the same name as in EnviarBoletoEmailWS, but it carries different
		 * children.
		 */
		private String METHOD_NAME_DADOS = "DadosBoleto";
		
		private Context context;
		/**
		 * Latest parsed reply; null is returned after a failure whatever this field holds.
		 */
		String[] mResposta;
		
		private static final String TAG = "enviarLinha";

		public EnviarLinhaDigitavelWS(String url, Context context) {
			super();
			this.URL = url;
			this.context = context;

		}
		
		public String[] enviarLinhaDigitavel(String chaveIntegracao, String sequencia, String vencimento,
				String destinatario, String enviar) throws IOException, XmlPullParserException 
		{
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			SoapObject autenticacao = new SoapObject(NAMESPACE, METHOD_NAME_AUTENTICACAO);
			SoapObject dadosVo = new SoapObject(NAMESPACE, METHOD_NAME_DADOS);

			// add content to autenticacao object
			autenticacao.addProperty("ChaveIntegracao", chaveIntegracao);

			// Usuario is read from the private USER_INFORMATION preferences at call time, so a
			// user name saved after construction is still sent.
			autenticacao.addProperty("Usuario", context.getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE).getString("usuario", null)); 

			// add content to dados parameter object
			dadosVo.addProperty("Sequencia", sequencia);
			dadosVo.addProperty("Vencimento", vencimento);
			dadosVo.addProperty("Destinatario", destinatario);
			dadosVo.addProperty("Enviar", enviar);
			

			// add everithing to request object
			request.addProperty(METHOD_NAME_AUTENTICACAO, autenticacao);
			request.addProperty(METHOD_NAME_DADOS, dadosVo);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			Log.d(TAG,"Chamado Web Service Linha: "+URL);
			HttpTransportSE transport = new EnviarLinhaDigitavelHttpTransport(URL);
			try {

				
			
				transport.call("", envelope);
				transport.debug = true;
				Log.d(TAG,"Transporte Linha: "+transport.responseDump);
				
				// The runtime check is only that the result is a Vector. Three elements, for
				// instance, give a length-3 array in the same order.
				Vector<SoapObject> log = (Vector<SoapObject>) envelope.getResponse();
				mResposta = new String[log.size()];
				
				Log.d(TAG, "Tamanho do logou: "+log.size());

				for (int i = 0; i < log.size(); i++) {

					mResposta[i] = log.get(i).toString();

				}

				
				
			} catch (Exception e) {
				// Failures are swallowed, and null is returned.
				Log.e(TAG, "Erro ao ler o envelope Linha: "+e);
				e.printStackTrace();
				return null;
				
			}

			return mResposta;
		}
		
		
}
