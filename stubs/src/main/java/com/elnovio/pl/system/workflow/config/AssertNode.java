// Stand-in for the platform's workflow schema node <Assert>: a condition checked on entering a step, with its failure message.
package com.elnovio.pl.system.workflow.config;

import gw.xml.parser2.XMLAttributeDeclaration;

public class AssertNode extends WorkflowConfigNode {
    public static final XMLAttributeDeclaration<String> CONDITION =
        new XMLAttributeDeclaration<>(AssertNode.class, "condition", String.class, true);
    public static final XMLAttributeDeclaration<String> MESSAGE =
        new XMLAttributeDeclaration<>(AssertNode.class, "message", String.class, false);

    public AssertNode() {
        super("Assert");
    }

    public String getCondition() {
        return getAttributeValue(CONDITION);
    }

    public void setCondition(String condition) {
        setAttributeValue(CONDITION, condition);
    }

    public String getMessage() {
        return getAttributeValue(MESSAGE);
    }

    public void setMessage(String message) {
        setAttributeValue(MESSAGE, message);
    }
}
