/*
 * Marks drag-and-drop or clipboard data for GX items as a List-typed flavor named "GX". It carries
 * a tree flag and the set of property inclusion types involved.
 */
package com.elnovio.configcenter.gx;

import com.elnovio.commons.system.gx.GXPropertyInclusionType;

import java.awt.datatransfer.DataFlavor;
import java.util.List;
import java.util.Set;

public class GXDataFlavor extends DataFlavor
{
  private boolean _isTree;
  private Set<GXPropertyInclusionType> _propertyInclusionTypes;

  /**
   * Always throws, so every instance must supply both values.
   */
  public GXDataFlavor()
  {
    // hide
    throw new UnsupportedOperationException();
  }

  public GXDataFlavor( boolean isTree, Set<GXPropertyInclusionType> propertyInclusionTypes )
  {
    super( List.class, "GX" );
    _isTree = isTree;
    _propertyInclusionTypes = propertyInclusionTypes;
  }
  public boolean isTree()
  {
    return _isTree;
  }
  public Set<GXPropertyInclusionType> getPropertyInclusionTypes()
  {
    return _propertyInclusionTypes;
  }
}
