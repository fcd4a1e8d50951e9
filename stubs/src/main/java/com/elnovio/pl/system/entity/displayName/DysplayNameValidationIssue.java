// Stand-in for the platform's display-name validation issue: a message at a 1-based line and column of the .en file, plus an offset from there into the expression.
package com.elnovio.pl.system.entity.displayName;

public class DysplayNameValidationIssue {
    private final String _message;
    private final int _line;
    private final int _column;
    private final int _relativeOffset;

    public DysplayNameValidationIssue(String message, int line, int column, int relativeOffset) {
        _message = message;
        _line = Math.max(1, line);
        _column = Math.max(1, column);
        _relativeOffset = relativeOffset;
    }

    public String getMessage() {
        return _message;
    }

    public int getLine() {
        return _line;
    }

    public int getColumn() {
        return _column;
    }

    public int getRelativeOffset() {
        return _relativeOffset;
    }

    @Override
    public String toString() {
        return _line + ":" + _column + ": " + _message;
    }
}
