// Stand-in for the platform's workflow schema node <Go>: a branch taken at once, optionally only if its condition holds.
package com.elnovio.pl.system.workflow.config;

import gw.xml.parser2.XMLAttributeDeclaration;

public class GoNode extends BranchNode {
    public static final XMLAttributeDeclaration<String> IF = new XMLAttributeDeclaration<>(GoNode.class, "if", String.class, false);

    public GoNode() {
        super("Go");
    }

    @Override
    public BranchType getType() {
        return BranchType.GO;
    }
}
