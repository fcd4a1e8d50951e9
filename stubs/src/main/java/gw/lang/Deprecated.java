// Stand-in for the script language's deprecation annotation.
package gw.lang;

public @interface Deprecated {
}

