// Stand-in for the platform's PCF schema class of the <TabBar> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;

public class TabBarNode extends AbstractTopElementNode {
    public static final XMLChildListDeclaration<TabNode> TABS =
            new XMLChildListDeclaration<>(TabBarNode.class, "Tab", TabNode.class);
    public static final XMLChildListDeclaration<TabBarLinkNode> TAB_BAR_LINKS =
            new XMLChildListDeclaration<>(TabBarNode.class, "TabBarLink", TabBarLinkNode.class);
    public static final XMLChildElementDeclaration<TabBarLogoutNode> TAB_BAR_LOGOUT =
            new XMLChildElementDeclaration<>(TabBarNode.class, "TabBarLogout", TabBarLogoutNode.class);
    public static final XMLChildElementDeclaration<TabBarUnsavedWorkNode> TAB_BAR_UNSAVED_WORK =
            new XMLChildElementDeclaration<>(TabBarNode.class, "TabBarUnsavedWork", TabBarUnsavedWorkNode.class);

    public TabBarNode() {
        super("TabBar");
    }

    public static String getClassDescription() {
        return "Tab Bar element";
    }
}
