// Stand-in for the platform's PCF schema class of the <InfoBar> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLChildListDeclaration;

public class InfoBarNode extends AbstractTopElementNode {
    public static final XMLChildListDeclaration<InfoBarElementNode> INFO_BAR_ELEMENTS =
            new XMLChildListDeclaration<>(InfoBarNode.class, "InfoBarElement", InfoBarElementNode.class);

    public InfoBarNode() {
        super("InfoBar");
    }

    public static String getClassDescription() {
        return "Info Bar element";
    }
}
