/*
 * Controller panel for an input-type XML node that uses a CompoundInputWidgetPanelView as its view
 * and passes label-and-content rows on to it. getView narrows the base view to the compound type.
 * addContentPanel quietly does nothing when no view exists.
 */
package com.elnovio.configcenter.pcf.manager.widgets;

import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.manager.RefreshableLabel;
import com.elnovio.configcenter.pcf.manager.StudioPCFConfigManager;
import com.elnovio.pl.web.schema.current.InputTypeNode;

import java.awt.Container;

import javax.swing.JComponent;

public class CompoundInputWidgetPanel extends XMLNodePanel {

  public CompoundInputWidgetPanel( PCFBuilder builder, StudioPCFConfigManager configManager, InputTypeNode node, PCFWidgetContainerPanel parent, Container viewParent, final Object viewConstraints ) {
    super( builder, configManager, node, parent, viewParent, viewConstraints );
  }

  protected XMLNodePanelView createView() {
    return new CompoundInputWidgetPanelView( this );
  }

  public CompoundInputWidgetPanelView getView() {
    return (CompoundInputWidgetPanelView) super.getView();
  }

  /**
   * Rows show in the order of these calls, because the view stores the pairs in insertion order.
   */
  public void addContentPanel( RefreshableLabel label, JComponent panel ) {
    if( getView() != null ) {
      getView().addContentPanel( label, panel );
    }
  }

}
