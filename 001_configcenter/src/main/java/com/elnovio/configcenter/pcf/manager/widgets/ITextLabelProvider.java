/*
 * Declares one method that returns a text label string for the implementing object.
 */
package com.elnovio.configcenter.pcf.manager.widgets;

public interface ITextLabelProvider {
  String getTextLabel();
}
