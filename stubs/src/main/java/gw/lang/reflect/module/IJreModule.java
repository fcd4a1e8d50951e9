// Stand-in for the JRE module.
package gw.lang.reflect.module;

public interface IJreModule extends IModule {
}
