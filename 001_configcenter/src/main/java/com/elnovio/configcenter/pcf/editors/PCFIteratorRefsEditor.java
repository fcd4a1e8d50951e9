/*
 * Multi-select variant of the iterator reference editor, accepting comma-separated iterator names.
 */
package com.elnovio.configcenter.pcf.editors;

public class PCFIteratorRefsEditor extends PCFIteratorRefEditor {

  public PCFIteratorRefsEditor() {
    setAllowMultiSelect(true);
  }

}
