// Stand-in for the platform's plugin registry parser: reads a .gwp file into a PluginNode tree.
package com.elnovio.pl.system.integration.plugins;

import com.elnovio.pl.plugin.schema.PluginNode;
import gw.xml.parser2.BasicXMLNodeFactory;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.PLXMLParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class PluginNodeParser {
    private static final BasicXMLNodeFactory FACTORY = new BasicXMLNodeFactory();

    static {
        FACTORY.register(PluginNode.ELEMENT_NAME, PluginNode.class);
    }

    private PluginNodeParser() {
    }

    /** {@code file} (may be null) names where the text comes from, for locations. */
    public static PluginNode parsePlugin(InputStream in, File file) {
        PLXMLNode root = new PLXMLParser<PLXMLNode>(FACTORY).parseReader(new InputStreamReader(in, StandardCharsets.UTF_8), file, true, null);
        if (!(root instanceof PluginNode)) {
            throw new RuntimeException("Not a plugin registry entry: the root element must be <" + PluginNode.ELEMENT_NAME + ">");
        }
        return (PluginNode) root;
    }
}
