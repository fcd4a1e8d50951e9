// Stand-in for the XML schema library's ordering unit of a node's content: a field or a choice group.
package gw.xml.parser2;

public interface XMLFieldOrderingElement {
}
