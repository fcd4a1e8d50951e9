// Stand-in for the platform's PCF schema class of the <RemoveButton> element.
package com.elnovio.pl.web.schema.current;

public class RemoveButtonNode extends AbstractToolbarButtonNode implements IteratorRefAttributes {
    public RemoveButtonNode() {
        super("RemoveButton");
    }

    public static String getClassDescription() {
        return "Remove Button element";
    }
}
