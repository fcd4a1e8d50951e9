// Stand-in for the XML library's failure of parsing, validating or fetching XML.
package gw.xml;

public class XmlException extends RuntimeException {
    public XmlException(String message, Throwable cause) {
        super(message, cause);
    }
}
