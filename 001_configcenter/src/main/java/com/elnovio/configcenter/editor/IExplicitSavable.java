/*
 * Declares a single on-demand save hook, implemented by PureStudioEditor below.
 */
package com.elnovio.configcenter.editor;

public interface IExplicitSavable {

  public void explicitSave();

}
