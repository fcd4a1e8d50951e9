// Stand-in for the external compiler's progress callback.
package gw.compiler.ij.api;

public interface IDECallback {
}

