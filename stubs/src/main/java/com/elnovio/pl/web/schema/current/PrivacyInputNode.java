// Stand-in for the platform's PCF schema class of the <PrivacyInput> element.
package com.elnovio.pl.web.schema.current;

public class PrivacyInputNode extends ValueInputTypeNode {
    public PrivacyInputNode() {
        super("PrivacyInput");
    }

    public static String getClassDescription() {
        return "Privacy Input element";
    }
}
