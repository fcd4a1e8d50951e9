// Stand-in for the platform's PCF schema class of the <AssigneeCell> element.
package com.elnovio.pl.web.schema.current;

public class AssigneeCellNode extends ValueCellTypeNode {
    public AssigneeCellNode() {
        super("AssigneeCell");
    }

    public static String getClassDescription() {
        return "Assignee Cell element";
    }
}
