// Stand-in for the platform's common base of the workflow schema nodes: helpers for int attributes and text children.
package com.elnovio.pl.system.workflow.config;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildElementDeclaration;

public abstract class WorkflowConfigNode extends PLXMLNode {

    protected WorkflowConfigNode(String elementName) {
        super(elementName);
    }

    protected int getIntAttribute(XMLAttributeDeclaration<?> decl, int defaultValue) {
        String value = getAttributeValue(decl);
        if (value == null || value.trim().isEmpty()) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    protected void setIntAttribute(XMLAttributeDeclaration<?> decl, int value) {
        setAttributeValue(decl, Integer.toString(value));
    }

    /** The text of the single child of {@code decl}, or null when there is none. */
    protected String getChildText(XMLChildElementDeclaration<?> decl) {
        PLXMLNode child = getChildElement(decl);
        return child == null ? null : child.getText();
    }

    /** Sets the text of the child of {@code decl}, making it when needed; null or empty text removes the child. */
    protected <T extends PLXMLNode> void setChildText(XMLChildElementDeclaration<T> decl, String text) {
        T child = getChildElement(decl);
        if (text == null || text.isEmpty()) {
            if (child != null) {
                removeChildElement(child);
            }
            return;
        }
        if (child == null) {
            try {
                child = decl.getElementClass().getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            setChildElement(decl, child);
        }
        child.setText(text);
    }

    /** The workflow this node belongs to, or null while it is detached. */
    public WorkflowNode getWorkflowProcess() {
        PLXMLNode node = this;
        while (node != null && !(node instanceof WorkflowNode)) {
            node = node.getParent();
        }
        return (WorkflowNode) node;
    }
}
