// Small stand-in for the ksoap2 SOAP client (which no registry serves), written from the
// project's callers: only the members the WebService classes use.
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * SOAP 1.1 envelope of one SoapObject request. Reply elements with an arrayType attribute become
 * Vectors, elements with children become SoapObjects, leaves become SoapObjects holding text.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    private Object saida;

    /**
     * The version argument is ignored; ksoap2 uses it to pick the envelope namespaces, while this
     * stub always writes SOAP 1.1.
     */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        saida = soapObject;
    }

    /** First property of the reply body (the result array); a Fault is thrown as IOException. */
    public Object getResponse() throws IOException {
        if (bodyIn instanceof IOException) {
            throw (IOException) bodyIn;
        }
        if (!(bodyIn instanceof SoapObject) || ((SoapObject) bodyIn).valores.isEmpty()) {
            return null;
        }
        return ((SoapObject) bodyIn).valores.get(0);
    }

    @Override
    public String toRequestXml() {
        SoapObject op = (SoapObject) saida;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
                .append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"")
                .append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soapenv:Body>")
                .append("<n0:").append(op.name).append(" xmlns:n0=\"").append(escapar(op.namespace)).append("\">");
        escreverFilhos(sb, op);
        return sb.append("</n0:").append(op.name).append("></soapenv:Body></soapenv:Envelope>").toString();
    }

    private static void escreverFilhos(StringBuilder sb, SoapObject obj) {
        for (int i = 0; i < obj.nomes.size(); i++) {
            String nome = obj.nomes.get(i);
            Object valor = obj.valores.get(i);
            if (valor == null) {
                sb.append('<').append(nome).append(" xsi:nil=\"true\"/>");
                continue;
            }
            sb.append('<').append(nome).append('>');
            if (valor instanceof SoapObject) {
                escreverFilhos(sb, (SoapObject) valor);
            } else {
                sb.append(escapar(String.valueOf(valor)));
            }
            sb.append("</").append(nome).append('>');
        }
    }

    private static String escapar(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    @Override
    public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
        bodyIn = null;
        while (p.next() != XmlPullParser.END_DOCUMENT) {
            if (p.getEventType() == XmlPullParser.START_TAG && "Body".equals(p.getName())) {
                if (p.nextTag() == XmlPullParser.START_TAG) {
                    Object corpo = ler(p);
                    if (corpo instanceof SoapObject && "Fault".equals(((SoapObject) corpo).name)) {
                        SoapObject fault = (SoapObject) corpo;
                        int i = fault.nomes.indexOf("faultstring");
                        // A Fault becomes a plain IOException carrying faultstring, where ksoap2
                        // stores its SoapFault object, which getResponse then throws.
                        bodyIn = new IOException(i < 0 ? "SOAP Fault" : String.valueOf(fault.valores.get(i)));
                    } else {
                        bodyIn = corpo;
                    }
                }
                return;
            }
        }
    }

    /** Reads the element at the parser's START_TAG up to its END_TAG. */
    private static Object ler(XmlPullParser p) throws IOException, XmlPullParserException {
        boolean lista = false;
        for (int i = 0; i < p.getAttributeCount(); i++) {
            lista |= "arrayType".equals(p.getAttributeName(i));
        }
        SoapObject obj = new SoapObject(p.getNamespace(), p.getName());
        Vector<Object> itens = new Vector<>();
        StringBuilder texto = new StringBuilder();
        int evento;
        while ((evento = p.next()) != XmlPullParser.END_TAG && evento != XmlPullParser.END_DOCUMENT) {
            if (evento == XmlPullParser.START_TAG) {
                String nome = p.getName();
                Object filho = ler(p);
                itens.add(filho);
                obj.addProperty(nome, filho);
            } else if (evento == XmlPullParser.TEXT) {
                texto.append(p.getText());
            }
        }
        if (lista) {
            return itens;
        }
        if (itens.isEmpty()) {
            // Leaves stay SoapObjects holding text, where ksoap2 gives SoapPrimitive values.
            obj.texto = texto.toString();
        }
        return obj;
    }
}
