// Stand-in for the platform's PCF schema class of the <TextInput> element.
package com.elnovio.pl.web.schema.current;

public class TextInputNode extends ValueInputTypeNode {
    public TextInputNode() {
        super("TextInput");
    }

    protected TextInputNode(String elementName) {
        super(elementName);
    }

    public static String getClassDescription() {
        return "Text Input element";
    }
}
