// Stand-in for a factory of schema simple values of one Java class; nothing asks it to parse or print one.
package gw.internal.xml.xsd.typeprovider.simplevaluefactory;

public class XmlSimpleValueFactory {
    public XmlSimpleValueFactory(Class<?> valueClass) {
    }
}
