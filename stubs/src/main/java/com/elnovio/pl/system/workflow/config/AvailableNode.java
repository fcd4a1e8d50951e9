// Stand-in for the platform's workflow schema node <Available>: a condition that makes a trigger available.
package com.elnovio.pl.system.workflow.config;

import gw.xml.parser2.XMLAttributeDeclaration;

public class AvailableNode extends WorkflowConfigNode {
    public static final XMLAttributeDeclaration<String> TEST =
        new XMLAttributeDeclaration<>(AvailableNode.class, "test", String.class, true);

    public AvailableNode() {
        super("Available");
    }
}
