// Stand-in for a method call expression.
package gw.lang.parser.expressions;

import gw.lang.parser.IExpression;

public interface IMethodCallExpression extends IExpression {
}
