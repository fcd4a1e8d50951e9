/*
 * Swing list model backed by a private ArrayList that notifies listeners with an interval event
 * for each append, for each removed index and for a whole-range clear.
 */
package com.elnovio.configcenter.wsc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractListModel;

public class ListBasedListModel<T> extends AbstractListModel {

  private final List<T> _list = new ArrayList<T>();

  @Override
  public int getSize() {
    return _list.size();
  }

  @Override
  public T getElementAt(int i) {
    return _list.get(i);
  }

  public void add(T item) {
    _list.add(item);
    fireIntervalAdded(this, _list.size() - 1, _list.size() - 1);
  }

  public void remove(int[] selectedIndices) {
    // Sorts the caller's array in place. Removing from the highest index down keeps the lower
    // indices valid: for example, [3, 1] is sorted to [1, 3], and then 3 is removed before 1.
    java.util.Arrays.sort(selectedIndices);
    for (int i = selectedIndices.length-1; i >= 0; i--) {
      int idx = selectedIndices[i];
      _list.remove(idx);
      fireIntervalRemoved(this, idx, idx);
    }
  }

  public boolean isEmpty() {
    return _list.isEmpty();
  }

  public void clear() {
    // The empty check avoids firing a removal range from 0 to -1.
    if (!_list.isEmpty()) {
      int size = _list.size();
      _list.clear();
      fireIntervalRemoved(this, 0, size - 1);
    }
  }

  @Override
  public String toString() {
    return this.getClass().getCanonicalName() + ":" + _list.toString();
  }

}
