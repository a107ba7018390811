package com.qualato.central.HTTP;

import android.util.Log;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Transport that writes the size of the serialized request envelope to the debug log, tagged
 * "centralFranquias", then sends it via the inherited ksoap2 call.
 */
public class BuscarContratoFranquiasHttpTransport extends HttpTransportSE {

    private final static String CATEGORIA = "centralFranquias";

    public BuscarContratoFranquiasHttpTransport(String url) {
        super(url);
    }

    @Override
    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] data = this.createRequestData(envelope);
        Log.d(CATEGORIA, "Envelope contrato franquias: " + data.length + " bytes");
        super.call(soapAction, envelope);
    }
}
