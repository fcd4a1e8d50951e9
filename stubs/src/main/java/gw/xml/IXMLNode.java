// Stand-in for the XML library's node interface: an element with a name, attributes, text and children.
package gw.xml;

import java.util.List;
import javax.xml.namespace.QName;

public interface IXMLNode {
    QName getQName();

    IXMLNode getParent();

    List<? extends IXMLNode> getChildren();

    String getAttributeValue(String name);

    String getText();

    FileNameAndLineNumber getLocation();
}
