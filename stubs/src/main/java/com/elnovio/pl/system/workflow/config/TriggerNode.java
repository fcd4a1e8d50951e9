// Stand-in for the platform's workflow schema node <Trigger>: a branch taken when the trigger (id = trigger key) is invoked; permission expression and availability checks.
package com.elnovio.pl.system.workflow.config;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;

import java.util.List;

public class TriggerNode extends BranchNode {
    public static final XMLAttributeDeclaration<String> PERM =
        new XMLAttributeDeclaration<>(TriggerNode.class, "perm", String.class, false);
    public static final XMLChildListDeclaration<AvailableNode> AVAILABLE =
        new XMLChildListDeclaration<>(TriggerNode.class, "Available", AvailableNode.class);

    public TriggerNode() {
        super("Trigger");
    }

    @Override
    public BranchType getType() {
        return BranchType.TRIGGER;
    }

    public List<AvailableNode> getAvailabilityChecks() {
        return getChildList(AVAILABLE);
    }
}
