// Stand-in for the project the execution environment was built for.
package gw.lang.reflect.module;

public interface IProject {
    Object getNativeProject();
}
