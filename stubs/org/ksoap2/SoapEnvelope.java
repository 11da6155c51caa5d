// Stand-in for the ksoap2 library's SoapEnvelope (not served by any registry): the version
// constant the app passes and the request/response bodies. The SOAP call itself is always made as
// SOAP 1.1 by org.ksoap2.transport.HttpTransportSE.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER10 = 100;

    /** The request body (a SoapObject). */
    public Object bodyOut;
    /** The parsed response body (a SoapObject), set by HttpTransportSE.call; null until then. */
    public Object bodyIn;

    public final int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
