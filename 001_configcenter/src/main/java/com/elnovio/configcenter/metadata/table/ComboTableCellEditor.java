/*
 * Edits a table cell as an editable combo box whose choices come from a provider, fetched again
 * each time the popup opens. Typing filters the list by the typed prefix and completes the field
 * to the first matching choice, ignoring case. A shared CellEditorDocument and a custom model send
 * user changes through the edit predicate, while loading code raises the document's init flag so
 * values apply regardless. Stopping the edit commits only when the user changed the text;
 * otherwise it cancels.
 */
package com.elnovio.configcenter.metadata.table;

import com.elnovio.configcenter.metadata.ActionPredicate;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.accessibility.Accessible;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

public class ComboTableCellEditor extends DefaultCellEditor {
  /**
   * Called on every model rebuild, so it should return the choices as they are now.
   */
  public interface IComboElementsProvider {
    Collection<String> getElements();
  }

  private final IComboElementsProvider myElementsProvider;
  private final ActionPredicate myEditPredicate;
  private final CellEditorDocument myDocument;

  public ComboTableCellEditor(IComboElementsProvider elementsProvider, final ActionPredicate editPredicate) {
    super(new JComboBox());
    myElementsProvider = elementsProvider;
    myEditPredicate = editPredicate;
    final JComboBox comboBox = (JComboBox) getComponent();
    final JTextField editorTextField = (JTextField) comboBox.getEditor().getEditorComponent();
    // Shared with MyComboBoxModel, which checks its init flag before accepting a selection.
    myDocument = new CellEditorDocument(editPredicate);
    comboBox.setEditable(true);
    editorTextField.setDocument(myDocument);
    // Starts empty; the first popup or keystroke swaps in a filled model through
    // initComboBoxModel.
    MyComboBoxModel model = new MyComboBoxModel(new Vector<String>(), comboBox, editPredicate);
    comboBox.setModel(model);

    comboBox.addPopupMenuListener(new PopupMenuListener() {
      @Override
      public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        // Runs before the popup shows, so the list reflects the provider's current elements while
        // keeping the active filter.
        initComboBoxModel();
      }

      @Override
      public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
      }

      @Override
      public void popupMenuCanceled(PopupMenuEvent e) {
      }
    });
    
    editorTextField.addKeyListener(new KeyAdapter() {
        @Override
        public void keyTyped(final KeyEvent e) {
            // Backspace ('\010') and printable characters trigger completion, while other control
            // keys such as Enter or Escape do not; invokeLater defers the work until the keystroke
            // has been applied to the text and selection.
            if(e.getKeyChar() == '\010' || !Character.isISOControl(e.getKeyChar())) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                      autoCompleteAndFilter(editorTextField, comboBox, e.getKeyChar() == '\010');
                    }

                });
            }
        }
    });

    Border border = UIManager.getBorder("Tree.editorBorder");
    comboBox.setBorder(border);
  }

  /**
   * Treats the text before the selection start as the typed prefix, with the selected tail being
   * the last completion. Example: choices Alpha and beta, typing "b" into an empty field gives
   * text "b", selStart 1, prefix "b"; the search's insertion point is 1, "beta" starts with "b",
   * so the field becomes "beta" with "eta" selected and the next keystroke overwrites it.
   */
  protected void autoCompleteAndFilter(JTextField editorTextField, JComboBox comboBox, boolean backspace) {
    int selStart = editorTextField.getSelectionStart();
    int selEnd = editorTextField.getSelectionEnd();
    // On backspace the prefix ends one character before the selection start, so matching uses the
    // text as shortened by one more character.
    if (backspace && selStart > 0) {
      selStart--;
    }
    String text = editorTextField.getText();
    MyComboBoxModel model = (MyComboBoxModel) comboBox.getModel();
    // getSize reports the filtered size, so this reloads before the first fetch and also when the
    // current filter matches nothing.
    if (model.getSize() == 0) {
      initComboBoxModel();
      model = (MyComboBoxModel) comboBox.getModel();
    }
    // With an empty field, or the selection not reaching the end of the text, the full list is
    // shown and nothing is completed.
    if (text.isEmpty() || selEnd != text.length()) {
      model.resetFilter();
      comboBox.showPopup();
    }
    else {
      // Sorting a copy leaves the model's own order as the provider gave it.
      final List<String> elements = new ArrayList<String>(model.getUnfilteredElements());
      Collections.sort(elements, String.CASE_INSENSITIVE_ORDER);
      String prefix = text.substring(0, selStart).toLowerCase();
      model.setFilter(prefix);
      comboBox.showPopup();
      String complete = null;
      // An exact match leaves complete null, so the typed text is written back with its selection
      // unchanged.
      int index = Collections.binarySearch(elements, prefix, String.CASE_INSENSITIVE_ORDER);
      if (index < 0) {
        // The element at the insertion point is the smallest one not below the prefix, so if it
        // starts with the prefix it is the alphabetically first completion.
        index = -index-1;
        if (index > 0 && elements.get(index-1).toLowerCase().startsWith(prefix)) {
          complete = elements.get(index-1);
        } else if (index < elements.size() && elements.get(index).toLowerCase().startsWith(prefix)) {
          complete = elements.get(index);
        }
        if (complete != null) {
          editorTextField.setText(complete);
          // The completed tail stays selected, so continued typing replaces it.
          editorTextField.setSelectionStart(selStart);
          editorTextField.setSelectionEnd(complete.length());
        }
      }
      if (complete == null) {
        // Without a completion, the typed text and its original selection are written back as they
        // were.
        editorTextField.setText(text);
        editorTextField.setSelectionStart(selStart);
        editorTextField.setSelectionEnd(selEnd);
      }
    }
  }

  /**
   * Swaps in a fresh model built from the provider and reapplies the old filter. The init flag
   * lets any editor text updates caused by the swap through the document regardless of the
   * predicate, without counting them as user changes.
   */
  private void initComboBoxModel() {
    myDocument.setInitCellEditor(true);
    try {
      JComboBox comboBox = (JComboBox) getComponent();
      // Read from the outgoing model before it is replaced.
      String filter = ((MyComboBoxModel) comboBox.getModel()).getFilter();
      MyComboBoxModel newModel = new MyComboBoxModel(new Vector<String>(myElementsProvider.getElements()), comboBox, myEditPredicate);
      comboBox.setModel(newModel);
      newModel.setFilter(filter);
    } finally {
      myDocument.setInitCellEditor(false);
    }
  }

  @Override
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    // Loading the cell value selects it through the model, whose setSelectedItem accepts it
    // because of this flag.
    myDocument.setInitCellEditor(true);
    try {
      return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    } finally {
      myDocument.setInitCellEditor(false);
    }
  }

  @Override
  public boolean stopCellEditing() {
    // Unchanged text cancels instead of committing, so the table value is not rewritten; true is
    // still returned so the table ends editing.
    if (myDocument.isChanged()) {
      return super.stopCellEditing();
    }
    else {
      super.cancelCellEditing();
      return true;
    }
  }

  /**
   * Keeps the full list in _elements and a prefix-filtered view in _filteredItems; size, element
   * and index lookups use the view. Contents change only by building a new model, so the mutators
   * throw.
   */
  private class MyComboBoxModel extends DefaultComboBoxModel {
    private final Vector<String> _elements;
    private final JComboBox _comboBox;
    private final ActionPredicate _editPredicate;
    /**
     * False while the superclass constructor runs and _filteredItems is still null; getSize then
     * returns 0, so that constructor preselects nothing.
     */
    private boolean _initialized;
    private Vector<String> _filteredItems;
    private String _filter;

    public MyComboBoxModel(Vector<String> elements, JComboBox comboBox, ActionPredicate editPredicate) {
      super(elements);
      _elements = elements;
      _comboBox = comboBox;
      _editPredicate = editPredicate;
      _initialized = true;
      _filteredItems = _elements;
    }

    @Override
    public int getSize() {
      return _initialized ? _filteredItems.size() : 0;
    }
    
    @Override
    public void setSelectedItem(Object anObject) {
      Object selectedItem = _comboBox.getSelectedItem();
      // A selection is accepted while loading, when it repeats the current item, when it clears an
      // empty selection to "", or when the predicate accepts; otherwise it is ignored and the
      // editor text stays as is.
      if (myDocument.isInitCellEditor()
          || (selectedItem != null && selectedItem.equals(anObject)) || (selectedItem == null && "".equals(anObject))
          || (_editPredicate != null && _editPredicate.accept())) {
        super.setSelectedItem(anObject);
        JTextField textField = ((JTextField) _comboBox.getEditor().getEditorComponent());
        textField.setText(anObject == null ? "" : String.valueOf(anObject));
      }
    }

    public Collection<String> getUnfilteredElements() {
      return _elements;
    }

    /**
     * A null prefix shows every element; otherwise matching is a lowercase prefix test, so filter
     * "Al" over Alpha, beta, alto keeps Alpha and alto.
     */
    public void setFilter(String prefix) {
      _filter = prefix;
      if (_filter == null) {
        _filteredItems = _elements;
      } else {
        _filter = _filter.toLowerCase();
        Vector<String> filtered = new Vector<String>();
        for (String element : _elements) {
          if (element.toLowerCase().startsWith(_filter)) {
            filtered.add(element);
          }
        }
        _filteredItems = filtered;
      }
      // An open popup is laid out again so its list size follows the new filtered count.
      if (_comboBox.isPopupVisible()) {
        repaintPopup();
      }
    }

    public String getFilter() {
      return _filter;
    }

    public void resetFilter() {
      setFilter(null);
    }

    public void repaintPopup() {
      // Walks the UI's accessible children to find the popup, since the combo box does not expose
      // it directly.
      int size = _comboBox.getUI().getAccessibleChildrenCount(_comboBox);
      for (int i = 0; i < size; i++) {
        Accessible c = _comboBox.getUI().getAccessibleChild(_comboBox, i);
        if (c instanceof ComboPopup) {
          ((BasicComboPopup) c).doLayout();
        }
      }
    }

    @Override
    public Object getElementAt(int index) {
      // Out-of-range indexes return null instead of throwing.
      if (index < 0 || index >= _filteredItems.size()) {
        return null;
      } else {
        return _filteredItems.elementAt(index);
      }
    }

    @Override
    public int getIndexOf(Object anObject) {
      return _filteredItems.indexOf(anObject);
    }

    @Override
    public void addElement(Object anObject) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void insertElementAt(Object anObject, int index) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void removeElementAt(int index) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void removeElement(Object anObject) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void removeAllElements() {
      throw new UnsupportedOperationException();
    }
  }
}
