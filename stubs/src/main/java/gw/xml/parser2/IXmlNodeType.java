// Stand-in for the platform's type of an XML node class as the type system sees it.
package gw.xml.parser2;

public interface IXmlNodeType {
    String getName();

    Class<? extends PLXMLNode> getNodeClass();

    XMLNodeInstanceTypeInfo getTypeInfo();
}
