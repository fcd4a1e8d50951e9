/*
 * Abstract JDialog base for setting editors that passes the owner frame, title and modality
 * straight to JDialog.
 */
package com.elnovio.configcenter.wsc;

import javax.swing.JDialog;
import javax.swing.JFrame;

public abstract class WebserviceCollectionSettingEditorDialog extends JDialog {
  public WebserviceCollectionSettingEditorDialog(JFrame owner, String name, boolean modal) {
    super(owner, name, modal);
  }

}
