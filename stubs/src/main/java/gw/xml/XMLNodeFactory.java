// Stand-in for the XML library's node factory: makes the node object for an element name.
package gw.xml;

import javax.xml.namespace.QName;

public interface XMLNodeFactory<T> {
    /** Creates the node for the element {@code name}; parent and location may be null. */
    T createNode(QName name, T parent, FileNameAndLineNumber location);
}
