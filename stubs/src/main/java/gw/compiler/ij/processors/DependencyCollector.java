// Stand-in for the compiler's walk of a parse tree collecting used types.
package gw.compiler.ij.processors;

public class DependencyCollector {
}

