// Stand-in for the XML library's parse failure, carrying where in the file it happened.
package gw.xml;

public class XMLParseException extends RuntimeException {
    private final FileNameAndLineNumber _location;

    public XMLParseException(String message, FileNameAndLineNumber location) {
        this(message, location, null);
    }

    public XMLParseException(String message, FileNameAndLineNumber location, Throwable cause) {
        super(location == null ? message : message + " (" + location + ")", cause);
        _location = location;
    }

    public FileNameAndLineNumber getLocation() {
        return _location;
    }

    public int getLineNumber() {
        return _location == null ? -1 : _location.getLineNumber();
    }
}
