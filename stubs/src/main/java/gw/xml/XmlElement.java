// Stand-in for the XML library's generic element: namespace-aware name, attributes, text and children,
// parsed with the JDK's DOM parser.
package gw.xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class XmlElement {
    private final QName _qname;
    private final Map<QName, String> _attributes = new LinkedHashMap<>();
    private final List<XmlElement> _children = new ArrayList<>();
    private String _text;

    public XmlElement(QName qname) {
        _qname = qname;
    }

    public static XmlElement parse(String text) {
        return parse(text, new XmlParseOptions());
    }

    /**
     * This stub never reads the options, unlike the library's parse, which applies them (for
     * instance the additional schemas set on them).
     */
    public static XmlElement parse(String text, XmlParseOptions options) {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            return from(f.newDocumentBuilder().parse(new InputSource(new StringReader(text))).getDocumentElement());
        } catch (Exception e) {
            throw new XmlException("Cannot parse XML: " + e.getMessage(), e);
        }
    }

    private static XmlElement from(Element e) {
        XmlElement x = new XmlElement(qname(e));
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr a = (Attr) attrs.item(i);
            if (!"http://www.w3.org/2000/xmlns/".equals(a.getNamespaceURI())) {
                x._attributes.put(qname(a), a.getValue());
            }
        }
        StringBuilder text = new StringBuilder();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                x._children.add(from((Element) n));
            } else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(n.getNodeValue());
            }
        }
        x._text = text.toString().trim().isEmpty() ? null : text.toString();
        return x;
    }

    private static QName qname(Node n) {
        String local = n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
        String ns = n.getNamespaceURI() == null ? "" : n.getNamespaceURI();
        return new QName(ns, local, n.getPrefix() == null ? "" : n.getPrefix());
    }

    public QName getQName() {
        return _qname;
    }

    public List<XmlElement> getChildren() {
        return Collections.unmodifiableList(_children);
    }

    public void addChild(XmlElement child) {
        _children.add(child);
    }

    public Set<QName> getAttributeNames() {
        return Collections.unmodifiableSet(_attributes.keySet());
    }

    public String getAttributeValue(QName name) {
        return _attributes.get(name);
    }

    public String getAttributeValue(String localName) {
        return _attributes.get(new QName(localName));
    }

    public void setAttributeValue(QName name, String value) {
        if (value == null) {
            _attributes.remove(name);
        } else {
            _attributes.put(name, value);
        }
    }

    public String getText() {
        return _text;
    }
}
