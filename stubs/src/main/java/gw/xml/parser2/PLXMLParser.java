// Stand-in for the platform's XML parser: XMLParser plus a callback told about each node made (e.g. the
// PCF node map collecting nodes by id).
package gw.xml.parser2;

import gw.xml.XMLNodeFactory;
import gw.xml.XMLParser;

public class PLXMLParser<T> extends XMLParser<T> {
    /** Told about every node once its element has been read. */
    public interface NodeCreationCallback {
        void nodeCreated(PLXMLNode node);
    }

    private NodeCreationCallback _callback;

    public PLXMLParser(XMLNodeFactory<T> factory) {
        super(factory);
    }

    public void setCreationCallback(NodeCreationCallback callback) {
        _callback = callback;
    }

    @Override
    protected void nodeCreated(PLXMLNode node) {
        if (_callback != null) {
            _callback.nodeCreated(node);
        }
    }
}
