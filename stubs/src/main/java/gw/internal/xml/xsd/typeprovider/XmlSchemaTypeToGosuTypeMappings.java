// Stand-in for the mapping between schema simple types and script types.
package gw.internal.xml.xsd.typeprovider;

public class XmlSchemaTypeToGosuTypeMappings {
}

