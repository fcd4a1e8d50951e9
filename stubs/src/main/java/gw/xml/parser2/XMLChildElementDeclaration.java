// Stand-in for the XML schema library's single child element declaration (at most one such child).
package gw.xml.parser2;

public class XMLChildElementDeclaration<T extends PLXMLNode> extends XMLFieldDeclaration {
    private final Class<T> _elementClass;
    private final boolean _required;

    public XMLChildElementDeclaration(Class<?> containingClass, String elementName, Class<T> elementClass,
                                      boolean required, String description) {
        super(containingClass, elementName, description);
        _elementClass = elementClass;
        _required = required;
    }

    public XMLChildElementDeclaration(Class<?> containingClass, String elementName, Class<T> elementClass, boolean required) {
        this(containingClass, elementName, elementClass, required, null);
    }

    public XMLChildElementDeclaration(Class<?> containingClass, String elementName, Class<T> elementClass) {
        this(containingClass, elementName, elementClass, false, null);
    }

    public String getElementName() {
        return getName();
    }

    public Class<T> getElementClass() {
        return _elementClass;
    }

    @Override
    public boolean isRequired() {
        return _required;
    }

    /** True when {@code node} belongs in this field. */
    public boolean accepts(PLXMLNode node) {
        return XMLChildListDeclaration.matches(getName(), _elementClass, node);
    }
}
