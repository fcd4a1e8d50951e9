// Stand-in for the platform's PCF schema class of the <SkipButton> element.
package com.elnovio.pl.web.schema.current;

public class SkipButtonNode extends AbstractToolbarButtonNode {
    public SkipButtonNode() {
        super("SkipButton");
    }

    public static String getClassDescription() {
        return "Skip Button element";
    }
}
