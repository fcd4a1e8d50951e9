// Stand-in for the platform's workflow schema base of activity-like nodes: name, activity pattern code and init script.
package com.elnovio.pl.system.workflow.config;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildElementDeclaration;

public abstract class ActivityBaseNode extends WorkflowConfigNode {
    public static final XMLAttributeDeclaration<String> NAME =
        new XMLAttributeDeclaration<>(ActivityBaseNode.class, "name", String.class, false);
    public static final XMLAttributeDeclaration<String> PATTERN =
        new XMLAttributeDeclaration<>(ActivityBaseNode.class, "pattern", String.class, true);
    public static final XMLChildElementDeclaration<InitNode> INIT =
        new XMLChildElementDeclaration<>(ActivityBaseNode.class, "Init", InitNode.class);

    protected ActivityBaseNode(String elementName) {
        super(elementName);
    }

    public String getName() {
        return getAttributeValue(NAME);
    }

    public void setName(String name) {
        setAttributeValue(NAME, name);
    }

    public String getPattern() {
        return getAttributeValue(PATTERN);
    }

    public void setPattern(String pattern) {
        setAttributeValue(PATTERN, pattern);
    }

    public String getInit() {
        return getChildText(INIT);
    }

    public void setInit(String script) {
        setChildText(INIT, script);
    }
}
