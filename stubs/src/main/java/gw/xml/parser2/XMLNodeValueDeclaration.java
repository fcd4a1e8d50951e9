// Stand-in for the XML schema library's declaration of a node's text content.
package gw.xml.parser2;

public class XMLNodeValueDeclaration<T> extends XMLFieldDeclaration {
    private final Class<T> _type;
    private final boolean _required;

    public XMLNodeValueDeclaration(Class<?> containingClass, Class<T> type, boolean required, String description) {
        super(containingClass, null, description);
        _type = type;
        _required = required;
    }

    public XMLNodeValueDeclaration(Class<?> containingClass, Class<T> type, boolean required) {
        this(containingClass, type, required, null);
    }

    public Class<T> getType() {
        return _type;
    }

    @Override
    public boolean isRequired() {
        return _required;
    }
}
