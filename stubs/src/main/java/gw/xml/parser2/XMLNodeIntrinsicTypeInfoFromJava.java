// Stand-in for the platform's type info of a node type defined by a Java node class.
package gw.xml.parser2;

public class XMLNodeIntrinsicTypeInfoFromJava extends XMLNodeInstanceTypeInfo {
    public XMLNodeIntrinsicTypeInfoFromJava(Class<?> nodeClass) {
        super(nodeClass);
    }
}
