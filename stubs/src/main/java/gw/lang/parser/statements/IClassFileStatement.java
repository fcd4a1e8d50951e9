// Stand-in for the top statement of a class file.
package gw.lang.parser.statements;

public interface IClassFileStatement extends gw.lang.parser.IStatement {
}
