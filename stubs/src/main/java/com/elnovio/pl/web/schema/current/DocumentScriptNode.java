// Stand-in for the platform's PCF schema class of the <DocumentScript> element.
package com.elnovio.pl.web.schema.current;

public class DocumentScriptNode extends ActionBaseNode {
    public DocumentScriptNode() {
        super("DocumentScript");
    }

    public static String getClassDescription() {
        return "Document Script element";
    }
}
