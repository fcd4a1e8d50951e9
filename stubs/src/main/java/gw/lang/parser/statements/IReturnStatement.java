// Stand-in for a return statement.
package gw.lang.parser.statements;

import gw.lang.parser.IExpression;

public interface IReturnStatement extends gw.lang.parser.IStatement {
    IExpression getValue();
}
