// Stand-in for the platform's property view of a node attribute: name, value type, read and write through
// the node's attribute text.
package gw.xml.parser2;

import gw.lang.reflect.FeatureCategory;
import gw.lang.reflect.IPresentationInfo;
import gw.lang.reflect.IPropertyAccessor;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.java.JavaTypes;

public class XMLAttributePropertyInfo implements IPropertyInfo {
    /** Property type of expression attributes and of statement (code) attributes. */
    public static final IType EXPRESSION_TYPE = JavaTypes.getSystemType(XMLGosuExpression.class);
    public static final IType STATEMENT_TYPE = JavaTypes.getSystemType(XMLGosuExpression.Statement.class);

    private final XMLNodeInstanceTypeInfo _owner;
    private final XMLAttributeDeclaration<?> _decl;

    public XMLAttributePropertyInfo(XMLNodeInstanceTypeInfo owner, XMLAttributeDeclaration<?> decl) {
        _owner = owner;
        _decl = decl;
    }

    public String getName() {
        return _decl.getAttributeName();
    }

    public String getDescription() {
        return _decl.getDescription();
    }

    public IType getOwnersType() {
        return JavaTypes.getSystemType(_owner.getNodeClass());
    }

    /** EXPRESSION_TYPE / STATEMENT_TYPE for expression attributes, else the type of the declared value class. */
    public IType getFeatureType() {
        Class<?> type = _decl.getType() == null ? String.class : _decl.getType();
        if (type == XMLGosuExpression.class) {
            return EXPRESSION_TYPE;
        }
        if (type == XMLGosuExpression.Statement.class) {
            return STATEMENT_TYPE;
        }
        return JavaTypes.getSystemType(type);
    }

    public IPropertyAccessor getAccessor() {
        return new IPropertyAccessor() {
            public Object getValue(Object ctx) {
                return XMLAttributePropertyInfo.this.getValue((PLXMLNode) ctx);
            }

            public void setValue(Object ctx, Object value) {
                XMLAttributePropertyInfo.this.setValue((PLXMLNode) ctx, value);
            }
        };
    }

    public IPresentationInfo getPresentationInfo() {
        return new IPresentationInfo() {
            public FeatureCategory getCategory() {
                return XMLNodeMetadataBuilder.DEFAULT_XML_NODE_ATTRIBUTE_CATEGORY;
            }

            public String getDefaultValue() {
                return _decl.getDefault();
            }

            public boolean isPresentable() {
                return true;
            }

            /** The identifying attribute (id, else name) is the primary one. */
            public boolean isPrimary() {
                String n = getName();
                return n.equals("id") || (n.equals("name") && _owner.getAttribute("id") == null);
            }

            public boolean isRequired() {
                return _decl.isRequired();
            }

            public boolean isMultiLine() {
                return XMLGosuExpression.Statement.class.isAssignableFrom(_decl.getType());
            }

            public String getCharacterMask() {
                return null;
            }
        };
    }

    public boolean isReadable() {
        return true;
    }

    public boolean isWritable() {
        return true;
    }

    public boolean isStatic() {
        return false;
    }

    public boolean isPublic() {
        return true;
    }

    public boolean isHidden() {
        return false;
    }

    public boolean isScriptable() {
        return true;
    }

    public boolean isDeprecated() {
        return false;
    }

    /** The attribute as its declared Java type (text for String, parsed for Boolean/Integer/enums, an expression object for expressions). */
    public Object getValue(PLXMLNode node) {
        return toValue(_decl, node, node.getAttributeValue(_decl));
    }

    public void setValue(PLXMLNode node, Object value) {
        node.setAttributeValue(_decl, toText(value));
    }

    static Object toValue(XMLAttributeDeclaration<?> decl, PLXMLNode node, String text) {
        Class<?> type = decl.getType();
        if (text == null && node != null && type != null && XMLGosuExpression.class.isAssignableFrom(type)) {
            // an absent expression attribute is an empty expression that still knows its node
            return XMLGosuExpression.create(type, node, decl, null);
        }
        if (text == null || type == null || type == String.class || type == Object.class) {
            return text;
        }
        try {
            if (type == Boolean.class || type == boolean.class) {
                return Boolean.valueOf(text.trim());
            }
            if (type == Integer.class || type == int.class) {
                return Integer.valueOf(text.trim());
            }
            if (type == Long.class || type == long.class) {
                return Long.valueOf(text.trim());
            }
            if (type.isEnum()) {
                for (Object c : type.getEnumConstants()) {
                    if (((Enum<?>) c).name().equalsIgnoreCase(text.trim())) {
                        return c;
                    }
                }
                return null;
            }
            if (XMLGosuExpression.class.isAssignableFrom(type)) {
                return XMLGosuExpression.create(type, node, decl, text);
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
        return text;
    }

    static String toText(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof XMLGosuExpression) {
            return ((XMLGosuExpression) value).getExpression();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        return value.toString();
    }

    static boolean isValidValue(XMLAttributeDeclaration<?> decl, String text) {
        Class<?> type = decl.getType();
        if (type == Boolean.class || type == boolean.class) {
            String t = text.trim();
            return t.equals("true") || t.equals("false");
        }
        if (type == Integer.class || type == int.class || type == Long.class || type == long.class || (type != null && type.isEnum())) {
            return toValue(decl, null, text) != null;
        }
        return true;
    }
}
