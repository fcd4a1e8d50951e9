// Stand-in for options of a parse.
package gw.lang.parser;

public class ParserOptions {
}
