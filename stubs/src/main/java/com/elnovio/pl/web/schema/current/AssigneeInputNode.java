// Stand-in for the platform's PCF schema class of the <AssigneeInput> element.
package com.elnovio.pl.web.schema.current;

public class AssigneeInputNode extends ValueInputTypeNode {
    public AssigneeInputNode() {
        super("AssigneeInput");
    }

    public static String getClassDescription() {
        return "Assignee Input element";
    }
}
