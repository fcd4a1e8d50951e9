// Stand-in for the platform's PCF schema class of the <UserInput> element.
package com.elnovio.pl.web.schema.current;

public class UserInputNode extends ValueInputTypeNode {
    public UserInputNode() {
        super("UserInput");
    }

    public static String getClassDescription() {
        return "User Input element";
    }
}
