// Stand-in for a location (1-based line and column) inside an XML file.
package gw.plugin.ij.util;

public class XmlLocation {
    private final int _line;
    private final int _column;

    public XmlLocation(int line, int column) {
        _line = line;
        _column = column;
    }

    public int getLine() {
        return _line;
    }

    public int getColumn() {
        return _column;
    }

    @Override
    public String toString() {
        return _line + ":" + _column;
    }
}
