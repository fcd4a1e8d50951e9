// Stand-in for the platform's factory of node types: one IXmlNodeType per node class.
package gw.xml.parser2;

import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeLoader;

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

        /** The type of the superclass node class; null above the node classes. */
        public IType getSupertype() {
            Class<?> sup = _class.getSuperclass();
            return sup != null && sup != PLXMLNode.class && PLXMLNode.class.isAssignableFrom(sup) ? getType(sup) : null;
        }

        public ITypeLoader getTypeLoader() {
            return null;
        }

        @Override
        public String toString() {
            return getName();
        }
    }
}
