// The parsing engine behind XMLParser / PLXMLParser: the JDK's SAX parser builds the node tree (values,
// text, errors with their line), and a walk over the same source text records each element's line and
// column and its layout (raw attribute text, whitespace, comments) for faithful writing back.
package gw.xml.parser2;

import gw.fs.IFile;
import gw.xml.FileNameAndLineNumber;
import gw.xml.XMLNodeFactory;
import gw.xml.XMLParseException;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Consumer;
import javax.xml.namespace.QName;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.DefaultHandler2;

public final class XMLSourceReader {
    private final XMLNodeFactory<Object> _factory;
    private final String _fileName;
    private final File _file;
    private final IFile _iFile;
    private final boolean _includeComments;
    private final Consumer<PLXMLNode> _created;
    private int _lineOffset;
    private int _columnOffset;

    public XMLSourceReader(XMLNodeFactory<Object> factory, String fileName, File file, IFile iFile, boolean includeComments,
                           Consumer<PLXMLNode> created) {
        _factory = factory;
        _fileName = fileName != null ? fileName : (file != null ? file.getPath() : (iFile != null ? iFile.getName() : null));
        _file = file;
        _iFile = iFile;
        _includeComments = includeComments;
        _created = created;
    }

    /** Parses {@code text}; returns the root element's node. Throws XMLParseException with the location on bad XML. */
    public PLXMLNode read(String text) {
        Handler handler = new Handler(text);
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setNamespaceAware(false);
            spf.setValidating(false);
            try {
                spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (Exception e) {
                // not supported by this parser: external DTDs are then read
            }
            SAXParser parser = spf.newSAXParser();
            parser.setProperty("http://xml.org/sax/properties/lexical-handler", handler);
            parser.parse(new InputSource(new StringReader(text)), handler);
        } catch (SAXParseException e) {
            throw new XMLParseException(e.getMessage(), location(e.getLineNumber() + _lineOffset, e.getColumnNumber()), e);
        } catch (SAXException | IOException | javax.xml.parsers.ParserConfigurationException e) {
            throw new XMLParseException(String.valueOf(e.getMessage()), location(0, 0), e);
        }
        if (handler._root == null) {
            throw new XMLParseException("No root element", location(1, 1));
        }
        return handler._root;
    }

    private FileNameAndLineNumber location(int line, int column) {
        if (_iFile != null) {
            return new FileNameAndLineNumber(_iFile, line, column, _fileName);
        }
        return new FileNameAndLineNumber(_file, line, column, _fileName);
    }

    private static QName qname(String raw) {
        int colon = raw.indexOf(':');
        return colon < 0 ? new QName(raw) : new QName("", raw.substring(colon + 1), raw.substring(0, colon));
    }

    private final class Handler extends DefaultHandler2 {
        private final Source _src;
        private final Deque<PLXMLNode> _stack = new ArrayDeque<>();
        private final Deque<StringBuilder> _texts = new ArrayDeque<>();
        private final Deque<Boolean> _cdata = new ArrayDeque<>();
        private PLXMLNode _root;
        private final List<String> _pendingComments = new ArrayList<>();
        private boolean _inCdata;

