// Stand-in for the result of parsing a program.
package gw.lang.parser;

import gw.lang.parser.expressions.IProgram;

public interface IParseResult {
    IExpression getExpression();

    IProgram getProgram();
}
