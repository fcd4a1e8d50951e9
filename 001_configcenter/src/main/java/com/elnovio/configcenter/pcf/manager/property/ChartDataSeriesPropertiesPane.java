package com.elnovio.configcenter.pcf.manager.property;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.pl.web.schema.current.ChartPanelNode;

import gw.xml.parser2.XMLFieldDeclaration;

import java.util.Arrays;

import javax.swing.Icon;

/**
 * A subclass of {@link DefaultPCFChildrenPropertiesPane DefaultPCFChildrenPropertiesPane} for the child
 * nodes <code>DataSeriess</code> and <code>DualAxisDataSeries</code> of the ChartPanel node
 */
public class ChartDataSeriesPropertiesPane extends DefaultPCFChildrenPropertiesPane {

  /** The static instance of this properties pane */
  private static ChartDataSeriesPropertiesPane _instance;

  /**
   * A lazy initialization of a single instance of this properties pane
   * @return The single instance of this properties pane
   */
  public static ChartDataSeriesPropertiesPane getInstance() {
    // The instance is created on the first call. The second check, under the class lock, keeps
    // racing threads from creating two instances.
    if ( _instance == null )
      synchronized( ChartDataSeriesPropertiesPane.class ) {
        if ( _instance == null )
          _instance = new ChartDataSeriesPropertiesPane();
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
   * Calls the superclass with a list containing the two DataSeries children
   */
  public ChartDataSeriesPropertiesPane() {
    // The children are limited to plain and dual-axis data series. With no override here, the
    // superclass editor panel is used.
    super( PCFBundle.message( "ChartDataSeriesPropertiesPane.Data_Series" ), Arrays.<XMLFieldDeclaration>asList( ChartPanelNode.DATA_SERIESS, ChartPanelNode.DUAL_AXIS_DATA_SERIES ) );
  }
}
