// Stand-in for the XML schema library's attribute declaration: name, value type, required flag, default,
// sub-type (e.g. the expected type of an expression attribute) and description.
package gw.xml.parser2;

public class XMLAttributeDeclaration<T> extends XMLFieldDeclaration {
    private final Class<T> _type;
    private final boolean _required;
    private final String _default;
    private final String _subType;

    public XMLAttributeDeclaration(Class<?> containingClass, String attributeName, Class<T> type, boolean required,
                                   String defaultValue, String subType, String description) {
        super(containingClass, attributeName, description);
        _type = type;
        _required = required;
        _default = defaultValue;
        // an expression attribute declared without a sub-type is of its expression kind
        _subType = subType != null || type == null || !XMLGosuExpression.class.isAssignableFrom(type) ? subType : type.getSimpleName();
    }

    public XMLAttributeDeclaration(Class<?> containingClass, String attributeName, Class<T> type, boolean required,
                                   String defaultValue) {
        this(containingClass, attributeName, type, required, defaultValue, null, null);
    }

    public XMLAttributeDeclaration(Class<?> containingClass, String attributeName, Class<T> type, boolean required) {
        this(containingClass, attributeName, type, required, null, null, null);
    }

    public String getAttributeName() {
        return getName();
    }

    /** The Java type of the attribute's value (String, Boolean, Integer, an enum, XMLGosuExpression ...). */
    public Class<T> getType() {
        return _type;
    }

    @Override
    public boolean isRequired() {
        return _required;
    }

    public String getDefault() {
        return _default;
    }

    public String getSubType() {
        return _subType;
    }
}
