/*
 * Table cell editor backed by a text field whose document is a CellEditorDocument built from the
 * edit predicate, drawn with the look and feel's tree editor border.
 */
package com.elnovio.configcenter.metadata.table;

import com.elnovio.configcenter.metadata.ActionPredicate;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class TextTableCellEditor extends DefaultTableCellEditor
{
  public TextTableCellEditor(ActionPredicate editPredicate)
  {
    super(new JTextField(new CellEditorDocument(editPredicate), null, 0));
    Border border = UIManager.getBorder("Tree.editorBorder");
    JComponent component = (JComponent)getComponent();
    component.setBorder(border);
  }
}
