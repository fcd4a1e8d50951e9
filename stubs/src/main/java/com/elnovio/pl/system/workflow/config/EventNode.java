// Stand-in for the platform's workflow schema node <Event>: an event a step raises on an entity expression.
package com.elnovio.pl.system.workflow.config;

import gw.xml.parser2.XMLAttributeDeclaration;

public class EventNode extends WorkflowConfigNode {
    public static final XMLAttributeDeclaration<String> ENTITY =
        new XMLAttributeDeclaration<>(EventNode.class, "entity", String.class, true);
    public static final XMLAttributeDeclaration<String> NAME =
        new XMLAttributeDeclaration<>(EventNode.class, "name", String.class, true);

    public EventNode() {
        super("Event");
    }

    public String getEntity() {
        return getAttributeValue(ENTITY);
    }

    public void setEntity(String entity) {
        setAttributeValue(ENTITY, entity);
    }

    public String getName() {
        return getAttributeValue(NAME);
    }

    public void setName(String name) {
        setAttributeValue(NAME, name);
    }
}
