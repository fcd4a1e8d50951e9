package com.elnovio.configcenter.metadata.table;

import com.elnovio.configcenter.metadata.ActionPredicate;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Cell editor for numeric values. The text is right-aligned; editing cannot stop while the text
 * is not a valid number, and the field shows a red border until it is.
 */
public abstract class NumberTableCellEditor extends DefaultTableCellEditor
{
  private final Border myBorder;

  public NumberTableCellEditor(ActionPredicate editPredicate)
  {
    super(new JTextField(new CellEditorDocument(editPredicate), null, 0));
    JTextField textField = (JTextField)getComponent();
    textField.setHorizontalAlignment(SwingConstants.RIGHT);
    myBorder = UIManager.getBorder("Tree.editorBorder");
    ((JComponent)getComponent()).setBorder(myBorder);
  }

  protected abstract boolean isTextValid(String text);

  @Override
  public boolean stopCellEditing()
  {
    JTextField textField = (JTextField)getComponent();
    if (!isTextValid(textField.getText()))
    {
      textField.setBorder(BorderFactory.createLineBorder(Color.RED));
      return false;
    }
    textField.setBorder(myBorder);
    return super.stopCellEditing();
  }

  @Override
  public void cancelCellEditing()
  {
    ((JComponent)getComponent()).setBorder(myBorder);
    super.cancelCellEditing();
  }
}
