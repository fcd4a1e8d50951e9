// Stand-in for the platform's PCF schema class of the <GroupInput> element.
package com.elnovio.pl.web.schema.current;

public class GroupInputNode extends ValueInputTypeNode {
    public GroupInputNode() {
        super("GroupInput");
    }

    public static String getClassDescription() {
        return "Group Input element";
    }
}
