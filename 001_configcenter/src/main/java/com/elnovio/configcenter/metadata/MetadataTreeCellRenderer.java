/*
 * Renders nodes of the metadata tree table. For each node it takes the text from the table model's
 * first column and applies a plain font. It colours editable and read-only nodes differently and
 * shows an error background from the validation provider. While the mouse is over the table,
 * highlighted tags are underlined and turned blue. decorate is public so other cell components can
 * reuse this styling with separate text and opaque components. Fonts are derived lazily from the
 * tree font and cached, so later font changes are not picked up.
 */
package com.elnovio.configcenter.metadata;

import com.elnovio.configcenter.metadata.settings.MetadataEditorSettings;
import com.intellij.openapi.ui.MessageType;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.treeStructure.treetable.TreeTable;
import com.intellij.util.ui.UIUtil;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.Collections;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class MetadataTreeCellRenderer extends DefaultTreeCellRenderer {
    protected final TreeTable myTreeTable;
    protected final INodeValidationInfoProvider myNodeValidationInfoProvider;
    private Font myPlainFont;
    private Font myUnderlineFont;

    public MetadataTreeCellRenderer(TreeTable treeTable, INodeValidationInfoProvider nodeValidationInfoProvider) {
        myTreeTable = treeTable;
        myNodeValidationInfoProvider = nodeValidationInfoProvider;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row,
                                                  boolean hasFocus) {
        // The superclass sets the default text, colours and selection state; the code below
        // overrides them only for PLXMLTreeNode values.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

        if (value instanceof PLXMLTreeNode) {
            // The column-0 value replaces the default text; null keeps the superclass text.
            Object colValue = myTreeTable.getTableModel().getValueAt(value, 0);
            if (colValue != null) {
                setText(colValue.toString());
            }

            if (myPlainFont == null) {
                Font font = myTreeTable.getTree().getFont();
                myPlainFont = font.deriveFont(Font.PLAIN);
            }
            setFont(myPlainFont);

            // Passes this renderer as both the component and the opaque component.
            decorate(this, this, (PLXMLTreeNode) value, sel);

            // Selected rows drop their background and opacity here, because decorate leaves the
            // background alone when selected.
            if (sel) {
                setBackground(null);
                setOpaque(false);
            }
        }

        // This runs for every value, so no node ever shows an icon.
        setLeafIcon(null);
        setOpenIcon(null);
        setClosedIcon(null);

        return this;
    }

    /**
     * component receives the colours and opaqueComponent receives the opacity and underline font.
     * treeNode's user object must be a PLXMLNode.
     */
    public void decorate(Component component, JComponent opaqueComponent, PLXMLTreeNode treeNode, boolean selected) {
        PLXMLNode node = (PLXMLNode) treeNode.getUserObject();

        // Set up item colors
        if (treeNode instanceof PLXMLMutableTreeNode && ((PLXMLMutableTreeNode) treeNode).getFile() != null) {
            // Only a mutable node with a backing file gets the normal list foreground; anything
            // else gets the read-only colour.
            component.setForeground(UIUtil.getListForeground(selected));
        } else { // Readonly
            component.setForeground(MetadataEditorSettings.getInstance().getReadonlyItemColor());
        }

        // For selected rows, the background is left to the caller.
        if (!selected) {
            String error = myNodeValidationInfoProvider == null ? null : myNodeValidationInfoProvider.getValidationErrorMessage(node);
            if (error != null) {
                component.setBackground(MessageType.ERROR.getPopupBackground());
                opaqueComponent.setOpaque(true);
            } else {
                component.setBackground(null);
                opaqueComponent.setOpaque(false);
            }
        }

        // Set up link colors
        if (myTreeTable.getMousePosition() != null) {
            XmlTag xmlTag = MarkupHighlightUtil.getPsiXmlTag(node);

            if (xmlTag != null && MarkupHighlightUtil.isHighlighted(xmlTag)) {
                if (myUnderlineFont == null) {
                    Font font = myTreeTable.getTree().getFont();
                    myUnderlineFont = font.deriveFont(Collections.singletonMap(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON));
                }
                // The underline font is applied even to selected rows; only the blue colour is
                // skipped for them.
                opaqueComponent.setFont(myUnderlineFont);

                if (!selected) {
                    component.setForeground(Color.BLUE);
                    // Child components are recolored as well, so a composite component matches.
                    // This requires component to be a Container.
                    for (Component child : ((Container) component).getComponents()) {
                        child.setForeground(Color.BLUE);
                    }
                }
            }
        }
    }
}
