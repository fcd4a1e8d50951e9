// Stand-in for the platform's PCF schema class of the <LoginPage> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class LoginPageNode extends AbstractTopElementNode {
    public static final XMLAttributeDeclaration<XMLGosuExpression> TITLE =
            new XMLAttributeDeclaration<>(LoginPageNode.class, "title", XMLGosuExpression.class, false);
    public static final XMLChildListDeclaration<VariableNode> VARIABLES =
            new XMLChildListDeclaration<>(LoginPageNode.class, "Variable", VariableNode.class);
    public static final XMLChildListDeclaration<LocationEntryPointNode> LOCATION_ENTRY_POINTS =
            new XMLChildListDeclaration<>(LoginPageNode.class, "LocationEntryPoint", LocationEntryPointNode.class);
    public static final XMLChildElementDeclaration<CodeNode> CODE =
            new XMLChildElementDeclaration<>(LoginPageNode.class, "Code", CodeNode.class);
    public static final XMLChildElementDeclaration<ScreenNode> SCREEN =
            new XMLChildElementDeclaration<>(LoginPageNode.class, "Screen", ScreenNode.class);

    public LoginPageNode() {
        super("LoginPage");
    }

    public static String getClassDescription() {
        return "Login Page element";
    }
}
