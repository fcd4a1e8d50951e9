// Stand-in for the platform's PCF schema class of the <Code> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;

public class CodeNode extends AbstractPCFXMLNode {
    public CodeNode() {
        super("Code");
    }

    public static String getClassDescription() {
        return "Code element";
    }
}