        Handler(String text) {
            _src = new Source(text);
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes atts) {
            PLXMLNode parent = _stack.peek();
            String before = _src.skipTo(Source.START);
            int[] lc = _src.lineColumn();
            PLXMLNode.SourceLayout layout = new PLXMLNode.SourceLayout();
            _src.readStartTag(layout);
            // an element's column is that of its name, just after the '<'
            FileNameAndLineNumber loc = location(lc[0] + _lineOffset, (lc[0] == 1 ? lc[1] + _columnOffset : lc[1]) + 1);
            QName name = qname(qName);
            Object made = _factory == null ? null : _factory.createNode(name, parent, loc);
            PLXMLNode node = made instanceof PLXMLNode ? (PLXMLNode) made : new PLXMLNode(name);
            if (node.getQName() == null) {
                node.setQName(name);
            }
            node.parseSetLocation(loc);
            XMLNodeInstanceTypeInfo.noteNodeClass(node.getClass());
            for (int i = 0; i < atts.getLength(); i++) {
                String an = atts.getQName(i);
                String value = atts.getValue(i);
                String[] raw = layout.rawAttributes.get(an);
                if (raw != null) {
                    raw[1] = value;
                }
                node.setAttributeValue(an, value);
            }
            layout.rawAttributes.values().removeIf(raw -> raw[1] == null);
            if (parent == null) {
                layout.prolog = before;
            } else {
                layout.before = before;
                layout.beforeParent = parent;
                if (!_pendingComments.isEmpty()) {
                    String comment = String.join("\n", _pendingComments);
                    node.setComment(comment);
                    layout.beforeComment = comment;
                }
                parent.parseAddChild(node);
            }
            _pendingComments.clear();
            node._layout = layout;
            _stack.push(node);
            _texts.push(new StringBuilder());
            _cdata.push(false);
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            PLXMLNode node = _stack.pop();
            StringBuilder sb = _texts.pop();
            boolean cdata = _cdata.pop();
            PLXMLNode.SourceLayout layout = node._layout;
            if (!layout.selfClosing) {
                layout.beforeEnd = _src.skipTo(Source.END);
                _src.readEndTag();
            }
            String text = sb.toString();
            if (text.trim().isEmpty()) {
                text = null;
            }
            node.setText(text);
            layout.textSnapshot = text;
            layout.cdata = cdata;
            _pendingComments.clear();
            if (_stack.isEmpty()) {
                _root = node;
                layout.epilog = _src.rest();
            }
            if (_created != null) {
                _created.accept(node);
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            if (!_texts.isEmpty()) {
                _texts.peek().append(ch, start, length);
                if (_inCdata) {
                    _cdata.pop();
                    _cdata.push(true);
                }
            }
        }

        @Override
        public void ignorableWhitespace(char[] ch, int start, int length) {
            characters(ch, start, length);
        }

        @Override
        public void startCDATA() {
            _inCdata = true;
        }

        @Override
        public void endCDATA() {
            _inCdata = false;
        }

        @Override
        public void comment(char[] ch, int start, int length) {
            PLXMLNode parent = _stack.peek();
            if (parent == null) {
                return;
            }
            String content = new String(ch, start, length);
            int at = _includeComments ? _src.findComment(content) : -1;
            PLXMLNode commented = at >= 0 ? parseCommented(content, at) : null;
            if (commented == null) {
                _pendingComments.add(content);
                return;
            }
            PLXMLNode.SourceLayout layout = commented._layout;
            layout.before = _src.skipToPosition(at);
            layout.beforeParent = parent;
            _src.readComment();
            if (!_pendingComments.isEmpty()) {
                String comment = String.join("\n", _pendingComments);
                commented.setComment(comment);
                layout.beforeComment = comment;
                _pendingComments.clear();
            }
            parent.parseAddChild(commented);
        }

        private PLXMLNode parseCommented(String content, int at) {
            String trimmed = content.trim();
            if (!trimmed.startsWith("<") || !trimmed.endsWith(">")) {
                return null;
            }
            int[] lc = _src.lineColumn(at + 4 + content.indexOf('<'));
            XMLSourceReader inner = new XMLSourceReader(_factory, _fileName, _file, _iFile, false, _created);
            inner._lineOffset = _lineOffset + lc[0] - 1;
            inner._columnOffset = lc[1] - 1;
            try {
                PLXMLNode node = inner.read(trimmed);
                node.setCommented(true);
                PLXMLNode.SourceLayout layout = node._layout;
                layout.prolog = null;
                layout.epilog = null;
                layout.commentLead = content.substring(0, content.indexOf(trimmed));
                layout.commentTrail = content.substring(content.indexOf(trimmed) + trimmed.length());
                return node;
            } catch (XMLParseException e) {
                return null;
            }
        }
    }

    /** Walks the raw source text alongside the SAX events. */
    private static final class Source {
        static final int START = 0;
        static final int END = 1;
        static final int COMMENT = 2;

        private final String _s;
        private int _pos;
        private final int[] _lineStarts;

        Source(String s) {
            _s = s;
            List<Integer> starts = new ArrayList<>();
            starts.add(0);
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == '\n') {
                    starts.add(i + 1);
                }
            }
            _lineStarts = starts.stream().mapToInt(Integer::intValue).toArray();
        }

        /** Skips text, comments, CDATA, PIs and DOCTYPE up to the next markup of {@code kind}; returns what was skipped. */
        String skipTo(int kind) {
            int start = _pos;
            _pos = find(_pos, kind);
            return _s.substring(start, _pos);
        }

