// Stand-in for the index of one XML schema known to the type system.
package gw.internal.xml.xsd.typeprovider;

public class XmlSchemaIndex<T> {
}

