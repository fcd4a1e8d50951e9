/*
 * Renders a list view input node as a vertical container holding the shared list view panel named
 * by def, wrapped in one of two ways depending on the label-above attribute. With the label above,
 * a custom XMLNodePanel stacks a refreshable label over the container and reports the container as
 * its only child. Otherwise, a SimpleInputWidgetPanel shows the label top-aligned beside the
 * container's view, which is used as its content. In both cases the container delegates selection
 * to the outer panel, and shared-section refreshes are redirected to the panel's parent.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.ListViewInputNode;
import com.elnovio.pl.web.schema.current.ListViewPanelNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

public class ListViewInputConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel  renderConfigForThisManager( final PLXMLNode configToRender, final PCFWidgetContainerPanel parentPanel, final Container viewParent, final Object viewConstraints, final PCFBuilder builder )
  {
    // The container gets a null view parent and null constraints instead of the caller's, because
    // its view is placed later: reparented into the outer panel's view, or set as the input
    // widget's content.
    final PCFWidgetContainerPanel containerPanel = createBasicContainerPanel( builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, null, null );
    String def = configToRender.getAttributeValue( ListViewInputNode.DEF );
    // Without def no shared section is added, and the container stays empty.
    if( def != null )
    {
      containerPanel.addSharedSection( def, configToRender.getAttributeValue( "mode" ), ListViewPanelNode.class );
    }
    XMLNodePanel panel;
    if( "true".equals( configToRender.getAttributeValue( ListViewInputNode.LABEL_ABOVE ) ) )
    {
      panel = new XMLNodePanel( builder, this, configToRender, parentPanel, viewParent, viewConstraints )
      {
        // Overriding getChildren reports the inner container as this panel's only child.
        @Override
        public List<XMLNodePanel> getChildren()
        {
          List<XMLNodePanel> children = new ArrayList<XMLNodePanel>();
          children.add( containerPanel );
          return children;
        }
      };
      if( panel.getView() != null )
      {
        // PAGE_AXIS stacks the label above the container; setting alignmentX to 0 on both, below,
        // keeps them flush left, since BoxLayout aligns its children by alignmentX.
        panel.getView().setLayout( new BoxLayout( panel.getView(), BoxLayout.PAGE_AXIS ) );
        RefreshableLabel label = new RefreshableLabel( configToRender, null )
        {
          // Both fonts are cached lazily, so toggling the bold attribute switches between two
          // stored Font objects instead of deriving a new one on every refresh.
          private Font g_boldFont;
          private Font g_normalFont;

          public void refresh()
          {
            super.refresh();
            if( g_normalFont == null )
            {
              // The font is captured only on the first refresh, before any bold font has been set,
              // so a bold font is never mistaken for the normal one.
              g_normalFont = getFont();
            }
            if( "true".equals( getNode().getAttributeValue( ListViewInputNode.BOLD_LABEL ) ) )
            {
              if( g_boldFont == null )
              {
                g_boldFont = g_normalFont.deriveFont( Font.BOLD );
              }
              setFont( g_boldFont );
            }
            else
            {
              setFont( g_normalFont );
            }
          }

          // The label text is the LABEL attribute of the node that refresh passes in.
          protected String getLabel( PLXMLNode node ) {   return node.getAttributeValue( ListViewInputNode.LABEL );  }
        };

        label.setAlignmentX( 0 );
        containerPanel.getView().setAlignmentX( 0 );
        containerPanel.setSelectionDelegate( panel );
        panel.getView().add( label );
        panel.getView().addRefreshable( label );
      }
      // The container's view is moved into the outer view with no constraints after the label was
      // added, so BoxLayout places it below the label.
      containerPanel.reparentView( panel.getView(), null );
    }
    else
    {
      panel = new SimpleInputWidgetPanel( builder, this, configToRender, parentPanel, viewParent, viewConstraints, false );
      ((SimpleInputWidgetPanel)panel).setLabelVerticalAlignment( SwingConstants.TOP );
      ((SimpleInputWidgetPanel)panel).setContentPanel( containerPanel.getView() );
    }
    // Selection on the container is passed to whichever outer panel the branch above built.
    containerPanel.setSelectionDelegate( panel );

    return panel;
  }

  @Override
  public void refreshSharedSection( XMLNodePanel panelToRefresh )
  {
    // The refresh is requested for the panel's parent instead of the panel itself, so the base
    // class refreshes the shared section from one level up.
    super.refreshSharedSection( panelToRefresh.getParent() );
  }

  public ImageIcon getIcon() { return StudioIcons.LV_INPUT; }
  public String getWidgetName() { return PCFBundle.message("ListViewInputConfigManager.List_View_Input"); }
  public PLXMLNode createNewConfig() { return new ListViewInputNode(); }
  public WidgetCategory getCategory() { return WidgetCategory.LIST_VIEWS; }

}
