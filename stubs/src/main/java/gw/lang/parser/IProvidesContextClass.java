// Stand-in for a source of the context (symbols) of an embedded script.
package gw.lang.parser;

public interface IProvidesContextClass {
    /** The symbols a script in the named attribute sees; forValue asks for the value expression's. */
    ISymbolTable getContextSymbols(String attributeName, boolean forValue);
}
