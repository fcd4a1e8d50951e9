/*
 * Gives WorkflowListPanel its columns, row data, per-row components and minimum row count, and
 * writes edited component values back into each row's data object.
 */
package com.elnovio.configcenter.workflow.view.panels;

import java.util.List;

import javax.swing.JComponent;

public interface WorkflowListPanelModel {
  boolean columnHeaderVisible();
  List getList();
  String[] getColumns();
  Object newListElement();
  void removeListElement(int index);
  JComponent[] buildFields(Object data, WorkflowListPanel listPanel);
  int getMinRows();
  WorkflowListPanel getListPanel();
  void commitChanges(JComponent[] fields, Object data);
}
