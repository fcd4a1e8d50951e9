// Stand-in for a configurer of the parse of a script file: the symbols, uses and validator it gets
// (null when the configurer has none for the file).
package gw.plugin.ij.lang.psi.impl;

import gw.lang.parser.IGosuValidator;
import gw.lang.parser.ISymbolTable;
import gw.lang.parser.ITypeUsesMap;

public interface IGosuParserConfigurer {
    ISymbolTable getSymbolTable(AbstractGosuClassFileImpl file);

    ITypeUsesMap getTypeUsesMap(AbstractGosuClassFileImpl file);

    IGosuValidator getValidator(AbstractGosuClassFileImpl file);
}
