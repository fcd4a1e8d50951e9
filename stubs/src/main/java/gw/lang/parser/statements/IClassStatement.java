// Stand-in for a class statement.
package gw.lang.parser.statements;

public interface IClassStatement extends gw.lang.parser.IStatement {
}
