// Stand-in for the platform's PCF schema class of the <TemplatePanel> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;

public class TemplatePanelNode extends AbstractPanelDefNode {
    public static final XMLAttributeDeclaration<String> TEMPLATE =
            new XMLAttributeDeclaration<>(TemplatePanelNode.class, "template", String.class, false);

    public TemplatePanelNode() {
        super("TemplatePanel");
    }

    public static String getClassDescription() {
        return "Template Panel element";
    }
}
