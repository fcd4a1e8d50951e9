// Stand-in for a parsed program.
package gw.lang.parser.expressions;

import gw.lang.parser.IStatement;

public interface IProgram extends gw.lang.parser.IExpression {
    IStatement getMainStatement();
}
