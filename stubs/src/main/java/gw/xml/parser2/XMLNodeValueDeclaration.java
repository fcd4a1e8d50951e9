// Stand-in for the XML schema library's declaration of a node's text content.
package gw.xml.parser2;

public class XMLNodeValueDeclaration<T> extends XMLFieldDeclaration {
    private final boolean _required;

    public XMLNodeValueDeclaration(Class<?> containingClass, Class<T> type, boolean required, String description) {
        super(containingClass, null, description);
        _required = required;
    }

    @Override
    public boolean isRequired() {
        return _required;
    }
}
