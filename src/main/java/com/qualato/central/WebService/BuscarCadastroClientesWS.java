/*
 * Fetches a customer's registration data from the SOAP 1.1 service by client code and returns it
 * as a string array. buscarCadastroClientes puts two blocks into one request element: an
 * authentication block with the integration key and the user name stored in shared preferences,
 * and a data block holding only CodigoCliente. It sends the request through
 * BuscarCadastroClientesHttpTransport and maps each reply element to its string form. Errors are
 * caught, logged along with the transport's request dump, and reported as null.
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

public class BuscarCadastroClientesWS {

    private String NAMESPACE = "urn:RouterBoxMobile";
    private String METHOD_NAME = "BuscarCadastroClientes";

    private String METHOD_NAME_AUTENTICACAO = "BuscarCadastroClientes";
    private String METHOD_NAME_DADOS = "DadosCadastraisClientes";

    private static final String TAG = "BuscarDadosClientes";
    /**
     * Replaced on each successful call and returned directly, so the caller receives the same
     * array the instance holds.
     */
    String[] mResposta;
    private Context context;
    private String URL;


    public BuscarCadastroClientesWS(String url, Context mContext) {
        URL = url;
        context = mContext;
    }

    /**
     * Returns one string per reply element, in order. Errors are only logged; null is then
     * returned.
     */
    public String[] buscarCadastroClientes(String ChaveIntegracao, int CodigoCliente)
            throws IOException,
            XmlPullParserException {

        SoapObject requisicao = new SoapObject(NAMESPACE, METHOD_NAME);
        SoapObject objetoAutenticacao = new SoapObject(NAMESPACE, METHOD_NAME_AUTENTICACAO);
        SoapObject objetoDados = new SoapObject(NAMESPACE, METHOD_NAME_DADOS);

        objetoAutenticacao.addProperty("ChaveIntegracao", ChaveIntegracao);
        // Reads "usuario" from the private "USER_INFORMATION" preferences. A missing entry sends
        // null.
        objetoAutenticacao.addProperty("Usuario", context.getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE).getString("usuario", null));

        // The client code goes out as an int property.
        objetoDados.addProperty("CodigoCliente", CodigoCliente);

        requisicao.addProperty(METHOD_NAME_AUTENTICACAO, objetoAutenticacao);
        requisicao.addProperty(METHOD_NAME_DADOS, objetoDados);

        SoapSerializationEnvelope mEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        mEnvelope.setOutputSoapObject(requisicao);

        Log.d(TAG, "Chamado Web Service Buscar: " + URL);

        // The transport is created before the try block so that the catch block can still log its
        // request dump.
        HttpTransportSE mTransporte = new BuscarCadastroClientesHttpTransport(URL);
        try {
            mTransporte.call("", mEnvelope);
            mTransporte.debug = true;
            Log.d(TAG, "Transporte Buscar: " + mTransporte.responseDump);
            // A reply that is not a Vector fails this cast and is handled by the catch block
            // below.
            Vector<Object> logou = (Vector<Object>) mEnvelope.getResponse();

            mResposta = new String[logou.size()];

            // Example: a reply with five fields gives an array of length 5, in the same order.
            for (int b = 0; b < logou.size(); b = b + 1) {
                mResposta[b] = logou.get(b).toString();
            }
            Log.d(TAG, "Vetor logou: " + logou);
            Log.d(TAG, "Vetor resposta: " + mResposta);

        } catch (Exception h) {
            Log.e(TAG, "Erro ao ler o envelope Buscar: " + h);
            Log.d(TAG, "Transporte Buscar request: " + mTransporte.requestDump);
            h.printStackTrace();
            return null;
        }
        return mResposta;
    }
}
