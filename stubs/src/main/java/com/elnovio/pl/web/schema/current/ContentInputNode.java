// Stand-in for the platform's PCF schema class of the <ContentInput> element.
package com.elnovio.pl.web.schema.current;

public class ContentInputNode extends ValueInputTypeNode {
    public ContentInputNode() {
        super("ContentInput");
    }

    public static String getClassDescription() {
        return "Content Input element";
    }
}
