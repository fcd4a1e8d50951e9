/*
 * Renders a password-update input node as a CompoundInputWidgetPanel holding three label and
 * password-field rows. The rows cover the old password, the new password and the confirmation.
 * Each label is a RefreshableLabel built with a bundle message whose getLabel override reads a
 * different attribute of the node. The rows are added with addContentPanel in that order. The
 * class also supplies the palette icon, name, new-node factory and common-app-inputs category.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.CompoundInputWidgetPanel;
import com.elnovio.configcenter.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.ConfirmPasswordInputNode;
import com.elnovio.pl.web.schema.current.InputTypeNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JPasswordField;

public class ConfirmPasswordInputConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // The cast assumes a ConfirmPasswordInputNode; any other node type throws ClassCastException.
    ConfirmPasswordInputNode node = (ConfirmPasswordInputNode) configToRender;
    CompoundInputWidgetPanel widgetPanel = new CompoundInputWidgetPanel(builder, this, node, parentPanel, viewParent, viewConstraints);

    // The first row's label text comes from OLD_PASSWORD_LABEL.
    RefreshableLabel oldLabel = new RefreshableLabel (configToRender, PCFBundle.message("ConfirmPasswordInputConfigManager.Old_Password_")) {
      protected String getLabel(PLXMLNode node) {
        return node.getAttributeValue(ConfirmPasswordInputNode.OLD_PASSWORD_LABEL);
      }
    };
    // JPasswordField shows its initial text as echo characters, so the preview displays a filled,
    // masked field.
    JPasswordField passwordField = new JPasswordField("testtest");
    // Each addContentPanel call pairs a label with its field, so the order of these three calls
    // sets the order of the rows.
    widgetPanel.addContentPanel(oldLabel, new JComponentDoppleganger(passwordField));

    RefreshableLabel newLabel = new RefreshableLabel (configToRender, PCFBundle.message("ConfirmPasswordInputConfigManager.Password_")) {
      protected String getLabel(PLXMLNode node) {
        // The middle row reads InputTypeNode.LABEL, not a constant of ConfirmPasswordInputNode
        // like the other two rows.
        return node.getAttributeValue(InputTypeNode.LABEL);
      }
    };
    JPasswordField newPasswordField = new JPasswordField("testtest");
    widgetPanel.addContentPanel(newLabel, new JComponentDoppleganger(newPasswordField));

    RefreshableLabel confirmLabel = new RefreshableLabel (configToRender, PCFBundle.message("ConfirmPasswordInputConfigManager.Confirm_Password")) {
      protected String getLabel(PLXMLNode node) {
        // The third row's label text comes from CONFIRM_LABEL.
        return node.getAttributeValue(ConfirmPasswordInputNode.CONFIRM_LABEL);
      }
    };
    JPasswordField confirmPasswordField = new JPasswordField("testtest");
    widgetPanel.addContentPanel(confirmLabel, new JComponentDoppleganger(confirmPasswordField));

    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return StudioIcons.PASSWORD;
  }

  public String getWidgetName() {
    return PCFBundle.message("ConfirmPasswordInputConfigManager.Password_Update_");
  }

  public PLXMLNode createNewConfig() {
    return new ConfirmPasswordInputNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.COMMON_APP_INPUTS;
  }

}
