// Stand-in for the external symbols a program is evaluated with.
package gw.lang.reflect.gs;

public interface IExternalSymbolMap {
}
