// Stand-in for a statement list.
package gw.lang.parser.statements;

import gw.lang.parser.IStatement;

public interface IStatementList extends IStatement {
    /** The statement that ends every path through the list (a return or throw), or null. */
    IStatement getLeastSignificantTerminalStatement(boolean[] bAbsolute);
}
