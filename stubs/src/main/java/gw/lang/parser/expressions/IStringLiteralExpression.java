// Stand-in for a string literal expression.
package gw.lang.parser.expressions;

public interface IStringLiteralExpression extends ILiteralExpression {
    String getValue();
}
