// Stand-in for a property statement.
package gw.lang.parser.statements;

public interface IPropertyStatement extends gw.lang.parser.IStatement {
}
