// Stand-in for the platform's PCF schema class of the <DocumentTemplateInput> element.
package com.elnovio.pl.web.schema.current;

public class DocumentTemplateInputNode extends ValueInputTypeNode {
    public DocumentTemplateInputNode() {
        super("DocumentTemplateInput");
    }

    public static String getClassDescription() {
        return "Document Template Input element";
    }
}
