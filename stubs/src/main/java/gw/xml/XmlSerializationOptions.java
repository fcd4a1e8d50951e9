// Stand-in for the XML library's serialization options (fluent).
package gw.xml;

public class XmlSerializationOptions {
    private boolean _sort = true;
    private boolean _validate = true;

    public XmlSerializationOptions withSort(boolean sort) {
        _sort = sort;
        return this;
    }

    public XmlSerializationOptions withValidate(boolean validate) {
        _validate = validate;
        return this;
    }

    public boolean getSort() {
        return _sort;
    }

    public boolean getValidate() {
        return _validate;
    }

}
