// Stand-in for the type system's life-cycle state.
package gw.internal.gosu.parser;

public enum TypeSystemState {
    STOPPED, STARTED
}
