// Stand-in for one Include element of a GX model: a property path of the model and how it is included.
package gw.internal.schema.gw.xsd.config.gx.anonymous.elements;

import gw.internal.schema.SchemaElement;
import gw.internal.schema.gw.xsd.config.gx.enums.GxModel_Includes_Include_PropertyInclusionType;
import gw.xml.XmlElement;

public class GxModel_Includes_Include extends SchemaElement {
    private String _path;
    private GxModel_Includes_Include_PropertyInclusionType _inclusionType;
    private String _type;
    private String _model;

    protected String elementName() {
        return "Include";
    }

    protected void read(XmlElement e) {
        _path = attr(e, "path");
        String t = attr(e, "propertyInclusionType");
        _inclusionType = t == null ? null : GxModel_Includes_Include_PropertyInclusionType.valueOf(t);
        _type = attr(e, "type");
        _model = attr(e, "model");
    }

    protected void write(XmlElement e) {
        attr(e, "path", _path);
        attr(e, "propertyInclusionType", _inclusionType);
        attr(e, "type", _type);
        attr(e, "model", _model);
    }

    public void setPath$(String path) {
        _path = path;
    }

    public void setPropertyInclusionType$(GxModel_Includes_Include_PropertyInclusionType type) {
        _inclusionType = type;
    }

    public void setType$(String type) {
        _type = type;
    }

    public void setModel$(String model) {
        _model = model;
    }
}
