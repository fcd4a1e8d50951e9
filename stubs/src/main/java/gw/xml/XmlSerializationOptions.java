// Stand-in for the XML library's serialization options (fluent).
package gw.xml;

public class XmlSerializationOptions {
    public XmlSerializationOptions withSort(boolean sort) {
        return this;
    }

    public XmlSerializationOptions withValidate(boolean validate) {
        return this;
    }

}
