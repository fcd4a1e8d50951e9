/*
 * Container panel for iterated nodes whose view may show a row-iterator header and footer. The
 * node panels in those header and footer cells are not among the base children. getChildren
 * therefore appends them, and findXMLNodePanel searches them when the base lookup fails.
 */
package com.elnovio.configcenter.pcf.manager.widgets;

import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.manager.StudioPCFConfigManager;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;
import java.util.List;

public class IteratedPCFWidgetContainerPanel extends PCFWidgetContainerPanel {
  public IteratedPCFWidgetContainerPanel( PCFBuilder builder, StudioPCFConfigManager configManager, PLXMLNode config, PCFWidgetContainerPanel parentPanel, Container viewParent, final Object viewConstraints ) {
    super( builder, configManager, config, parentPanel, viewParent, viewConstraints );
  }

  @Override
  protected XMLNodePanelView createView() {
    return new IteratedPCFWidgetContainerView( this );
  }

  public IteratedPCFWidgetContainerView getView() {
    return (IteratedPCFWidgetContainerView) super.getView();
  }


  /**
   * The order is base children, then header cell panels, then footer cell panels; the base list
   * must accept additions. A missing header or footer adds nothing.
   */
  @Override
  public List<XMLNodePanel> getChildren() {
    List<XMLNodePanel> children = super.getChildren();
    RowIteratorHeaderPanel headerPanel = getView().getHeaderPanel();
    if( headerPanel != null ) {
      for( XMLNodePanel xmlNodePanel : headerPanel.getNodePanelsInCells() ) {
        children.add( xmlNodePanel );
      }
    }
    RowIteratorFooterPanel footerPanel = getView().getFooterPanel();
    if( footerPanel != null ) {
      for( XMLNodePanel xmlNodePanel : footerPanel.getNodePanelsInCells() ) {
        children.add( xmlNodePanel );
      }
    }

    return children;
  }

  /**
   * Matches by node identity, not equals. Header cells are searched before footer cells, and null
   * is returned when no panel holds the node.
   */
  public XMLNodePanel findXMLNodePanel( PLXMLNode oldNode ) {
    XMLNodePanel rtn = super.findXMLNodePanel( oldNode );
    if( rtn == null ) {
      // Look in the header and footer of the IteratedPCFWidgetContainerPanel for the panel
      RowIteratorHeaderPanel headerPanel = getView().getHeaderPanel();
      if( headerPanel != null ) {
        for( XMLNodePanel xmlNodePanel : headerPanel.getNodePanelsInCells() ) {
          if( xmlNodePanel.getNode() == oldNode ) {
            return xmlNodePanel;
          }
        }
      }
      RowIteratorFooterPanel footerPanel = getView().getFooterPanel();
      if( footerPanel != null ) {
        for( XMLNodePanel xmlNodePanel : footerPanel.getNodePanelsInCells() ) {
          if( xmlNodePanel.getNode() == oldNode ) {
            return xmlNodePanel;
          }
        }
      }
    }

    return rtn;
  }

}
