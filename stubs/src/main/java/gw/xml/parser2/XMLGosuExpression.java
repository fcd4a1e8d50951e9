// Stand-in for the platform's expression-valued attribute: the expression text, the node and attribute it
// sits on, its expected type and the extra symbols it may use.
package gw.xml.parser2;

import gw.lang.parser.IProvidesContextClass;
import gw.lang.parser.ISymbolTable;

import java.util.Collections;
import java.util.List;

public class XMLGosuExpression {
    private final PLXMLNode _context;
    private final String _attribute;
    private final String _expression;

    public XMLGosuExpression(PLXMLNode context, String attribute, String expression) {
        _context = context;
        _attribute = attribute;
        _expression = expression;
    }

    static Object create(Class<?> type, PLXMLNode node, XMLAttributeDeclaration<?> decl, String text) {
        try {
            return type.getConstructor(PLXMLNode.class, String.class, String.class).newInstance(node, decl.getAttributeName(), text);
        } catch (ReflectiveOperationException e) {
            return new XMLGosuExpression(node, decl.getAttributeName(), text);
        }
    }

    public PLXMLNode getXMLContext() {
        return _context;
    }

    public String getAttribute() {
        return _attribute;
    }

    public String getExpression() {
        return _expression;
    }

    /** The symbols of the node the expression sits on (the node supplies them), or null. */
    public ISymbolTable getContextSymbols() {
        if (_context instanceof IProvidesContextClass) {
            return ((IProvidesContextClass) _context).getContextSymbols(_attribute, false);
        }
        return null;
    }

    /** The expected type of the expression; none here, the platform's expression kinds supply theirs. */
    public DynamicReturnTypeProvider getExpectedType() {
        return null;
    }

    /** Extra symbols the expression may use; none here, the platform's expression kinds supply theirs. */
    public List<InferredSymbolProvider> getSpecialSymbols() {
        return Collections.emptyList();
    }

    @Override
    public String toString() {
        return _expression;
    }

    /** An attribute holding statements rather than one expression. */
    public static class Statement extends XMLGosuExpression {
        public Statement(PLXMLNode context, String attribute, String expression) {
            super(context, attribute, expression);
        }
    }
}
