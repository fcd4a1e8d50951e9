// Stand-in for a "x as T" expression of the script parser.
package gw.internal.gosu.parser.expressions;

public class TypeAsExpression {
}

