/*
 * Lays out an editable grid of list rows: the model supplies the columns, the data list and one
 * array of components per row, and a GridLayout with one column per model column places them. The
 * add and remove buttons from buildToolsPanel first ask the view's controller for edit permission
 * and mark it dirty, then keep the model's list and _fieldRows in step. The row to remove is the
 * one whose field has focus or last gained it, tracked by listeners that the build* factory
 * methods attach. commitChanges writes field values back into the data objects by index, so both
 * lists must stay aligned.
 */
package com.elnovio.configcenter.workflow.view.panels;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.properties.PropertiesUIHelper;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessDocumentFilter;
import com.elnovio.configcenter.workflow.view.iviews.AbstractWorkflowView;
import com.intellij.util.PlatformIcons;

import gw.lang.parser.ISymbolTable;
import gw.plugin.ij.editors.LightweightGosuEditor;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class WorkflowListPanel extends JPanel {
  private AbstractWorkflowView _parentView;
  private WorkflowListPanelModel _model;
  /**
   * commitChanges and removeRow treat index i here as element i of _model.getList().
   */
  private List<JComponent[]> _fieldRows = new ArrayList<JComponent[]>(); // a list of rows, each of which is a JComponent[]
  /**
   * Set by focus listeners, so a row still counts as selected after focus moves elsewhere, such as
   * to a toolbar button.
   */
  private JComponent _lastFocusedField;
  /**
   * One button per buildToolsPanel call; toggleRemoveButtons switches them all together, while
   * remove() and canRemoveCurrentRow consult only the first.
   */
  private ArrayList<JButton> removeButtons;
  /**
   * Null until buildToolsPanel runs, and replaced on each call to it, so add() clicks the most
   * recent button.
   */
  protected JButton addButton;

  public WorkflowListPanel(AbstractWorkflowView parentView, WorkflowListPanelModel model) {
    super(new BorderLayout());
    removeButtons = new ArrayList<JButton>();
    _parentView = parentView;
    _model = model;
    // Must run after _model is assigned, because the layout reads the columns and rows from it.
    setupInitialLayout();
  }

  /**
   * Pairs data element i with row i, so the list must not be longer than _fieldRows or get(i)
   * throws IndexOutOfBoundsException.
   */
  public void commitChanges() {
    List data = _model.getList();
    for (int i = 0; i < data.size(); i++) {
      _model.commitChanges(_fieldRows.get(i), data.get(i));
    }
  }

  /**
   * If the controller refuses the edit, nothing changes. This method does not revalidate; the add
   * button's listener does that.
   */
  public void addRow() {
    if (_parentView != null) {
      WorkflowProcessController controller = _parentView.getController();
      if (!controller.tryToEdit()) {
        return;
      }
      controller.markDirty(false);
    }
    addRow(_model.newListElement());
  }

  /**
   * i must be valid in both the model list and _fieldRows. Removing a row's components makes
   * GridLayout shift later cells up by one row.
   */
  public void removeRow(int i) {
    if (_parentView != null) {
      WorkflowProcessController controller = _parentView.getController();
      if (!controller.tryToEdit()) {
        return;
      }
      controller.markDirty(false);
    }
    _model.removeListElement(i);
    JComponent[] fields = _fieldRows.get(i);
    for (JComponent field : fields) {
      remove(field);
    }
    _fieldRows.remove(i);
  }

  public  JPanel buildToolsPanel() {
    JPanel toolsPanel = new JPanel();

    // add add and remove buttons
    addButton = createAddButton();
    JButton removeButton = createRemoveButton();
    removeButtons.add(removeButton);

    toolsPanel.add(addButton);
    toolsPanel.add(removeButton);
    // Starts disabled when the panel already holds exactly the minimum, e.g. minRows 1 with one
    // row.
    if(_model.getMinRows() == getRowCount()) {
      removeButton.setEnabled(false);
    }
    addButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addRow();
        // Checked even if addRow returned early; with minRows 1, growing from 1 to 2 rows
        // re-enables removal.
        if (getRowCount() > _model.getMinRows()) {
          toggleRemoveButtons(true);
        }
        if (_parentView != null) {
          PropertiesUIHelper.refreshLabels(_parentView.getProject());
        }
        revalidate();
      }
    });

    removeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // -1 when no row field has or last had focus; the buttons and labels are still refreshed.
        int rowIndex = getSelectedRowIndex();
        if (rowIndex >= 0) {
          removeRow(rowIndex);
        }
        // Disables removal once the count drops to exactly the minimum, e.g. from 2 rows to 1 with
        // minRows 1.
        if(_model.getMinRows() == getRowCount()) {
          toggleRemoveButtons(false);
        }
        if (_parentView != null) {
          PropertiesUIHelper.refreshLabels(_parentView.getProject());
        }
        revalidate();
      }
    });

    return toolsPanel;
  }

  protected JButton createRemoveButton() {
    final JButton removeButton = new JButton(StudioIcons.CLEAR_BUTTON);
    return removeButton;
  }

  protected JButton createAddButton() {
    final JButton addButton = new JButton(PlatformIcons.ADD_ICON);
    return addButton;
  }

  public JComponent[] getRow(int index) {
    return _fieldRows.get(index);
  }

  /**
   * With no selected row the index is -1 and get throws.
   */
  public JComponent[]  getSelectedRow() {
    return _fieldRows.get(getSelectedRowIndex());
  }

  public int getRowCount() {
    return _fieldRows.size();
  }

  /**
   * Clicks rather than calling addRow so the listener also updates the remove buttons, refreshes
   * labels and revalidates.
   */
  public void add() {
    addButton.doClick();
  }

  /**
   * Clicks only while removal is enabled, that is, while the row count is above the minimum.
   */
  public void remove() {
    if(canRemoveCurrentRow()) {
      removeButtons.get(0).doClick();
    }
  }

  public boolean canRemoveCurrentRow() {
    return removeButtons.get(0).isEnabled();
  }

  public JComponent buildGosuAttribute(String initialScript, ISymbolTable localSymbols, boolean required) {
    // Create an editor and track focus on its content component.
    LightweightGosuEditor gosuField = createGosuField(initialScript, localSymbols, required, _parentView);
    // Focus is watched on the inner content component, but the outer component is recorded,
    // because that is what this method returns for the row and getSelectedRowIndex compares
    // identities.
    addLastFocusListener(gosuField.getContentComponent(), gosuField.getComponent());

    return gosuField.getComponent();
  }

  static LightweightGosuEditor createGosuField(String initialScript, ISymbolTable localSymbols, boolean required, AbstractWorkflowView parentView) {
    return WorkflowScriptEditor.createScriptField(parentView, initialScript, localSymbols, required);
  }

  /**
   * Dereferences _parentView without a null check, unlike addRow and removeRow.
   */
  public JComponent buildTextField(String initialText) {
    JTextField textField = new JTextField(initialText);
    WorkflowProcessDocumentFilter.attach(textField, _parentView.getController());
    addLastFocusListener(textField, textField);
    _parentView.addTextChangeHandler(textField);
    return textField;
  }

  public JComponent buildWorkflowTextField(String initialText) {
    JTextField textField = new WorkflowTextField();
    // Passes through WorkflowTextField's document checks, so initial text with a character such as
    // '-' or a space is rejected whole and the field stays empty.
    textField.setText(initialText);
    WorkflowProcessDocumentFilter.attach(textField, _parentView.getController());
    addLastFocusListener(textField, textField);
    _parentView.addTextChangeHandler(textField);
    return textField;
  }

  public void addLastFocusListener(JComponent focusField, final JComponent selectField) {
    focusField.addFocusListener(new FocusAdapter() {
      @Override
      public void focusGained(FocusEvent e) {
        _lastFocusedField = selectField;
      }
    });
  }

  private void setupInitialLayout() {
    String columns[] = _model.getColumns();
    // Zero rows lets the grid grow as needed; every buildFields array must hold one component per
    // column or later cells shift out of alignment.
    setLayout(new GridLayout(0, columns.length, 1, 1));

    List data = _model.getList();

    // first row is column headers, if desired
    if (_model.columnHeaderVisible()) {
      for (String column : columns) {
        addColumnHeader(column);
      }
    }
    for (Object aData : data) {
      addRow(aData);
    }
  }

  private void addRow(Object rowData) {
    JComponent[] fields = _model.buildFields(rowData, this);
    for (JComponent field : fields) {
      add(field);
    }

    _fieldRows.add(fields);
  }

  private void addColumnHeader(String column) {
    JLabel label = new JLabel(column);
    label.setFont(getFont().deriveFont(Font.BOLD));
    add(label);
  }

  /**
   * Scans rows in order and returns the first row containing a field that has focus or matches the
   * last focused field.
   */
  public int getSelectedRowIndex() {
    for (int i = 0; i < _fieldRows.size(); i++) {
      JComponent[] fields = _fieldRows.get(i);
      for (JComponent field : fields) {
        if (field.hasFocus()) {
          return i;
        }
        if (field == _lastFocusedField) {
          return i;
        }
      }
    }
    return -1;
  }

  private void toggleRemoveButtons(boolean enable) {
    for (JButton btn : removeButtons) {
      btn.setEnabled(enable);
    }
  }

  static class WorkflowAttributeDocumentFilter extends WorkflowProcessDocumentFilter {
    LightweightGosuEditor field = null;

    public WorkflowAttributeDocumentFilter(LightweightGosuEditor field, WorkflowProcessController controller) {
      super(controller);
      this.field = field;
    }

    /**
     * Keeps the document single-line without rejecting pasted text outright.
     */
    @Override
    public synchronized void replace(DocumentFilter.FilterBypass fb, int offset, int length,
                                     String text, AttributeSet attrs) throws BadLocationException {
      // Empty text only removes the selected range, if any, and inserts nothing.
      if (text == null || (text.length() == 0)) // nothing to insert
      {
        if (length > 0) {
          super.replace(fb, offset, length, "", attrs);
        }
        return;
      }

      // Pressing Enter inserts exactly "\n", which is refused with a beep.
      if (text.equals("\n")) {
        Toolkit.getDefaultToolkit().beep();
        return;
      }

      // keep only the first line of the inserted text
      int idx = text.indexOf('\n');
      // "ab\ncd" becomes "ab"; "\nabc" becomes "", so only the selected range is replaced by
      // nothing.
      if (idx != -1) {
        text = text.substring(0, idx);
      }
      super.replace(fb, offset, length, text, attrs);
    }
  }
}
