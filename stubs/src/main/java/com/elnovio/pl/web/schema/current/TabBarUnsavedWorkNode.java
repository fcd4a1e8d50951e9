// Stand-in for the platform's PCF schema class of the <TabBarUnsavedWork> element.
package com.elnovio.pl.web.schema.current;

public class TabBarUnsavedWorkNode extends ActionBaseNode {
    public TabBarUnsavedWorkNode() {
        super("TabBarUnsavedWork");
    }

    public static String getClassDescription() {
        return "Tab Bar Unsaved Work element";
    }
}
