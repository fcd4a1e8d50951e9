// Stand-in for the external symbols a program is evaluated with.
package gw.lang.reflect.gs;

public interface IExternalSymbolMap {
    Object getValue(String name);

    void setValue(String name, Object value);
}
