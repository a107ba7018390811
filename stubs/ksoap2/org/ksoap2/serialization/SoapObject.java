// Small stand-in for the ksoap2 SOAP client (which no registry serves), written from the
// project's callers: only the members the WebService classes use.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * Named element with ordered properties (a request part or a reply record). A reply leaf is a
 * SoapObject without properties whose toString() is its text.
 */
public class SoapObject {

    final String namespace;
    final String name;
    final List<String> nomes = new ArrayList<>();
    final List<Object> valores = new ArrayList<>();
    String texto;

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        nomes.add(name);
        valores.add(value);
        return this;
    }

    public String getName() {
        return name;
    }

    public Object getProperty(String name) {
        int i = nomes.indexOf(name);
        if (i < 0) {
            throw new RuntimeException("illegal property: " + name);
        }
        return valores.get(i);
    }

    /** Leaf: its text. Record: "Campo: valor" lines joined by "\n". */
    @Override
    public String toString() {
        if (nomes.isEmpty()) {
            return texto == null ? "" : texto;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < nomes.size(); i++) {
            if (i > 0) {
                sb.append('\n');
            }
            sb.append(nomes.get(i)).append(": ").append(valores.get(i));
        }
        return sb.toString();
    }
}
