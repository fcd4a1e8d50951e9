/*
 * Filter action for the metadata tree that keeps only mutable tree nodes, and hands out itself as
 * the filter.
 */
package com.elnovio.configcenter.metadata.actions;

import com.elnovio.configcenter.StudioBundle;
import com.elnovio.configcenter.metadata.ITreeNodeFilter;
import com.elnovio.configcenter.metadata.PLXMLMutableTreeNode;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;

public class ThisFileFilterAction extends AbstractFilterAction implements ITreeNodeFilter {

  public ThisFileFilterAction() {
    super(StudioBundle.message("Metadata.Filter.ThisFile"));
  }

  @Override
  public ITreeNodeFilter getFilter() {
    return this;
  }

  @Override
  public boolean accept(PLXMLTreeNode node) {
    // Any other node type is rejected, and so is null, because instanceof is false for null.
    return node instanceof PLXMLMutableTreeNode;
  }

}
