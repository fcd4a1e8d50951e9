// Stand-in for the kind of a type-system refresh.
package gw.lang.reflect;

public enum RefreshKind {
    CREATION, MODIFICATION, DELETION
}
