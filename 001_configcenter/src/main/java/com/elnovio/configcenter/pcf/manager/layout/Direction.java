/*
 * Layout kinds chosen through BaseSpacedLayout's factory methods.
 */
package com.elnovio.configcenter.pcf.manager.layout;

public enum Direction
{
  HORIZONTAL, VERTICAL, LISTVIEW, LISTVIEW_ROW
}
