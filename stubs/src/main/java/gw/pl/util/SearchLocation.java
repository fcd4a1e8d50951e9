// Stand-in for a found text range (offset and length) in a property value.
package gw.pl.util;

public class SearchLocation {
    public int _iOffset;
    public int _iLength;
}
