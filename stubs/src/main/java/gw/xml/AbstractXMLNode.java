// Stand-in for the XML library's base node class; the working tree lives in parser2.PLXMLNode.
package gw.xml;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public abstract class AbstractXMLNode implements IXMLNode {
    public abstract void writeTo(XMLNodeWriter writer) throws IOException;

    public void writeTo(Writer writer, IXMLNodeFormat format) throws IOException {
        writeTo(new XMLNodeWriter(writer, format, getParent() == null));
        writer.flush();
    }

    /** Writes UTF-8 bytes. */
    public void writeTo(OutputStream out, IXMLNodeFormat format) throws IOException {
        Writer w = new java.io.OutputStreamWriter(out, java.nio.charset.StandardCharsets.UTF_8);
        writeTo(w, format);
        w.flush();
    }

    public void writeTo(File file, IXMLNodeFormat format) throws IOException {
        try (OutputStream out = new java.io.FileOutputStream(file)) {
            writeTo(out, format);
        }
    }

    public String asString(IXMLNodeFormat format) {
        java.io.StringWriter sw = new java.io.StringWriter();
        try {
            writeTo(sw, format);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return sw.toString();
    }
}
