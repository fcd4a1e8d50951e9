/*
 * A live, read-only List view over a Swing ListModel, so collection algorithms such as binary
 * search can run on combo box items without copying.
 */
package com.elnovio.configcenter.rpce.config;

import java.util.AbstractList;

import javax.swing.ListModel;

public class ListModelList extends AbstractList<Object>
{
  private final ListModel _listModel;

  public ListModelList( ListModel listModel )
  {
    _listModel = listModel;
  }

  @Override
  public Object get( int index )
  {
    return _listModel.getElementAt( index );
  }

  @Override
  public int size()
  {
    return _listModel.getSize();
  }
}
