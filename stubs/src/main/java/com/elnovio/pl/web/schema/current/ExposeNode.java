// Stand-in for the platform's PCF schema class of the <Expose> element.
package com.elnovio.pl.web.schema.current;

public class ExposeNode extends AbstractExposeNode {
    public ExposeNode() {
        super("Expose");
    }

    public static String getClassDescription() {
        return "Expose element";
    }
}
