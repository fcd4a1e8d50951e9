/*
 * Modal dialog with one identifier field for a new typelist name, which refuses to close with OK
 * until the name passes validation. The checks run in order: non-empty, not already defined in
 * this module or the pl module, at most 25 characters, then a valid identifier. The first check
 * that fails shows an error and keeps the dialog open.
 */
package com.elnovio.configcenter.typelist;

import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.configcenter.entities.EntityUtil;
import com.elnovio.configcenter.util.IdentifierTextField;
import com.elnovio.configcenter.util.MessageDisplay;
import com.elnovio.configcenter.view.AbstractOkCancelDialog;
import com.elnovio.pl.system.locale.IdentifierUtil;
import com.intellij.openapi.vfs.VirtualFile;

import gw.fs.IFile;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IModule;
import gw.plugin.ij.filesystem.IDEAFile;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.HeadlessException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

public class NewTypelistDialog extends AbstractOkCancelDialog {

  /**
   * Assigned only in createCenterPanel, so getInputName relies on that panel having been built.
   */
  IdentifierTextField _nameField;
  private final IModule _module;

  public NewTypelistDialog(Frame owner, IModule module) throws HeadlessException {
    super(owner, TypelistBundle.message("NewTypelistDialog.NewTypelist"), true);
    _module = module;
    configUi();
  }

  @Override
  protected JComponent createCenterPanel() {
    JPanel contentPanel = new JPanel(new BorderLayout());

    Box box = new Box(BoxLayout.PAGE_AXIS);
    JLabel label = new JLabel(TypelistBundle.message("NewTypelistDialog.Name"));
    label.setAlignmentX(JLabel.LEFT_ALIGNMENT);
    box.add(label);
    _nameField = new IdentifierTextField();
    _nameField.setAlignmentX(JTextField.LEFT_ALIGNMENT);
    box.add(_nameField);

    contentPanel.add(box, BorderLayout.NORTH);
    return contentPanel;
  }

  @Override
  protected void setInitialSize() {
    super.setInitialSize();
    // Keeps the height computed by the superclass and fixes the width at 400 pixels.
    setSize(400, getHeight());
  }

  @Override
  public boolean setOk(boolean bOk) {
    String typelistName = getInputName();
    if (StringUtils.isEmpty(typelistName)) {
      MessageDisplay.displayError(TypelistBundle.message("NewTypelistDialog.EnterName"));
      return false;
    }

    if (!isUnique(typelistName)) {
      MessageDisplay.displayError(TypelistBundle.message("NewTypelistDialog.TypelistAlreadyExists", typelistName));
      return false;
    }

    // Example: a 26-character name is rejected here, while a 25-character name goes on to the
    // identifier check.
    if (typelistName.length() > 25) {
      MessageDisplay.displayError(TypelistBundle.message("NewTypelistDialog.NameIsTooLong", typelistName));
      return false;
    }

    if (!IdentifierUtil.isValidIdentifier(typelistName, false, true)) {
      MessageDisplay.displayError(TypelistBundle.message("NewTypelistDialog.InvalidIdentifier", typelistName));
      return false;
    }

    return super.setOk(bOk);
  }

  /**
   * A name unknown to MetadataLoader is unique at once. Otherwise the name clashes only if one of
   * its source files is an IDE file, is a typelist or entity file, and lies under this dialog's
   * module or the pl module. A typelist defined only elsewhere does not block the name.
   */
  private boolean isUnique(String typelistName) {
    if (MetadataLoader.getInstance().getTypelist(typelistName) == null) {
      return true;
    }
    // May be null when no pl module exists, and the loop then checks only _module.
    IModule plModule = TypeSystem.getExecutionEnvironment().getModule("pl");
    for (IFile sourceFile : MetadataLoader.getInstance().getTypelistSourceFiles(typelistName)) {
      if (sourceFile instanceof IDEAFile) {
        VirtualFile file = ((IDEAFile) sourceFile).getVirtualFile();
        if ((TypelistUtil.isTypelistFile(file) || EntityUtil.isEntityFile(file))
            && ((_module.pathRelativeToRoot(sourceFile) != null) || (plModule != null && plModule.pathRelativeToRoot(sourceFile) != null))) {
          return false;
        }
      }
    }
    return true;
  }

  public String getInputName() {
    return _nameField.getText();
  }
}
