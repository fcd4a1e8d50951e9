// Stand-in for the external compiler driver the IDE talks to.
package gw.compiler.ij.api;

public abstract class IDEDriver {
}