        /** Position of the next comment holding exactly {@code content}, or -1. */
        int findComment(String content) {
            int p = _pos;
            while (p < _s.length()) {
                int lt = find(p, COMMENT);
                if (lt >= _s.length()) {
                    return -1;
                }
                if (_s.startsWith(content, lt + 4) && _s.startsWith("-->", lt + 4 + content.length())) {
                    return lt;
                }
                p = after(lt, "-->");
            }
            return -1;
        }

        String skipToPosition(int pos) {
            String skipped = _s.substring(_pos, pos);
            _pos = pos;
            return skipped;
        }

        private int find(int p, int kind) {
            int n = _s.length();
            while (p < n) {
                int lt = _s.indexOf('<', p);
                if (lt < 0) {
                    return n;
                }
                if (_s.startsWith("<!--", lt)) {
                    if (kind == COMMENT) {
                        return lt;
                    }
                    p = after(lt, "-->");
                } else if (_s.startsWith("<![CDATA[", lt)) {
                    p = after(lt, "]]>");
                } else if (_s.startsWith("<?", lt)) {
                    p = after(lt, "?>");
                } else if (_s.startsWith("<!", lt)) {
                    p = afterDoctype(lt);
                } else if (_s.startsWith("</", lt)) {
                    if (kind == END) {
                        return lt;
                    }
                    p = lt + 2;
                } else {
                    if (kind == START) {
                        return lt;
                    }
                    p = lt + 1;
                }
            }
            return n;
        }

        private int after(int from, String end) {
            int i = _s.indexOf(end, from + 2);
            return i < 0 ? _s.length() : i + end.length();
        }

        private int afterDoctype(int from) {
            int depth = 0;
            for (int i = from + 2; i < _s.length(); i++) {
                char c = _s.charAt(i);
                if (c == '[') {
                    depth++;
                } else if (c == ']') {
                    depth--;
                } else if (c == '>' && depth <= 0) {
                    return i + 1;
                }
            }
            return _s.length();
        }

        int[] lineColumn() {
            return lineColumn(_pos);
        }

        int[] lineColumn(int pos) {
            int lo = 0;
            int hi = _lineStarts.length - 1;
            while (lo < hi) {
                int mid = (lo + hi + 1) >>> 1;
                if (_lineStarts[mid] <= pos) {
                    lo = mid;
                } else {
                    hi = mid - 1;
                }
            }
            return new int[] {lo + 1, pos - _lineStarts[lo] + 1};
        }

        void readStartTag(PLXMLNode.SourceLayout layout) {
            int n = _s.length();
            _pos++;
            while (_pos < n && !isSpace(_s.charAt(_pos)) && _s.charAt(_pos) != '/' && _s.charAt(_pos) != '>') {
                _pos++;
            }
            while (_pos < n) {
                int wsStart = _pos;
                while (_pos < n && isSpace(_s.charAt(_pos))) {
                    _pos++;
                }
                String ws = _s.substring(wsStart, _pos);
                if (_pos >= n) {
                    return;
                }
                char c = _s.charAt(_pos);
                if (c == '/' || c == '>') {
                    layout.startTagEnd = ws;
                    layout.selfClosing = c == '/';
                    _pos = c == '/' ? Math.min(n, _pos + 2) : _pos + 1;
                    return;
                }
                int nameStart = _pos;
                while (_pos < n && !isSpace(_s.charAt(_pos)) && _s.charAt(_pos) != '=') {
                    _pos++;
                }
                String name = _s.substring(nameStart, _pos);
                while (_pos < n && _s.charAt(_pos) != '"' && _s.charAt(_pos) != '\'') {
                    _pos++;
                }
                if (_pos >= n) {
                    return;
                }
                char q = _s.charAt(_pos);
                int close = _s.indexOf(q, _pos + 1);
                _pos = close < 0 ? n : close + 1;
                layout.rawAttributes.put(name, new String[] {_s.substring(wsStart, _pos), null, ws});
                if (ws.indexOf('\n') >= 0) {
                    layout.attributesMultiline = true;
                }
            }
        }

        void readEndTag() {
            int gt = _s.indexOf('>', _pos);
            _pos = gt < 0 ? _s.length() : gt + 1;
        }

        void readComment() {
            _pos = after(_pos, "-->");
        }

        String rest() {
            String r = _s.substring(_pos);
            _pos = _s.length();
            return r;
        }

        private static boolean isSpace(char c) {
            return c == ' ' || c == '\t' || c == '\n' || c == '\r';
        }
    }
}
