// Stand-in for type data of a WSDL port type.
package gw.internal.xml.xsd.typeprovider;

public interface IWsdlPortTypeData {
}

