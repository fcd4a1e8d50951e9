/*
 * Renders a date-criterion choice input in the page editor as a small outlined box holding a fixed
 * localized label. It also supplies the palette icon, display name, blank node and category for
 * this widget type. The render method wraps the node in a SimpleInputWidgetPanel and gives it a
 * white margin panel around that box as its content.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.DateCriterionChoiceInputNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DateCriterionChoiceInputConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // Only DateCriterionChoiceInputNode is accepted; any other node type fails here with
    // ClassCastException.
    final DateCriterionChoiceInputNode inputNode = (DateCriterionChoiceInputNode) configToRender;

    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, inputNode, parentPanel,
      viewParent, viewConstraints);

    // The white outer panel with a 2-pixel empty margin keeps the black outline off the widget
    // panel's edges, and BorderLayout CENTER lets the inner box fill what is left.
    JPanel outer = new JPanel();
    outer.setBackground(Color.WHITE);
    outer.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    outer.setLayout(new BorderLayout());

    JPanel inner = new JPanel();
    // The 100x25 preferred size gives the box a nominal size that does not depend on the label
    // text.
    inner.setPreferredSize(new Dimension(100, 25));
    // The text comes from the same bundle key as getWidgetName, so the preview always shows the
    // widget's name and never a node attribute; no refreshable is registered, so node edits do not
    // change it.
    inner.add(new JLabel(PCFBundle.message("DateCriterionChoiceInputConfigManager.Date_Criteri")));
    inner.setBorder(BorderFactory.createLineBorder(Color.BLACK));
    outer.add(inner, BorderLayout.CENTER);

    widgetPanel.setContentPanel(outer);
    return widgetPanel;
  }

  public ImageIcon getIcon() { return StudioIcons.DATE; }

  public String getWidgetName() { return PCFBundle.message("DateCriterionChoiceInputConfigManager.Date_Criteri"); }

  public PLXMLNode createNewConfig() { return new DateCriterionChoiceInputNode(); }

  public WidgetCategory getCategory() { return WidgetCategory.COMMON_APP_INPUTS; }
}
