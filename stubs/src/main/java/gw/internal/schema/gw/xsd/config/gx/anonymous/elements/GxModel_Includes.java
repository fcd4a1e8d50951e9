// Stand-in for the GX model's Includes element: its Include children.
package gw.internal.schema.gw.xsd.config.gx.anonymous.elements;

import gw.internal.schema.SchemaElement;
import gw.xml.XmlElement;

import java.util.ArrayList;
import java.util.List;

public class GxModel_Includes extends SchemaElement {
    private final List<GxModel_Includes_Include> _include = new ArrayList<>();

    protected String elementName() {
        return "Includes";
    }

    protected void read(XmlElement e) {
        for (XmlElement c : e.getChildren()) {
            if (c.getQName().getLocalPart().equals("Include")) {
                _include.add(read(new GxModel_Includes_Include(), c));
            }
        }
    }

    protected void write(XmlElement e) {
        for (GxModel_Includes_Include i : _include) {
            add(e, i);
        }
    }

    public List<GxModel_Includes_Include> Include() {
        return _include;
    }
}
