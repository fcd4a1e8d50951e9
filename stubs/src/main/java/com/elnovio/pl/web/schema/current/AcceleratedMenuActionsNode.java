// Stand-in for the platform's PCF schema class of the <AcceleratedMenuActions> element.
package com.elnovio.pl.web.schema.current;

public class AcceleratedMenuActionsNode extends HierarchicalActionSetTypeNode {
    public AcceleratedMenuActionsNode() {
        super("AcceleratedMenuActions");
    }

    public static String getClassDescription() {
        return "Accelerated Menu Actions element";
    }
}
