// Stand-in for the platform's workflow schema node <MessageStep>: a step that sends a message (destination id, event name) and goes on when it is acknowledged.
package com.elnovio.pl.system.workflow.config;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;

public class MessageStepNode extends StepNode {
    public static final XMLAttributeDeclaration<String> DEST_ID = new XMLAttributeDeclaration<>(MessageStepNode.class, "destId", String.class, true);
    public static final XMLAttributeDeclaration<String> EVENT_NAME = new XMLAttributeDeclaration<>(MessageStepNode.class, "eventName", String.class, true);
    public static final XMLChildListDeclaration<GoNode> GOS = new XMLChildListDeclaration<>(MessageStepNode.class, "Go", GoNode.class);
    public MessageStepNode() {
        super("MessageStep");
    }

    @Override
    public StepType getType() {
        return StepType.MESSAGE;
    }
}
