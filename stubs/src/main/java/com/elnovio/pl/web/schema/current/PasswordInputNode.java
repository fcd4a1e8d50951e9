// Stand-in for the platform's PCF schema class of the <PasswordInput> element.
package com.elnovio.pl.web.schema.current;

public class PasswordInputNode extends ValueInputTypeNode {
    public PasswordInputNode() {
        super("PasswordInput");
    }

    public static String getClassDescription() {
        return "Password Input element";
    }
}
