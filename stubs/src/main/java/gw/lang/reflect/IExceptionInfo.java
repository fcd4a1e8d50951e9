// Stand-in for an exception a method declares.
package gw.lang.reflect;

public interface IExceptionInfo {
    IType getExceptionType();
}
