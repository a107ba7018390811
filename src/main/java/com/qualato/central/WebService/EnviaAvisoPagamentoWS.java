/*
 * Sends a payment notice to the EnviarAvisoPagamentoService SOAP operation and returns the reply
 * as an array of strings. enviaAvisoPagamento puts the integration key and the stored user name
 * into an authentication block, and Sequencia, Pagamento and CodigoCliente into a data block. It
 * sends them in a SOAP 1.1 envelope through EnviaAvisoPagamentoHttpTransport, then turns each
 * element of the response vector into its toString form. The array lives in the mResposta field,
 * which each parse replaces.
 */
package com.qualato.central.WebService;

import android.content.Context;
import android.util.Log;

import com.qualato.central.HTTP.EnviaAvisoPagamentoHttpTransport;

import java.io.IOException;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class EnviaAvisoPagamentoWS {
		
	private String NAMESPACE = "urn:RouterBoxMobile";
	private String URL ;
	private String METHOD_NAME = "EnviarAvisoPagamentoService";
	private String METHOD_NAME_AUTENTICACAO = "EnviarAvisoPagamentoService";
	private String METHOD_NAME_DADOS = "DadosAvisoPagamento";
	
	private Context context; 
	/**
	 * Package-visible array from the latest parse; the method returns null after a failure
	 * whatever this field holds.
	 */
	String[] mResposta;
	
	private static final String TAG = "avisoPagamento";

		public EnviaAvisoPagamentoWS(String url, Context context) {
			super();
			this.URL = url;
			this.context = context;
		}
		
		public String[] enviaAvisoPagamento(String 
				chaveIntegracao, String sequencia, String pagamento, 
				String codigoCliente) throws IOException, XmlPullParserException {
			Log.d(TAG,"enviaAvisoPagamento chamando o metodo enviaAvisoPagamento: ");
			
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			SoapObject autenticacao = new SoapObject(NAMESPACE, METHOD_NAME_AUTENTICACAO);
			SoapObject dadosVo = new SoapObject(NAMESPACE, METHOD_NAME_DADOS);

			// add content to autenticacao object
			autenticacao.addProperty("ChaveIntegracao", chaveIntegracao );

			// Usuario comes from the private USER_INFORMATION preferences, key usuario, read on
			// every call; it is null if that key was never stored.
			autenticacao.addProperty("Usuario", context.getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE).getString("usuario", null)); 

			// add content to dados parameter object
			dadosVo.addProperty("Sequencia", sequencia);
			dadosVo.addProperty("Pagamento", pagamento);
			dadosVo.addProperty("CodigoCliente", codigoCliente);
			
			
			// add everithing to request object
			request.addProperty(METHOD_NAME_AUTENTICACAO, autenticacao);
			// The request element and its authentication child share the name
			// EnviarAvisoPagamentoService; the data child is DadosAvisoPagamento.
			request.addProperty(METHOD_NAME_DADOS, dadosVo);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			Log.d(TAG,"Chamado Web Service Aviso Pagamento: "+URL);
			HttpTransportSE transport = new EnviaAvisoPagamentoHttpTransport(URL);
			
			try {
				transport.call("", envelope);
				Log.d(TAG,"enviaAvisoPagamento: 123" );
				transport.debug = true;
				Log.d(TAG,"Transporte Aviso Pagamento: "+transport.responseDump);
				
				// Only a Vector result passes this cast. For example, a two-element reply yields a
				// String array of length 2, with element i equal to log.get(i).toString().
				Vector<SoapObject> log = (Vector<SoapObject>) envelope.getResponse();

				mResposta = new String[log.size()];
				
				Log.d(TAG, "Tamanho do Aviso Pagamento: "+log.size());
				
				for (int i = 0; i < log.size(); i++) {

					mResposta[i] = log.get(i).toString();
					Log.d(TAG,"enviaAvisoPagamento mResposta: "+mResposta[i] );
				
				}

				
				
			} catch (Exception e) {
				// All exceptions stop here, including the IOException the method declares. The
				// method then returns null.
				Log.e(TAG, "Erro ao ler o envelope aviso pagamento: "+e);
				e.printStackTrace();
				return null;
				
			}
			Log.d(TAG,"enviaAvisoPagamento chamando o metodo enviaAvisoPagamento 2: ");
			return mResposta;
		}
}
