// Stand-in for the XML library's parser: reads XML (JDK SAX parser, Locator for errors) into a tree of
// PLXMLNode made by the node factory, with attributes in order, text, comments, locations and the source
// layout that lets an unchanged tree be written back as the same text.
package gw.xml;

import gw.fs.IFile;
import gw.xml.parser2.IXMLParseIssue;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLParseError;
import gw.xml.parser2.XMLSourceReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XMLParser<T> {
    private static final Pattern ENCODING = Pattern.compile("^<\\?xml[^>]*encoding\\s*=\\s*[\"']([A-Za-z0-9._-]+)[\"']");

    private final XMLNodeFactory<T> _factory;

    public XMLParser(XMLNodeFactory<T> factory) {
        _factory = factory;
    }

    public T parseFile(File file) {
        try {
            return parseText(decode(Files.readAllBytes(file.toPath())), file.getPath(), file, null, false, null);
        } catch (IOException e) {
            throw new XMLParseException("Cannot read " + file + ": " + e.getMessage(), new FileNameAndLineNumber(file, 0), e);
        }
    }

    public T parseString(String text, String fileName) {
        return parseText(text, fileName, null, null, false, null);
    }

    public T parseReader(Reader reader, File file, boolean includeComments, Collection<IXMLParseIssue> issues) {
        return parseText(read(reader, file == null ? null : file.getPath()), file == null ? null : file.getPath(), file, null,
            includeComments, issues);
    }

    public T parse(Reader reader, String fileName, IFile file, boolean includeComments, Collection<IXMLParseIssue> issues) {
        return parseText(read(reader, fileName), fileName, null, file, includeComments, issues);
    }

    public T parse(InputStream in, String fileName, IFile file, boolean includeComments, Collection<IXMLParseIssue> issues) {
        return parseText(decode(readBytes(in, fileName)), fileName, null, file, includeComments, issues);
    }

    /** Hook for subclasses: called once for each node after its element is complete. */
    protected void nodeCreated(PLXMLNode node) {
    }

    @SuppressWarnings("unchecked")
    protected T parseText(String text, String fileName, File file, IFile iFile, boolean includeComments,
                          Collection<IXMLParseIssue> issues) {
        XMLSourceReader reader = new XMLSourceReader((XMLNodeFactory<Object>) _factory, fileName, file, iFile,
            includeComments, this::nodeCreated);
        try {
            return (T) reader.read(text);
        } catch (XMLParseException e) {
            if (issues != null) {
                issues.add(new XMLParseError(e.getMessage(), e.getLocation()));
            }
            throw e;
        }
    }

    private static String read(Reader reader, String name) {
        try {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[8192];
            int n;
            while ((n = reader.read(buf)) > 0) {
                sb.append(buf, 0, n);
            }
            return sb.toString();
        } catch (IOException e) {
            throw new XMLParseException("Cannot read " + name + ": " + e.getMessage(), null, e);
        }
    }

    private static byte[] readBytes(InputStream in, String name) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new XMLParseException("Cannot read " + name + ": " + e.getMessage(), null, e);
        }
    }

    /** Decodes by byte-order mark, else the XML declaration's encoding, else UTF-8. */
    static String decode(byte[] bytes) {
        if (bytes.length >= 3 && (bytes[0] & 0xff) == 0xEF && (bytes[1] & 0xff) == 0xBB && (bytes[2] & 0xff) == 0xBF) {
            return new String(bytes, 3, bytes.length - 3, StandardCharsets.UTF_8);
        }
        if (bytes.length >= 2 && (bytes[0] & 0xff) == 0xFE && (bytes[1] & 0xff) == 0xFF) {
            return new String(bytes, 2, bytes.length - 2, StandardCharsets.UTF_16BE);
        }
        if (bytes.length >= 2 && (bytes[0] & 0xff) == 0xFF && (bytes[1] & 0xff) == 0xFE) {
            return new String(bytes, 2, bytes.length - 2, StandardCharsets.UTF_16LE);
        }
        String head = new String(bytes, 0, Math.min(bytes.length, 200), StandardCharsets.ISO_8859_1);
        Matcher m = ENCODING.matcher(head);
        Charset cs = StandardCharsets.UTF_8;
        if (m.find()) {
            try {
                cs = Charset.forName(m.group(1));
            } catch (RuntimeException e) {
                // unknown encoding names fall back to UTF-8
            }
        }
        return new String(bytes, cs);
    }
}
