// Small stand-in for the ksoap2 SOAP client (which no registry serves), written from the
// project's callers: only the members the WebService and HTTP classes use.
package org.ksoap2.transport;

import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * SOAP 1.1 over HTTP POST: sends the envelope's request, keeps both texts in requestDump and
 * responseDump and parses the reply into the envelope's bodyIn.
 */
public class HttpTransportSE {

    private final String url;
    public boolean debug;
    public String requestDump;
    public String responseDump;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    protected byte[] createRequestData(SoapEnvelope envelope) throws IOException {
        return envelope.toRequestXml().getBytes(StandardCharsets.UTF_8);
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] dados = createRequestData(envelope);
        // Both dumps are filled on every call whatever debug holds; ksoap2 keeps requestDump and
        // responseDump only when debug is true.
        requestDump = new String(dados, StandardCharsets.UTF_8);
        responseDump = null;
        HttpURLConnection conexao = (HttpURLConnection) new URL(url).openConnection();
        try {
            conexao.setConnectTimeout(20000);
            conexao.setReadTimeout(20000);
            conexao.setRequestMethod("POST");
            conexao.setDoOutput(true);
            conexao.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            conexao.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            try (OutputStream saida = conexao.getOutputStream()) {
                saida.write(dados);
            }
            int codigo = conexao.getResponseCode();
            InputStream entrada = codigo >= 400 ? conexao.getErrorStream() : conexao.getInputStream();
            ByteArrayOutputStream resposta = new ByteArrayOutputStream();
            if (entrada != null) {
                try (InputStream in = entrada) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        resposta.write(buffer, 0, n);
                    }
                }
            }
            responseDump = new String(resposta.toByteArray(), StandardCharsets.UTF_8);
            if (codigo >= 200 && codigo < 300) {
                envelope.parse(parser(responseDump));
                return;
            }
            try {
                envelope.parse(parser(responseDump));
            } catch (XmlPullParserException e) {
                // not a SOAP reply: only the status code is reported
            }
            if (envelope.bodyIn instanceof IOException) {
                throw new IOException(((IOException) envelope.bodyIn).getMessage());
            }
            throw new IOException("HTTP " + codigo);
        } finally {
            conexao.disconnect();
        }
    }

    private static XmlPullParser parser(String xml) throws XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(xml));
        return parser;
    }
}
