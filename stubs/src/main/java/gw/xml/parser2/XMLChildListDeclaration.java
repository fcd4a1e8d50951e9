// Stand-in for the XML schema library's repeated child element declaration (minOccurs..maxOccurs, -1 unbounded).
package gw.xml.parser2;

public class XMLChildListDeclaration<T extends PLXMLNode> extends XMLFieldDeclaration {
    private final Class<T> _elementClass;
    private final int _minOccurs;
    private final int _maxOccurs;

    public XMLChildListDeclaration(Class<?> containingClass, String elementName, Class<T> elementClass,
                                   int minOccurs, int maxOccurs, String description) {
        super(containingClass, elementName, description);
        _elementClass = elementClass;
        _minOccurs = minOccurs;
        _maxOccurs = maxOccurs;
    }

    public XMLChildListDeclaration(Class<?> containingClass, String elementName, Class<T> elementClass,
                                   int minOccurs, int maxOccurs) {
        this(containingClass, elementName, elementClass, minOccurs, maxOccurs, null);
    }

    public XMLChildListDeclaration(Class<?> containingClass, String elementName, Class<T> elementClass) {
        this(containingClass, elementName, elementClass, 0, -1, null);
    }

    public String getElementName() {
        return getName();
    }

    public Class<T> getElementClass() {
        return _elementClass;
    }

    @Override
    public boolean isRequired() {
        return _minOccurs > 0;
    }

    @Override
    public int getMinOccurs() {
        return _minOccurs;
    }

    @Override
    public int getMaxOccurs() {
        return _maxOccurs;
    }

    public boolean accepts(PLXMLNode node) {
        return matches(getName(), _elementClass, node);
    }

    static boolean matches(String elementName, Class<?> elementClass, PLXMLNode node) {
        if (node == null) {
            return false;
        }
        if (elementClass != null && !elementClass.isInstance(node)) {
            return false;
        }
        return elementName == null || node.getQName() == null || elementName.equals(node.getQName().getLocalPart());
    }
}
