// Stand-in for the XML library's node writer: the target, the format and whether the XML declaration
// (or the source file's prolog) is written before the root element.
package gw.xml;

import java.io.IOException;
import java.io.Writer;

public class XMLNodeWriter {
    private final Writer _writer;
    private final IXMLNodeFormat _format;
    private final boolean _includeProlog;

    public XMLNodeWriter(Writer writer, IXMLNodeFormat format, boolean includeProlog) {
        _writer = writer;
        _format = format == null ? IXMLNodeFormat.DEFAULT : format;
        _includeProlog = includeProlog;
    }

    public Writer getWriter() {
        return _writer;
    }

    public IXMLNodeFormat getFormat() {
        return _format;
    }

    public boolean isIncludeProlog() {
        return _includeProlog;
    }

    public XMLNodeWriter write(String s) throws IOException {
        _writer.write(s);
        return this;
    }
}
