// Stand-in for a factory of schema simple values.
package gw.internal.xml.xsd.typeprovider.simplevaluefactory;

public class XmlSimpleValueFactory {
}

