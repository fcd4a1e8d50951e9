// Stand-in for the platform's expected-type provider of an expression attribute.
package gw.xml.parser2;

import gw.lang.parser.ISymbolTable;
import gw.lang.reflect.IType;

public interface DynamicReturnTypeProvider {
    IType getReturnType(PLXMLNode xmlContext, ISymbolTable symbols, String expression);
}
