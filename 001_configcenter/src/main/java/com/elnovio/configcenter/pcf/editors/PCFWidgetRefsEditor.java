/*
 * Multi-select variant of the widget reference editor, without the "DATA_ONLY" entry.
 */
package com.elnovio.configcenter.pcf.editors;

public class PCFWidgetRefsEditor extends PCFWidgetRefEditor {

  public PCFWidgetRefsEditor() {
    setAllowMultiSelect(true);
  }

}
