// Stand-in for the XML schema library's field declaration: one attribute, child element, child list or
// text value of a node class, declared as a public static field of that class.
package gw.xml.parser2;

import javax.xml.namespace.QName;

public abstract class XMLFieldDeclaration implements XMLFieldOrderingElement {
    private final Class<?> _containingClass;
    private final String _name;
    private final String _description;

    protected XMLFieldDeclaration(Class<?> containingClass, String name, String description) {
        _containingClass = containingClass;
        _name = name;
        _description = description;
    }

    /** The XML name: attribute name or element name (null for a value or an unnamed child of any subtype). */
    public String getName() {
        return _name;
    }

    /** The name of the node property this field backs: the XML name, or "value" for the text value. */
    public String getPropertyName() {
        return _name != null ? _name : "value";
    }

    public QName getQName() {
        return _name == null ? null : new QName(_name);
    }

    public String getDescription() {
        return _description;
    }

    public abstract boolean isRequired();

    public int getMinOccurs() {
        return isRequired() ? 1 : 0;
    }

    /** -1 means unbounded. */
    public int getMaxOccurs() {
        return 1;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + (_containingClass == null ? "" : _containingClass.getSimpleName() + ".") + _name + ")";
    }
}
