/*
 * A Box with the given axis, marked with the DontStretchMe interface.
 */
package com.elnovio.configcenter.pcf.manager.widgets;

import javax.swing.Box;

public class NoStretchBox extends Box implements DontStretchMe {
  public NoStretchBox(int axis) {
    super(axis);
  }
}
