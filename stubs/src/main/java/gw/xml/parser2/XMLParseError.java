// Stand-in for the platform's XML parse/validation error (or warning) tied to a node and location.
package gw.xml.parser2;

import gw.xml.FileNameAndLineNumber;

import java.util.Objects;

public class XMLParseError implements IXMLParseIssue {
    private final String _message;
    private final PLXMLNode _node;
    private final String _attribute;
    private final FileNameAndLineNumber _location;
    private final boolean _warning;

    public XMLParseError(String message, PLXMLNode node, String attribute, FileNameAndLineNumber location, boolean warning) {
        _message = message;
        _node = node;
        _attribute = attribute;
        _location = location != null ? location : (node != null ? node.getLocation() : null);
        _warning = warning;
    }

    public XMLParseError(String message, PLXMLNode node, String attribute) {
        this(message, node, attribute, null, false);
    }

    public XMLParseError(String message, PLXMLNode node) {
        this(message, node, null, null, false);
    }

    public XMLParseError(String message, FileNameAndLineNumber location) {
        this(message, null, null, location, false);
    }

    public String getUIMessage() {
        return _message;
    }

    public PLXMLNode getNode() {
        return _node;
    }

    public String getAttribute() {
        return _attribute;
    }

    public FileNameAndLineNumber getFileNameAndLineNumber() {
        return _location;
    }

    public boolean isWarning() {
        return _warning;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof XMLParseError)) {
            return false;
        }
        XMLParseError e = (XMLParseError) o;
        return _warning == e._warning && Objects.equals(_message, e._message) && _node == e._node
            && Objects.equals(_attribute, e._attribute) && Objects.equals(_location, e._location);
    }

    @Override
    public int hashCode() {
        return Objects.hash(_message, _attribute, _location);
    }

    @Override
    public String toString() {
        return (_location == null ? "" : _location + ": ") + _message;
    }
}
