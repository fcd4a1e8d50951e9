package com.elnovio.configcenter.pcf.manager.property;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.configcenter.property.PropertiesEditorPanel;
import com.elnovio.pl.web.schema.current.ChartPanelNode;

import gw.xml.parser2.XMLFieldDeclaration;

import java.util.Arrays;

import javax.swing.Icon;

/**
 * A subclass of {@link DefaultPCFChildrenPropertiesPane DefaultPCFChildrenPropertiesPane} for the child
 * nodes <code>DomainAxis</code> and <code>RangeAxis</code> of the ChartPanel node
 */
public class ChartAxesPropertiesPane extends DefaultPCFChildrenPropertiesPane {

  /** The static instance of this properties pane */
  private static ChartAxesPropertiesPane _instance;

  /**
   * A lazy initialization of a single instance of this properties pane
   * @return The single instance of this properties pane
   */
  public static ChartAxesPropertiesPane getInstance() {
    // The instance is created on the first call. The second check, made under the class lock,
    // keeps two threads that both saw null from creating two instances.
    if ( _instance == null )
      synchronized( ChartAxesPropertiesPane.class ) {
        if ( _instance == null )
          _instance = new ChartAxesPropertiesPane();
      }
    return _instance;
  }

  /**
   * Returns the {@link com.elnovio.configcenter.icons.StudioIcons#CHART StudioIcons.CHART}
   * icon for this properties pane
   * @param iTypeFlags The type flags, not used here
   * @return The ChartIcon
   */
  @Override
  public Icon getIcon( int iTypeFlags ) {
    // The same icon is returned whatever the type flags.
    return StudioIcons.CHART;
  }

  /**
   * Calls the superclass with a list of the two Axes children
   */
  public ChartAxesPropertiesPane() {
    // The children are limited to the domain and range axes, in that order, and the name comes
    // from the bundle.
    super( PCFBundle.message( "ChartAxesPropertiesPane.Axes" ), Arrays.<XMLFieldDeclaration>asList( ChartPanelNode.DOMAIN_AXIS, ChartPanelNode.RANGE_AXIS ) );
  }

  /**
   * Creates an instance of PropertiesEditorPanel for this pane, sets allow reordering false, and returns it
   * @param owner The XMLNodePanel viewer of this pane
   * @return The PropertiesEditorPanel of this pane
   */
  @Override
  protected PropertiesEditorPanel createPropertiesEditorPanel( XMLNodePanel owner ) {
    final ChildListEditorPanel childListEditorPanel = new ChildListEditorPanel( owner, _childTypes );
    // Reordering is turned off for the axes. The data series pane does not override this method
    // and keeps the superclass panel.
    childListEditorPanel.setAllowReordering( false );
    return childListEditorPanel;
  }
}
