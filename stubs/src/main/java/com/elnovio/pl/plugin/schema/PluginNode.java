// Stand-in for the platform's plugin registry schema root <plugin>: one plugin-registry .gwp file (children generic).
package com.elnovio.pl.plugin.schema;

import gw.xml.parser2.PLXMLNode;

public class PluginNode extends PLXMLNode {
    public static final String ELEMENT_NAME = "plugin";

    public PluginNode() {
        super(ELEMENT_NAME);
    }
}
