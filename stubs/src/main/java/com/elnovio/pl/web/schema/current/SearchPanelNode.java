// Stand-in for the platform's PCF schema class of the <SearchPanel> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class SearchPanelNode extends AbstractPanelDefNode {
    public static final XMLAttributeDeclaration<String> CRITERIA_NAME =
            new XMLAttributeDeclaration<>(SearchPanelNode.class, "criteriaName", String.class, false);
    public static final XMLAttributeDeclaration<String> RESULTS_NAME =
            new XMLAttributeDeclaration<>(SearchPanelNode.class, "resultsName", String.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> SEARCH =
            new XMLAttributeDeclaration<>(SearchPanelNode.class, "search", XMLGosuExpression.class, false);
    public static final XMLChildListDeclaration<PanelRefNode> PANEL_REFS =
            new XMLChildListDeclaration<>(SearchPanelNode.class, "PanelRef", PanelRefNode.class);
    public static final XMLChildListDeclaration<AbstractPanelDefNode> PANELS =
            new XMLChildListDeclaration<>(SearchPanelNode.class, null, AbstractPanelDefNode.class);

    public SearchPanelNode() {
        super("SearchPanel");
    }

    public static String getClassDescription() {
        return "Search Panel element";
    }
}
