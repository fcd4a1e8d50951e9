/*
 * Integer editor that also accepts a lone minus sign and parses text with Integer.parseInt.
 */
package com.elnovio.configcenter.property.editors;

public class IntegerEditor extends AbstractNumericEditor<Integer> {
  @Override
  protected boolean acceptNonNumeric(String candidate) {
    return "-".equals(candidate);
  }
  
  @Override
  protected Integer getValueForText(String text) {
    return Integer.parseInt(text);
  }
}
