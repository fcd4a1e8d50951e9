// Stand-in for a script program type.
package gw.lang.reflect.gs;

public interface IGosuProgram extends IGosuClass {
}
