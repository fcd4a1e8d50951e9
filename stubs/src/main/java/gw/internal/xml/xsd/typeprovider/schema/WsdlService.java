// Stand-in for a WSDL service.
package gw.internal.xml.xsd.typeprovider.schema;

public class WsdlService {
}

