// Writes a PLXMLNode tree as XML text. DIFF_FRIENDLY reuses the source layout kept by the parser (attribute
// text, whitespace, comments, self-closing tags) for every part that did not change, so an unchanged tree
// gives back its source text; new parts get one attribute a line and two-space indentation.
package gw.xml.parser2;

import gw.xml.IXMLNodeFormat;
import gw.xml.XMLNodeWriter;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;

final class XMLTreeWriter {
    private static final String UNIT = "  ";

    private final IXMLNodeFormat _format;
    private final boolean _keep;
    private final StringBuilder _out = new StringBuilder();

    private XMLTreeWriter(IXMLNodeFormat format) {
        _format = format;
        _keep = format == IXMLNodeFormat.DIFF_FRIENDLY;
    }

    static void write(PLXMLNode node, XMLNodeWriter writer) throws IOException {
        XMLTreeWriter w = new XMLTreeWriter(writer.getFormat());
        PLXMLNode.SourceLayout l = node._layout;
        boolean document = writer.isIncludeProlog() && node.getParent() == null;
        if (document) {
            if (w._keep && l != null && l.prolog != null) {
                w._out.append(l.prolog);
            } else {
                w._out.append("<?xml version=\"1.0\"?>").append(w.newline());
            }
        }
        w.element(node, "");
        if (document) {
            if (w._keep && l != null && l.epilog != null) {
                w._out.append(l.epilog);
            } else {
                w._out.append(w.newline());
            }
        }
        writer.write(w._out.toString());
    }

    private String newline() {
        return _format == IXMLNodeFormat.COMPACT ? "" : "\n";
    }

    private void element(PLXMLNode node, String indent) {
        PLXMLNode.SourceLayout l = _keep ? node._layout : null;
        if (node.isCommented()) {
            _out.append("<!--").append(l != null ? l.commentLead : "");
        }
        String name = name(node);
        _out.append('<').append(name);
        boolean multiline = l != null ? l.attributesMultiline : _keep && multilineLike(node);
        String attrSep = "\n" + indent + UNIT;
        if (l != null) {
            for (String[] raw : l.rawAttributes.values()) {
                if (raw[2].contains("\n")) {
                    attrSep = raw[2];
                }
            }
        }
        for (Map.Entry<String, String> a : node.getAttributes().entrySet()) {
            String[] raw = l != null ? l.rawAttributes.get(a.getKey()) : null;
            if (raw != null && raw[1].equals(a.getValue())) {
                _out.append(raw[0]);
            } else {
                _out.append(raw != null ? raw[2] : (multiline ? attrSep : " "));
                _out.append(a.getKey()).append("=\"").append(escape(a.getValue(), true)).append('"');
            }
        }
        if (l != null) {
            _out.append(l.startTagEnd);
        }
        String text = node.getText();
        boolean rawContent = l != null && l.beforeEnd != null && Objects.equals(text, l.textSnapshot);
        if (node.getChildren().isEmpty() && (text == null || text.isEmpty())) {
            if (rawContent && !l.selfClosing) {
                _out.append('>').append(l.beforeEnd).append("</").append(name).append('>');
            } else if (l != null && !l.selfClosing && l.beforeEnd != null) {
                _out.append("></").append(name).append('>');
            } else {
                _out.append("/>");
            }
        } else {
            _out.append('>');
            String childIndent = indent + UNIT;
            for (PLXMLNode child : node.getChildren()) {
                PLXMLNode.SourceLayout cl = child._layout;
                if (rawContent && cl != null && cl.beforeParent == node && cl.before != null && cl.before.contains("\n")) {
                    childIndent = cl.before.substring(cl.before.lastIndexOf('\n') + 1);
                    break;
                }
            }
            if (!rawContent && text != null && !text.isEmpty()) {
                _out.append(textOut(text, l != null && l.cdata));
            }
            for (PLXMLNode child : node.getChildren()) {
                PLXMLNode.SourceLayout cl = child._layout;
                boolean rawBefore = rawContent && cl != null && cl.beforeParent == node && cl.before != null
                    && Objects.equals(cl.beforeComment, child.getComment());
                String childOwnIndent = childIndent;
                if (rawBefore) {
                    _out.append(cl.before);
                    if (cl.before.contains("\n")) {
                        childOwnIndent = cl.before.substring(cl.before.lastIndexOf('\n') + 1);
                    }
                } else {
                    String sep = _format == IXMLNodeFormat.COMPACT ? "" : "\n" + childIndent;
                    if (child.getComment() != null && !child.isCommented()) {
                        _out.append(sep).append("<!--").append(child.getComment()).append("-->");
                    }
                    _out.append(sep);
                }
                element(child, childOwnIndent);
            }
            if (rawContent) {
                _out.append(l.beforeEnd);
            } else if (!node.getChildren().isEmpty() && _format != IXMLNodeFormat.COMPACT) {
                _out.append('\n').append(indent);
            }
            _out.append("</").append(name).append('>');
        }
        if (node.isCommented()) {
            _out.append(l != null ? l.commentTrail : "").append("-->");
        }
    }

    /** A new node follows its siblings' (else its parent's) attribute layout; one attribute a line by default. */
    private static boolean multilineLike(PLXMLNode node) {
        PLXMLNode parent = node.getParent();
        if (parent == null) {
            return true;
        }
        for (PLXMLNode sibling : parent.getChildren()) {
            if (sibling._layout != null && !sibling._layout.rawAttributes.isEmpty()) {
                return sibling._layout.attributesMultiline;
            }
        }
        if (parent._layout != null && !parent._layout.rawAttributes.isEmpty()) {
            return parent._layout.attributesMultiline;
        }
        return true;
    }

    private static String name(PLXMLNode node) {
        javax.xml.namespace.QName q = node.getQName();
        if (q == null) {
            return node.getClass().getSimpleName();
        }
        return q.getPrefix() == null || q.getPrefix().isEmpty() ? q.getLocalPart() : q.getPrefix() + ":" + q.getLocalPart();
    }

    private static String textOut(String text, boolean cdata) {
        if ((cdata || (text.contains("\n") && (text.contains("<") || text.contains("&"))))) {
            return "<![CDATA[" + text.replace("]]>", "]]]]><![CDATA[>") + "]]>";
        }
        return escape(text, false);
    }

    static String escape(String s, boolean attribute) {
        StringBuilder sb = new StringBuilder(s.length() + 8);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append(attribute ? ">" : "&gt;"); break;
                case '"': sb.append(attribute ? "&quot;" : "\""); break;
                case '\n': sb.append(attribute ? "&#10;" : "\n"); break;
                case '\r': sb.append("&#13;"); break;
                case '\t': sb.append(attribute ? "&#9;" : "\t"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
