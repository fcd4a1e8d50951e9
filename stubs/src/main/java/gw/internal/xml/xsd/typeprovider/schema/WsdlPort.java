// Stand-in for a WSDL port.
package gw.internal.xml.xsd.typeprovider.schema;

public class WsdlPort {
}

