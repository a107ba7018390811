/*
 * Logs the byte size of each outgoing SOAP request envelope under the tag "centralValidarCodigo",
 * then lets the inherited ksoap2 call send it and read the response.
 */
package com.qualato.central.HTTP;

import android.util.Log;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ValidarCodigoConfirmacaoCadastroHttpTransport extends HttpTransportSE {

    private final static String CATEGORIA = "centralValidarCodigo";

    public ValidarCodigoConfirmacaoCadastroHttpTransport(String url) {
        super(url);
    }

    @Override
    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        // The serialized bytes are used only for the length in the log line; sending stays with
        // super.call.
        byte[] data = this.createRequestData(envelope);
        Log.d(CATEGORIA, "Envelope Validar Codigo: " + data.length + " bytes");
        super.call(soapAction, envelope);
    }
}
