/*
 * Child-list pane, titled Sorting from the bundle and using the iterator-sort icon, whose panels
 * edit the iterator-sort children declared by RowIteratorNode.
 */
package com.elnovio.configcenter.pcf.manager.property;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.pl.web.schema.current.RowIteratorNode;

import java.util.Arrays;

import javax.swing.Icon;

/**
 * @noinspection MethodMayBeStatic
 */
public class IteratorSortPropertiesPane extends DefaultPCFChildrenPropertiesPane {
  private static IteratorSortPropertiesPane _instance;

  /**
   * Lazily creates the shared instance; the null check is repeated under a class-level lock so
   * concurrent first calls build it once.
   */
  public static IteratorSortPropertiesPane getInstance() {
    if (_instance == null) {
      synchronized (IteratorSortPropertiesPane.class) {
        if (_instance == null) {
          _instance = new IteratorSortPropertiesPane();
        }
      }
    }

    return _instance;
  }

  public Icon getIcon(int iTypeFlags) {
    return StudioIcons.ITERATOR_SORT;
  }

  public IteratorSortPropertiesPane() {
    super(PCFBundle.message("IteratorSortPropertiesPane.Sorting"), Arrays.asList(RowIteratorNode.ITERATOR_SORTS));
  }
}
