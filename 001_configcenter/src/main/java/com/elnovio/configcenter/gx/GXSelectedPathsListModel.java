package com.elnovio.configcenter.gx;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * The rows of the selected-paths list: the nodes (category headers included) in the order of the
 * data last set, so row indices follow that order.
 */
public class GXSelectedPathsListModel extends AbstractListModel {
  private final List<GXModellerTreeNode> _rows = new ArrayList<GXModellerTreeNode>();

  /**
   * Replaces all rows with the data, in its iteration order.
   */
  public void setData(Collection<GXModellerTreeNode> data) {
    int oldSize = _rows.size();
    _rows.clear();
    if (oldSize > 0) {
      fireIntervalRemoved(this, 0, oldSize - 1);
    }
    _rows.addAll(data);
    if (!_rows.isEmpty()) {
      fireIntervalAdded(this, 0, _rows.size() - 1);
    }
  }

  public int getSize() {
    return _rows.size();
  }

  public GXModellerTreeNode getElementAt(int index) {
    return _rows.get(index);
  }
}
