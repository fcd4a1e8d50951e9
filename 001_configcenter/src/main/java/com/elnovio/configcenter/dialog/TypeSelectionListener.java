/*
 * Receives the name chosen in a type list, or null when selection clears.
 */
package com.elnovio.configcenter.dialog;

public interface TypeSelectionListener {
  public void typeSelected( String strType );
}
