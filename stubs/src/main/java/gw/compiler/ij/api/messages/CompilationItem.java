// Stand-in for one source/output pair handed to the external compiler.
package gw.compiler.ij.api.messages;

public class CompilationItem {
}

