// Stand-in for the platform's PCF schema class of the <TabBarLink> element.
package com.elnovio.pl.web.schema.current;

public class TabBarLinkNode extends ActionBaseNode {
    public TabBarLinkNode() {
        super("TabBarLink");
    }

    public static String getClassDescription() {
        return "Tab Bar Link element";
    }
}
