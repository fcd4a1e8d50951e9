// Stand-in for the type data of a WSDL port type.
package gw.internal.xml.xsd.typeprovider;

import gw.internal.xml.xsd.typeprovider.schema.WsdlPort;

public interface IWsdlPortTypeData {
    /** True when the type stands for a service (a port of a WSDL service). */
    boolean isService();

    WsdlPort getWsdlDefPort();
}
