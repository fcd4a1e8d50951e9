// Stand-in for the runtime's case-insensitive character sequence (equal and hashed ignoring case).
package gw.lang.parser;

public class CICS implements CharSequence, Comparable<CharSequence> {
    private final String _value;

    private CICS(String value) {
        _value = value;
    }

    public static CICS get(CharSequence value) {
        return value == null ? null : value instanceof CICS ? (CICS) value : new CICS(value.toString());
    }

    public int length() {
        return _value.length();
    }

    public char charAt(int index) {
        return _value.charAt(index);
    }

    public CharSequence subSequence(int start, int end) {
        return new CICS(_value.substring(start, end));
    }

    public int compareTo(CharSequence o) {
        return _value.compareToIgnoreCase(o.toString());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CharSequence && _value.equalsIgnoreCase(o.toString());
    }

    @Override
    public int hashCode() {
        return _value.toLowerCase().hashCode();
    }

    @Override
    public String toString() {
        return _value;
    }
}
