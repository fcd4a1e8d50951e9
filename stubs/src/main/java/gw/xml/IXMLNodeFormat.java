// Stand-in for the XML library's output formats used when a node tree is written back.
package gw.xml;

public enum IXMLNodeFormat {
    /** Indented, attributes on one line. */
    DEFAULT,
    /** Keeps the source layout: attribute order, comments, indentation; new nodes get one attribute a line. */
    DIFF_FRIENDLY,
    /** No indentation or line breaks. */
    COMPACT
}
