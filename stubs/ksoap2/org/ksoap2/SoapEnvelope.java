// Small stand-in for the ksoap2 SOAP client (which no registry serves), written from the
// project's callers: only the members the WebService and HTTP classes use, plus the two methods
// the transport needs to write the request and read the reply.
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * SOAP envelope: holds the parsed reply body in {@link #bodyIn}.
 */
public abstract class SoapEnvelope {

    /** SOAP 1.1. */
    public static final int VER11 = 110;

    /** Reply body: the operation's response SoapObject, or the IOException of a Fault. */
    public Object bodyIn;

    /** The request as SOAP 1.1 XML. */
    public abstract String toRequestXml();

    /** Reads a reply envelope into {@link #bodyIn}. */
    public abstract void parse(XmlPullParser parser) throws IOException, XmlPullParserException;
}
