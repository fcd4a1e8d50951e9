// Stand-in for the script program parser.
package gw.lang.parser;

import gw.lang.parser.exceptions.ParseResultsException;

public interface IGosuProgramParser {
    IParseResult parseExpressionOnly(String expression, ISymbolTable symbols, ParserOptions options) throws ParseResultsException;
}
