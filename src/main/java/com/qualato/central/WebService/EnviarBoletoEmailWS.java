/*
 * Asks the EnviaBoletoPDF SOAP operation to act on one Sequencia and Email pair, and returns the
 * reply as strings. enviarBoletoEmail puts the integration key and the saved user name in an
 * authentication block, and Sequencia and Email in a DadosBoleto block. It sends a SOAP 1.1
 * envelope through EnviarBoletoEmailHttpTransport and converts each element of the response vector
 * with toString into the mResposta array.
 */
package com.qualato.central.WebService;

import android.content.Context;
import android.util.Log;

import com.qualato.central.HTTP.EnviarBoletoEmailHttpTransport;

import java.io.IOException;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class EnviarBoletoEmailWS {

		
		private String NAMESPACE = "urn:RouterBoxMobile";
		private String URL ;
		private String METHOD_NAME = "EnviaBoletoPDF";
		private String METHOD_NAME_AUTENTICACAO = "EnviaBoletoPDF";
		private String METHOD_NAME_DADOS = "DadosBoleto";
		
		private Context context; 
		/**
		 * Holds the latest parsed reply; the method returns null after any failure regardless of
		 * this field.
		 */
		String[] mResposta;
		
		private static final String TAG = "enviarBoletoEmail";

		public EnviarBoletoEmailWS(String url, Context context) {
			super();
			this.URL = url;
			this.context = context;

		}
		
		public String[] enviarBoletoEmail(String chaveIntegracao, String sequencia, String email) throws IOException, XmlPullParserException {
			
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			SoapObject autenticacao = new SoapObject(NAMESPACE, METHOD_NAME_AUTENTICACAO);
			SoapObject dadosVo = new SoapObject(NAMESPACE, METHOD_NAME_DADOS);

			// add content to autenticacao object
			autenticacao.addProperty("ChaveIntegracao", chaveIntegracao );

			// Usuario is null when the key usuario is missing from the private USER_INFORMATION
			// preferences.
			autenticacao.addProperty("Usuario", context.getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE).getString("usuario", null)); 

			// add content to dados parameter object
			dadosVo.addProperty("Sequencia", sequencia);
			dadosVo.addProperty("Email", email);
			
			// add everithing to request object
			request.addProperty(METHOD_NAME_AUTENTICACAO, autenticacao);
			request.addProperty(METHOD_NAME_DADOS, dadosVo);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			Log.d(TAG,"Chamado Web Service Email: "+URL);
			HttpTransportSE transport = new EnviarBoletoEmailHttpTransport(URL);
			try {

				
			
				transport.call("", envelope);
				transport.debug = true;
				Log.d(TAG,"Transporte Email: "+transport.responseDump);
				
				// A non-Vector result fails this cast and ends in the catch. An empty vector gives
				// a zero-length array, not null.
				Vector<SoapObject> log = (Vector<SoapObject>) envelope.getResponse();
				mResposta = new String[log.size()];
				
				Log.d(TAG, "Tamanho do logou: "+log.size());

				for (int i = 0; i < log.size(); i++) {

					mResposta[i] = log.get(i).toString();
				
				}

				
				
			} catch (Exception e) {
				// Failures are only logged. The return value is then null.
				Log.e(TAG, "Erro ao ler o envelope Email: "+e);
				e.printStackTrace();
				return null;
				
			}

			return mResposta;
		}
		
		
}
