// Stand-in for the platform's workflow schema node <Timeout>: a branch taken after a time delta (e.g. 2d4h) or at an absolute time expression.
package com.elnovio.pl.system.workflow.config;

import gw.xml.parser2.XMLAttributeDeclaration;

public class TimeoutNode extends BranchNode {
    public static final XMLAttributeDeclaration<String> TIME_DELTA =
        new XMLAttributeDeclaration<>(TimeoutNode.class, "timeDelta", String.class, false);
    public static final XMLAttributeDeclaration<String> TIME_ABSOLUTE =
        new XMLAttributeDeclaration<>(TimeoutNode.class, "timeAbsolute", String.class, false);

    public TimeoutNode() {
        super("Timeout");
    }

    @Override
    public BranchType getType() {
        return BranchType.TIMEOUT;
    }
}
