// Stand-in for the global module (depends on every other module).
package gw.lang.reflect.module;

public interface IGlobalModule extends IModule {
}
