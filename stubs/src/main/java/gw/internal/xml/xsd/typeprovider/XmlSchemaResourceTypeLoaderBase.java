// Stand-in for the XML schema type loaders' base.
package gw.internal.xml.xsd.typeprovider;

public class XmlSchemaResourceTypeLoaderBase {
}

