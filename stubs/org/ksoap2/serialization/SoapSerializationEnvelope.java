// Stand-in for the ksoap2 library's SoapSerializationEnvelope (not served by any registry): holds
// the request SoapObject, writes it as a SOAP 1.1 envelope, and reads a response envelope back
// into nested SoapObjects (element text becomes a String).
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

public class SoapSerializationEnvelope extends SoapEnvelope {
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";

    /**
     * True for .NET (.asmx) services: the properties are written in the method's namespace
     * (xmlns="..." on the method element). False: the method element is prefixed and the
     * properties carry no namespace.
     */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The request as a SOAP 1.1 envelope. Used by HttpTransportSE. */
    public String writeRequest() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<soap:Envelope xmlns:soap=\"").append(SOAP_NS)
                .append("\" xmlns:xsi=\"").append(XSI_NS).append("\"><soap:Body>");
        if (bodyOut instanceof SoapObject) {
            SoapObject so = (SoapObject) bodyOut;
            String ns = so.namespace == null ? "" : so.namespace;
            String tag = dotNet ? so.name : "n0:" + so.name;
            sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                    .append(escape(ns)).append("\">");
            writeProperties(sb, so);
            sb.append("</").append(tag).append('>');
        }
        sb.append("</soap:Body></soap:Envelope>");
        return sb.toString();
    }

    /**
     * Properties go out without the xsi:type attributes ksoap2 writes when implicitTypes is off.
     */
    private static void writeProperties(StringBuilder sb, SoapObject so) {
        for (int i = 0; i < so.names.size(); i++) {
            String prop = so.names.get(i);
            Object value = so.values.get(i);
            if (value == null) {
                sb.append('<').append(prop).append(" xsi:nil=\"true\"/>");
            } else {
                sb.append('<').append(prop).append('>');
                if (value instanceof SoapObject) {
                    writeProperties(sb, (SoapObject) value);
                } else {
                    sb.append(escape(value.toString()));
                }
                sb.append("</").append(prop).append('>');
            }
        }
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Parses a response envelope into a SoapObject for the first element inside soap:Body. Used by
     * HttpTransportSE, which stores the result in bodyIn. A SOAP Fault, or a reply that is not a
     * SOAP envelope, throws IOException.
     */
    public SoapObject parseResponse(InputStream in) throws IOException {
        Document doc;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            try {
                f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (Exception ignored) {
                // parser without that feature: go on with its defaults
            }
            DocumentBuilder b = f.newDocumentBuilder();
            b.setErrorHandler(new DefaultHandler()); // errors reach us as exceptions, not stderr
            doc = b.parse(in);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Unparseable SOAP response: " + e.getMessage(), e);
        }
        Element body = firstChild(doc.getDocumentElement(), "Body");
        Element content = body == null ? null : firstChild(body, null);
        if (content == null) {
            throw new IOException("SOAP response has no Body content");
        }
        // A Fault throws here, whereas ksoap2 stores a SoapFault in bodyIn and throws it from
        // getResponse.
        if ("Fault".equals(localName(content))) {
            Element code = firstChild(content, "faultcode");
            Element text = firstChild(content, "faultstring");
            throw new IOException("SOAP Fault " + (code == null ? "" : code.getTextContent().trim())
                    + ": " + (text == null ? content.getTextContent().trim() : text.getTextContent().trim()));
        }
        return toSoapObject(content);
    }

    private static SoapObject toSoapObject(Element e) {
        SoapObject so = new SoapObject(e.getNamespaceURI(), localName(e));
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element child = (Element) n;
                // Leaf text becomes a plain String here, where ksoap2 gives a SoapPrimitive with
                // the same toString().
                Object value = firstChild(child, null) != null
                        ? toSoapObject(child) : child.getTextContent();
                so.addProperty(localName(child), value);
            }
        }
        return so;
    }

    /** First child element with the given local name (any name when null). */
    private static Element firstChild(Element parent, String local) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (local == null || local.equals(localName(n)))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String localName(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }
}
