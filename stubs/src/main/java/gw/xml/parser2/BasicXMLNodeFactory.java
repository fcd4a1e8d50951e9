// Stand-in for the platform's plain node factory: a PLXMLNode for every element, or the node class
// registered for the element name (subclasses register theirs).
package gw.xml.parser2;

import gw.xml.FileNameAndLineNumber;
import gw.xml.XMLNodeFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.xml.namespace.QName;

public class BasicXMLNodeFactory implements XMLNodeFactory<PLXMLNode> {
    public static final BasicXMLNodeFactory INSTANCE = new BasicXMLNodeFactory();

    private final Map<String, Class<? extends PLXMLNode>> _classes = new ConcurrentHashMap<>();

    public void register(String elementName, Class<? extends PLXMLNode> nodeClass) {
        _classes.put(elementName, nodeClass);
        XMLNodeInstanceTypeInfo.noteNodeClass(nodeClass);
    }

    /** The node class for the element; PLXMLNode when none is registered. */
    protected Class<? extends PLXMLNode> getNodeClass(QName name) {
        Class<? extends PLXMLNode> c = _classes.get(name.getLocalPart());
        return c != null ? c : PLXMLNode.class;
    }

    public PLXMLNode createNode(QName name, PLXMLNode parent, FileNameAndLineNumber location) {
        Class<? extends PLXMLNode> c = getNodeClass(name);
        PLXMLNode node;
        try {
            node = c == PLXMLNode.class ? new PLXMLNode() : c.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create node " + c.getName() + " for <" + name.getLocalPart() + ">", e);
        }
        node.setQName(name);
        if (location != null) {
            node.parseSetLocation(location);
        }
        return node;
    }
}
