// Stand-in for a symbol standing for a property of a class.
package gw.internal.gosu.parser;

public class DynamicPropertySymbol {
}

