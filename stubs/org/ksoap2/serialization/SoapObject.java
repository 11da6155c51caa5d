// Stand-in for the ksoap2 library's SoapObject (not served by any registry): an element named
// namespace/name holding ordered named properties. Property values are Strings, other
// SoapObjects (nested elements) or anything whose toString() is the text to send.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    final String namespace;
    final String name;
    final List<String> names = new ArrayList<String>();
    final List<Object> values = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String propertyName, Object value) {
        names.add(propertyName);
        values.add(value);
        return this;
    }

    /** The value of the index-th property; IndexOutOfBoundsException when there is none. */
    public Object getProperty(int index) {
        return values.get(index);
    }

    /** Shows the element as name{prop=value; ...}, so the text of every property is in it. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(String.valueOf(name)).append('{');
        for (int i = 0; i < names.size(); i++) {
            sb.append(names.get(i)).append('=').append(values.get(i)).append("; ");
        }
        return sb.append('}').toString();
    }
}
