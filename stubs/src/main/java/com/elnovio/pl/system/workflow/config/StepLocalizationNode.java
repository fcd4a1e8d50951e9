// Stand-in for the platform's workflow schema node <Localization>: a step's display name in one locale.
package com.elnovio.pl.system.workflow.config;

import gw.xml.parser2.XMLAttributeDeclaration;

public class StepLocalizationNode extends WorkflowConfigNode {
    public static final XMLAttributeDeclaration<String> LOCALE =
        new XMLAttributeDeclaration<>(StepLocalizationNode.class, "locale", String.class, true);
    public static final XMLAttributeDeclaration<String> NAME =
        new XMLAttributeDeclaration<>(StepLocalizationNode.class, "name", String.class, true);

    public StepLocalizationNode() {
        super("Localization");
    }

    public String getLocale() {
        return getAttributeValue(LOCALE);
    }

    public void setLocale(String locale) {
        setAttributeValue(LOCALE, locale);
    }

    public String getName() {
        return getAttributeValue(NAME);
    }

    public void setName(String name) {
        setAttributeValue(NAME, name);
    }
}
