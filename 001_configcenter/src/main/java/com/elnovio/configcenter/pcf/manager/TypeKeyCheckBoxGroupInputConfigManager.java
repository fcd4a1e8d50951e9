package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.TypeKeyCheckBoxGroupInputNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Supplies the typekey checkbox-group input widget. Its preview is a fixed column of three blank
 * white checkboxes inside a simple input panel, and none of it depends on the node's attributes.
 * The other methods give the localized name, icon, a new node and the range-inputs category.
 */
public class TypeKeyCheckBoxGroupInputConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder,this,configToRender,parentPanel,viewParent,viewConstraints);
    JPanel checkboxes = new JPanel();
    // PAGE_AXIS stacks the wrapped checkboxes vertically, one per row.
    checkboxes.setLayout(new BoxLayout(checkboxes, BoxLayout.PAGE_AXIS));
    // One variable is reused for three separate JCheckBox instances; the count of three is fixed
    // here and is not read from the node.
    JCheckBox checkBox = new JCheckBox();
    checkBox.setBackground(Color.WHITE);
    checkboxes.add(new JComponentDoppleganger(checkBox));
    checkBox = new JCheckBox();
    checkBox.setBackground(Color.WHITE);
    checkboxes.add(new JComponentDoppleganger(checkBox));
    checkBox = new JCheckBox();
    checkBox.setBackground(Color.WHITE);
    checkboxes.add(new JComponentDoppleganger(checkBox));
    // The plain JPanel becomes the content panel and only the single checkboxes are wrapped.
    // Nothing is registered as refreshable, so the preview stays the same when the node changes.
    widgetPanel.setContentPanel(checkboxes);
    return widgetPanel;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("TypeKeyCheckBoxGroupInputConfigManager.TypeKey_Che");
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.CHECKBOX_GROUP;
  }

  @Override
  public PLXMLNode createNewConfig() {
    TypeKeyCheckBoxGroupInputNode retVal = new TypeKeyCheckBoxGroupInputNode();
    return retVal;
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.RANGE_INPUTS;
  }
}
