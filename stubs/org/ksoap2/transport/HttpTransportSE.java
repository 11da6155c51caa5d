// Stand-in for the ksoap2 library's HttpTransportSE (not served by any registry): makes a real
// SOAP 1.1 call, POSTing the envelope as text/xml with a SOAPAction header over
// java.net.HttpURLConnection (so the JVM's http.proxyHost/proxyPort settings apply).
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {
    private static final int TIMEOUT_MS = 20000;
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /**
     * Sends envelope.bodyOut and sets envelope.bodyIn to the parsed reply. Network failures, HTTP
     * errors without a SOAP body, SOAP Faults and unparseable replies throw IOException.
     */
    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        byte[] request = envelope.writeRequest().getBytes(Charset.forName("UTF-8"));
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            // The action is always quoted here; ksoap2 sends it as given.
            conn.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
            conn.setFixedLengthStreamingMode(request.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(request);
            } finally {
                out.close();
            }
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            SoapObject result;
            try {
                result = envelope.parseResponse(in);
            } catch (IOException e) {
                // e.g. a SOAP Fault, which servers send with status 500
                throw status >= 400 ? new IOException("HTTP " + status + ": " + e.getMessage(), e) : e;
            } finally {
                in.close();
            }
            if (status >= 400) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            envelope.bodyIn = result;
        } finally {
            conn.disconnect();
        }
    }
}
