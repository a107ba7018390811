/*
 * Sends a filtered service-history query to a SOAP 1.1 endpoint and unpacks the reply. Both public
 * methods build the same nested request: an outer BuscarHistoricoAtendimento object holding an
 * authentication child and a DadosHistoricoAtendimento child with the customer code and filter
 * values. They post it through FiltrarHttpTransport with an empty SOAP action. filtrar also sends
 * the stored user name and returns the items of the reply's last entry, while verificaSimOuNao
 * returns the text of every entry. Any failure in the call or parsing yields null.
 */
package com.qualato.central.WebService;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.qualato.central.HTTP.FiltrarHttpTransport;

import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class FiltrarWS {
	
	private String NAMESPACE = "urn:RouterBoxMobile";
	 private String URL;
	 private String METHOD_NAME = "BuscarHistoricoAtendimento";
	 /**
	  * Same value as METHOD_NAME, so the authentication child and the outer request share one
	  * element name, which is also the property name the child is added under.
	  */
	 private String METHOD_NAME_AUTENTICACAO = "BuscarHistoricoAtendimento";
	 private String METHOD_NAME_DADOS = "DadosHistoricoAtendimento";
	 private Context context;
	
	private static final String TAG = "filtro";
	
	/**
	 * These result holders are overwritten on every call, so concurrent calls on one instance can
	 * see each other's values; filtros and mResposta belong to filtrar, mResposta2 to
	 * verificaSimOuNao.
	 */
	Object[] filtros;
	Object mResposta;
	String[] mResposta2;
	
	public FiltrarWS(String url, Context x){
		this.URL = url;
		context = x;
	}
	
	/**
	 * For example, a reply of three entries whose last is a vector of five strings yields a
	 * five-element array; inicioData and fimData travel unchanged as DataAbertura and
	 * PeriodoAbertura.
	 */
	public Object[] filtrar(String chaveIntegracao,int CodigoCliente, String tipoAtend, String topico, String inicioData, String fimData, String status)throws IOException, XmlPullParserException{
		
		 SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		 SoapObject autenticacao = new SoapObject(NAMESPACE,METHOD_NAME_AUTENTICACAO);
		 SoapObject dados = new SoapObject(NAMESPACE,METHOD_NAME_DADOS);
		 
		 autenticacao.addProperty("ChaveIntegracao", chaveIntegracao);

		 // A missing usuario key gives null, which is still added as the Usuario property.
		 SharedPreferences prefs = context.getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE);
		
		 String user = prefs.getString("usuario", null);
		 autenticacao.addProperty("Usuario", user);
		 
		 dados.addProperty("CodigoCliente", CodigoCliente);
		 dados.addProperty("TipoAtend", tipoAtend);
         dados.addProperty("Topico", topico);
         dados.addProperty("DataAbertura", inicioData);
         dados.addProperty("PeriodoAbertura", fimData);
         dados.addProperty("Situacao",status);
         
         request.addProperty(METHOD_NAME_AUTENTICACAO, autenticacao);
         request.addProperty(METHOD_NAME_DADOS, dados);

         
         SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
         
         envelope.setOutputSoapObject(request);
         
         Log.d(TAG, "Chamado Web Service Filtrar: " + URL);
             
         HttpTransportSE transport = new FiltrarHttpTransport(URL);
         
         try {

        	// Blocks on network I/O; on Android's main thread the platform rejects this with an
        	// exception that the catch below turns into null.
        	transport.call("", envelope);
        	transport.debug = true;
        	Log.d(TAG, "Transporte Filtrar: " + transport.responseDump);

        	// A reply that is not a list, such as a single primitive, fails this cast and ends in
        	// the catch.
        	Vector<?> logou = (Vector<?>) envelope.getResponse();
        	
        	Log.d(TAG, "Tamanho do logou: " + logou.size());
        	
        	// keeps only the last entry of the response
        	mResposta = null;
        	for (int i = 0; i < logou.size(); i++) {
                mResposta = logou.get(i);
                
            }
        	// On an empty response mResposta is null, which throws here and returns null.
        	filtros = ((Vector<String>)mResposta).toArray();
        	
        	Log.d(TAG, "Vetor logou: " + logou);
        	Log.d(TAG, "Vetor resposta: " + mResposta);
        	Log.d(TAG, "Filtrar: " + Arrays.toString(filtros));
        	
         }catch (Exception e) {
        	Log.e(TAG, "Erro ao ler o envelope Filtrar: " + e);
        	e.printStackTrace();
        	return null;
         }
		return filtros;
         
	}
	
	/**
	 * Unlike filtrar, sends no Usuario property; a reply of two entries gives a two-element array
	 * of their toString values.
	 */
	public String[] verificaSimOuNao(String chaveIntegracao,int CodigoCliente, String tipoAtend, String topico, String inicioData, String fimData, String status) throws IOException, XmlPullParserException {

		 
		 SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		 SoapObject autenticacao = new SoapObject(NAMESPACE,METHOD_NAME_AUTENTICACAO);
		 SoapObject dados = new SoapObject(NAMESPACE,METHOD_NAME_DADOS);
		 
		 autenticacao.addProperty("ChaveIntegracao", chaveIntegracao);
		 dados.addProperty("CodigoCliente", CodigoCliente);
		 dados.addProperty("TipoAtend", tipoAtend);
         dados.addProperty("Topico", topico);
         dados.addProperty("DataAbertura", inicioData);
         dados.addProperty("PeriodoAbertura", fimData);
         dados.addProperty("Situacao",status);
         
         request.addProperty(METHOD_NAME_AUTENTICACAO, autenticacao);
         request.addProperty(METHOD_NAME_DADOS, dados);

         
         SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
         
         envelope.setOutputSoapObject(request);
         
         Log.d(TAG, "Chamado Web Service Filtrar: " + URL);
             
         HttpTransportSE transport = new FiltrarHttpTransport(URL);
         
         try {

        	transport.call("", envelope);
        	transport.debug = true;
        	Log.d(TAG, "Transporte Filtrar: " + transport.responseDump);

        	Vector<?> logou = (Vector<?>) envelope.getResponse();
        	
        	// Sized from the reply, so an empty reply returns an empty array rather than null.
        	mResposta2 =  new String[logou.size()];
        	Log.d(TAG, "Tamanho do logou: " + logou.size());
        	
        	for (int i = 0; i < logou.size(); i++) {
                mResposta2[i] = logou.get(i).toString();
            }
        	Log.d(TAG, "Vetor logou: " + logou);
        	Log.d(TAG, "Vetor resposta: " + mResposta2);

         }catch (Exception e) {
        	Log.e(TAG, "Erro ao ler o envelope Filtrar: " + e);
        	e.printStackTrace();
        	return null;
         }
		return mResposta2;
	}

}
