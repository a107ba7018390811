/*
 * Measures the serialized SOAP envelope of each request and logs its byte count under
 * "centralValidarCodigo", the same tag ValidarCodigoConfirmacaoCadastroHttpTransport uses, then
 * delegates to the inherited call.
 */
package com.qualato.central.HTTP;

import android.util.Log;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ValidarCodigoRedefinicaoSenhaHttpTransport extends HttpTransportSE {

    private final static String CATEGORIA = "centralValidarCodigo";

    public ValidarCodigoRedefinicaoSenhaHttpTransport(String url) {
        super(url);
    }

    @Override
    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        // createRequestData runs here only to get the byte count; super.call does the actual send
        // and response parsing.
        byte[] data = this.createRequestData(envelope);
        Log.d(CATEGORIA, "Envelope Validar Codigo Red. Senha: " + data.length + " bytes");
        super.call(soapAction, envelope);
    }
}
