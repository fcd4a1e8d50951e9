// Stand-in for the platform's PCF schema class of the <OrgInput> element.
package com.elnovio.pl.web.schema.current;

public class OrgInputNode extends ValueInputTypeNode {
    public OrgInputNode() {
        super("OrgInput");
    }

    public static String getClassDescription() {
        return "Org Input element";
    }
}
