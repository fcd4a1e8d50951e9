/*
 * Carries a list of tree nodes through drag and drop and the category menus, along with a tree
 * flag and the set of non-null inclusion types of those nodes. The only flavor offered is a new
 * GXDataFlavor built from the flag and the type set, so drop targets can check both without
 * fetching the data. getTransferData returns this object itself.
 */
package com.elnovio.configcenter.gx;

import com.elnovio.commons.system.gx.GXPropertyInclusionType;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GXTransferable implements Transferable {

  private final List<GXModellerTreeNode> _nodes;
  private final boolean _isTree;
  private Set<GXPropertyInclusionType> _propertyInclusionTypes;

  public GXTransferable(boolean isTree, List<GXModellerTreeNode> nodes) {
    _isTree = isTree;
    _nodes = nodes;
    // Nodes without an inclusion type add nothing, so the set can be empty even when the node list
    // is not.
    _propertyInclusionTypes = new HashSet<GXPropertyInclusionType>();
    for (GXModellerTreeNode node : nodes) {
      if (node.getPropertyInclusionType() != null) {
        _propertyInclusionTypes.add(node.getPropertyInclusionType());
      }
    }
  }

  public DataFlavor[] getTransferDataFlavors() {
    return new DataFlavor[]{new GXDataFlavor(_isTree, _propertyInclusionTypes)};
  }

  public boolean isDataFlavorSupported(DataFlavor flavor) {
    return flavor instanceof GXDataFlavor;
  }

  public GXTransferable getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
    if (!isDataFlavorSupported(flavor)) {
      // Any flavor that is not a GXDataFlavor is refused here.
      throw new IllegalArgumentException(String.valueOf(flavor));
    }
    return this;
  }

  public List<GXModellerTreeNode> getNodes() {
    return _nodes;
  }

  public boolean isTree() {
    return _isTree;
  }
}
