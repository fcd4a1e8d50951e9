// Stand-in for a literal expression.
package gw.lang.parser.expressions;

public interface ILiteralExpression extends gw.lang.parser.IExpression {
}
