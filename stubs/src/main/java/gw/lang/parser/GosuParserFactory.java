// Stand-in for the script parser factory.
package gw.lang.parser;

import gw.internal.gosu.parser.SimpleExpressionParser;

public class GosuParserFactory {
    public static IGosuProgramParser createProgramParser() {
        return new SimpleExpressionParser();
    }
}
