// Stand-in for the platform's type of an XML node class as the type system sees it.
package gw.xml.parser2;

import gw.lang.reflect.IType;

public interface IXmlNodeType extends IType {
    String getName();

    Class<? extends PLXMLNode> getNodeClass();

    XMLNodeInstanceTypeInfo getTypeInfo();
}
