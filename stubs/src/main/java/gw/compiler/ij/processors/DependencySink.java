// Stand-in for the compiler's collection of a file's type and file dependencies.
package gw.compiler.ij.processors;

public class DependencySink {
}

