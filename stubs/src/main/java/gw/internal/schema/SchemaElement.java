// Base of the stand-in typed XML document classes (gw.internal.schema.*): read from and written to
// XML through the XML library's generic element; names are matched by local name.
package gw.internal.schema;

import gw.xml.XmlElement;
import gw.xml.XmlSerializationOptions;

import javax.xml.namespace.QName;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public abstract class SchemaElement {
    /** The element's local name. */
    protected abstract String elementName();

    /** Fills this object from the element. */
    protected abstract void read(XmlElement e);

    /** Adds this object's attributes and children to the (empty) element. */
    protected abstract void write(XmlElement e);

    public XmlElement toXmlElement() {
        XmlElement e = new XmlElement(new QName(elementName()));
        write(e);
        return e;
    }

    public String asUTFString() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        serialize(toXmlElement(), sb, 0);
        return sb.toString();
    }

    public byte[] bytes() {
        return asUTFString().getBytes(StandardCharsets.UTF_8);
    }

    /** Writes the document as UTF-8; a failing stream throws UncheckedIOException. */
    public void writeTo(OutputStream out) {
        try {
            out.write(bytes());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * This stub ignores the options and always writes the same UTF-8 text. Gosu's XML
     * serialization applies the given options.
     */
    public void writeTo(OutputStream out, XmlSerializationOptions options) {
        writeTo(out);
    }

    @Override
    public String toString() {
        return asUTFString();
    }

    protected static String attr(XmlElement e, String name) {
        return e.getAttributeValue(name);
    }

    protected static void attr(XmlElement e, String name, Object value) {
        if (value != null) {
            e.setAttributeValue(new QName(name), value.toString());
        }
    }

    /** The first child element of that local name, or null. */
    protected static XmlElement child(XmlElement e, String name) {
        for (XmlElement c : e.getChildren()) {
            if (c.getQName().getLocalPart().equals(name)) {
                return c;
            }
        }
        return null;
    }

    protected static <T extends SchemaElement> T read(T target, XmlElement e) {
        if (e == null) {
            return null;
        }
        target.read(e);
        return target;
    }

    protected static void add(XmlElement parent, SchemaElement child) {
        if (child != null) {
            parent.addChild(child.toXmlElement());
        }
    }

    /** A QName written as {namespace}local. */
    protected static QName qname(String text) {
        return text == null ? null : QName.valueOf(text);
    }

    private static void serialize(XmlElement e, StringBuilder sb, int indent) {
        // Only local names are written, so namespace URIs and prefixes are lost. Real XML
        // serialization keeps an element's namespace.
        indent(sb, indent).append('<').append(e.getQName().getLocalPart());
        for (QName a : e.getAttributeNames()) {
            sb.append(' ').append(a.getLocalPart()).append("=\"").append(escape(e.getAttributeValue(a))).append('"');
        }
        if (e.getChildren().isEmpty() && e.getText() == null) {
            sb.append("/>\n");
            return;
        }
        sb.append('>');
        if (e.getText() != null) {
            sb.append(escape(e.getText()));
        }
        if (!e.getChildren().isEmpty()) {
            sb.append('\n');
            for (XmlElement c : e.getChildren()) {
                serialize(c, sb, indent + 1);
            }
            indent(sb, indent);
        }
        sb.append("</").append(e.getQName().getLocalPart()).append(">\n");
    }

    private static StringBuilder indent(StringBuilder sb, int indent) {
        for (int i = 0; i < indent; i++) {
            sb.append("  ");
        }
        return sb;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
