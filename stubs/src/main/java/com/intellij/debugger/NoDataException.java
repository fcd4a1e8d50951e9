// Stand-in for the debugger's "this position manager has no answer" exception.
package com.intellij.debugger;

public class NoDataException extends Exception {
}
