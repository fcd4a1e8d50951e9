// Stand-in for the platform's provider of extra symbols an expression attribute may use.
package gw.xml.parser2;

import gw.lang.parser.ISymbol;
import gw.lang.parser.ISymbolTable;
import gw.xml.IXMLNode;

import java.util.Collection;

public interface InferredSymbolProvider {
    Collection<ISymbol> getSymbols(IXMLNode xmlContext, ISymbolTable symbols);
}
