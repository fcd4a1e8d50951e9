// Stand-in for the platform's factory of node types: one IXmlNodeType per node class.
package gw.xml.parser2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class XMLNodeIntrinsicTypeFactory {
    private static final Map<Class<?>, IXmlNodeType> TYPES = new ConcurrentHashMap<>();

    private XMLNodeIntrinsicTypeFactory() {
    }

    /** The type of a node class (a PLXMLNode subclass). */
    @SuppressWarnings("unchecked")
    public static IXmlNodeType getType(Class<?> nodeClass) {
        if (nodeClass == null) {
            return null;
        }
        if (!PLXMLNode.class.isAssignableFrom(nodeClass)) {
            throw new IllegalArgumentException(nodeClass.getName() + " is not an XML node class");
        }
        return TYPES.computeIfAbsent(nodeClass, c -> new NodeType((Class<? extends PLXMLNode>) c));
    }

    private static final class NodeType implements IXmlNodeType {
        private final Class<? extends PLXMLNode> _class;

        NodeType(Class<? extends PLXMLNode> c) {
            _class = c;
        }

        public String getName() {
            return _class.getName();
        }

        public Class<? extends PLXMLNode> getNodeClass() {
            return _class;
        }

        public XMLNodeInstanceTypeInfo getTypeInfo() {
            return XMLNodeInstanceTypeInfo.forClass(_class);
        }

        @Override
        public String toString() {
            return getName();
        }
    }
}
