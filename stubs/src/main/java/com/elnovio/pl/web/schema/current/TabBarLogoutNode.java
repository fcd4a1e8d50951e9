// Stand-in for the platform's PCF schema class of the <TabBarLogout> element.
package com.elnovio.pl.web.schema.current;

public class TabBarLogoutNode extends ActionBaseNode {
    public TabBarLogoutNode() {
        super("TabBarLogout");
    }

    public static String getClassDescription() {
        return "Tab Bar Logout element";
    }
}
