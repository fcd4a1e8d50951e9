/*
 * Renders bean-path cells as a borderless text field. A path that parses shows in black with no
 * tooltip; a path that fails shows in red, with the parse error as its tooltip. One field instance
 * is reused for every cell, which is why each call resets the border, background, text, colour and
 * tooltip.
 */
package com.elnovio.configcenter.entitynames;

import com.elnovio.commons.metadata.beanpath.BeanPath;
import com.intellij.openapi.project.Project;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBTextField;

import gw.lang.reflect.TypeSystem;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class BeanPathTableCellRenderer implements TableCellRenderer {
  private Project project;
  private JBTextField label = new JBTextField();

  public BeanPathTableCellRenderer(Project project) {
    this.project = project;
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    label.setBorder(null);
    label.setBackground(table.getSelectedRow() == row ? table.getSelectionBackground() : table.getBackground());

    String path = (String) value;
    label.setText(path);
    String error = validate(path);
    label.setForeground(error == null ? JBColor.black : JBColor.red);
    label.setToolTipText(error);

    return label;
  }

  private String validate(String path) {
    // The global module is pushed before parsing and popped in finally, so even a failed parse
    // leaves the type-system stack balanced. Any Throwable thrown by the BeanPath constructor
    // becomes the returned message.
    TypeSystem.pushGlobalModule();
    try {
      new BeanPath(path);
      return null;
    } catch (Throwable e) {
      return e.getMessage();
    } finally {
      TypeSystem.popGlobalModule();
    }
  }
}
