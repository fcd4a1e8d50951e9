// Stand-in for the platform's PCF schema base class AbstractTopElementNode: the fields its element classes share.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class AbstractTopElementNode extends AbstractPCFXMLNode {
    public static final XMLAttributeDeclaration<String> ID =
            new XMLAttributeDeclaration<>(AbstractTopElementNode.class, "id", String.class, false);
    public static final XMLAttributeDeclaration<String> MODE =
            new XMLAttributeDeclaration<>(AbstractTopElementNode.class, "mode", String.class, false);

    /** Every element class that may stand at the top of a PCF file. */
    public static final List<Class<? extends AbstractTopElementNode>> ALL_TOP_ELEMENTS = Collections.unmodifiableList(
            Arrays.<Class<? extends AbstractTopElementNode>>asList(
                    PageNode.class, PopupNode.class, LoginPageNode.class, WorksheetNode.class, WebMessageWorksheetNode.class,
                    WizardNode.class, PopupWizardNode.class, LocationGroupNode.class, ForwardNode.class,
                    EntryPointNode.class, ExitPointNode.class, ScreenNode.class, TabBarNode.class, InfoBarNode.class,
                    MenuActionsNode.class, AcceleratedMenuActionsNode.class, MenuLinksNode.class, MenuTreeNode.class,
                    MenuItemSetNode.class, DetailViewPanelNode.class, ListViewPanelNode.class, CardViewPanelNode.class,
                    PanelSetNode.class, ListDetailPanelNode.class, SearchPanelNode.class, TemplatePanelNode.class,
                    TreeViewPanelNode.class, ChartPanelNode.class, InputSetNode.class, RowSetNode.class,
                    ModalCellNode.class, ToolbarButtonSetNode.class, WizardStepSetNode.class, WizardStepGroupNode.class));

    protected AbstractTopElementNode(String elementName) {
        super(elementName);
    }
}
