// Stand-in for the platform's PCF schema class of the <HiddenLink> element.
package com.elnovio.pl.web.schema.current;

public class HiddenLinkNode extends ActionBaseNode {
    public HiddenLinkNode() {
        super("HiddenLink");
    }

    public static String getClassDescription() {
        return "Hidden Link element";
    }
}
