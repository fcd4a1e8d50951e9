// Stand-in for the GX model document type (gx.xsd): the root type and its included property paths.
package gw.internal.schema.gw.xsd.config.gx;

import gw.internal.schema.SchemaElement;
import gw.internal.schema.gw.xsd.config.gx.anonymous.elements.GxModel_Includes;
import gw.xml.XmlElement;

public class GxModel extends SchemaElement {
    private String _type;
    private GxModel_Includes _includes;

    protected String elementName() {
        return "GxModel";
    }

    protected void read(XmlElement e) {
        _type = attr(e, "type");
        _includes = read(new GxModel_Includes(), child(e, "Includes"));
    }

    protected void write(XmlElement e) {
        attr(e, "type", _type);
        add(e, _includes);
    }

    public void setType$(String type) {
        _type = type;
    }

    public GxModel_Includes Includes() {
        return _includes;
    }

    public void setIncludes$(GxModel_Includes includes) {
        _includes = includes;
    }
}
