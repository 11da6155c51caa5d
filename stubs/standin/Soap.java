/*
 * Part of the warehouse server stand-in (see WarehouseServer): the SOAP 1.1 side of the label
 * services (LabelData.asmx, PartnerData.asmx). The method named in the request body is called on
 * the class named by the .asmx file, with the request's parameters, and its text is sent back as
 * <method>Result.
 */
package standin;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class Soap {

    /** Thrown by a service method to answer with a SOAP Fault. */
    public static class Fault extends RuntimeException {
        public Fault(String message) {
            super(message);
        }

        String xml() {
            return envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
                    + escape(getMessage()) + "</faultstring></soap:Fault>");
        }
    }

    static String call(String service, Req req) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(req.body));
        Element body = (Element) doc.getElementsByTagNameNS("*", "Body").item(0);
        Element call = firstElement(body);
        String methodName = call.getLocalName();
        Map<String, String> params = new LinkedHashMap<>();
        for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                params.put(n.getLocalName(), n.getTextContent());
            }
        }
        Method m = Class.forName("standin." + service).getMethod(methodName, Map.class);
        String result = String.valueOf(m.invoke(null, params));
        String ns = call.getNamespaceURI() == null ? "" : call.getNamespaceURI();
        return envelope("<" + methodName + "Response xmlns=\"" + escape(ns) + "\"><" + methodName + "Result>"
                + escape(result) + "</" + methodName + "Result></" + methodName + "Response>");
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("empty SOAP body");
    }

    static String envelope(String inner) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + inner + "</soap:Body></soap:Envelope>";
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
