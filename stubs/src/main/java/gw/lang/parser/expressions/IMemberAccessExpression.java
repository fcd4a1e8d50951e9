// Stand-in for a member access expression ("root.member").
package gw.lang.parser.expressions;

import gw.lang.parser.IExpression;

public interface IMemberAccessExpression extends IExpression {
    IExpression getRootExpression();

    String getMemberName();
}
