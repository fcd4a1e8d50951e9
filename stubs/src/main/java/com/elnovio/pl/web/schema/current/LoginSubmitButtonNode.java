// Stand-in for the platform's PCF schema class of the <LoginSubmitButton> element.
package com.elnovio.pl.web.schema.current;

public class LoginSubmitButtonNode extends ButtonInputNode {
    public LoginSubmitButtonNode() {
        super("LoginSubmitButton");
    }

    public static String getClassDescription() {
        return "Login Submit Button element";
    }
}
