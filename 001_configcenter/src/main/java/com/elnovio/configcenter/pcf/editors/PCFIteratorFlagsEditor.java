/*
 * Multi-select popup list editor offering the iterator model's flags as choices; when the
 * inherited shouldParseValue check returns false it offers an empty list instead.
 */
package com.elnovio.configcenter.pcf.editors;

import com.elnovio.configcenter.pcf.PCFBundle;

import java.util.Collections;
import java.util.List;

public class PCFIteratorFlagsEditor extends PCFIteratorDefEditor {

  public PCFIteratorFlagsEditor() {
    setAllowMultiSelect(true);
  }

  protected String getPopupListModelTypeName() {
    return PCFBundle.message("PCFIteratorFlagsEditor.Flags");
  }

  protected List getModel() {
    if (!shouldParseValue()) {
      return Collections.emptyList();
    }
    return getIteratorModel().getIteratorFlags();
  }

}
