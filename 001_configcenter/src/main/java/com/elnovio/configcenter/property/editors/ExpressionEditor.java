/*
 * Property editor backed by an embedded Gosu code editor, whose document text is the property
 * value. The outer editor creates its ExpressionCellEditor in init, and that cell editor gets the
 * code editor from createEditor. Subclasses must therefore override createEditor, and init must
 * run before the methods that reach _cellEditor. Besides free text, an optional arrow button opens
 * a popup that writes the literal true or false into the document.
 */
package com.elnovio.configcenter.property.editors;

import com.elnovio.configcenter.property.IPropertyEditor;
import com.elnovio.configcenter.property.IPropertyEditorContainer;
import com.elnovio.configcenter.property.PropertyCellEditor;
import com.elnovio.configcenter.util.StudioUtilities;
import com.elnovio.configcenter.util.undo.AtomicUndoManager;
import com.intellij.openapi.application.ApplicationManager;

import gw.lang.parser.StandardSymbolTable;
import gw.lang.reflect.IPropertyInfo;
import gw.plugin.ij.editors.LightweightGosuEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

import org.apache.commons.lang.ObjectUtils;

public class ExpressionEditor extends BaseEditor {
  protected ExpressionCellEditor _cellEditor;
  private boolean _readOnly;
  
  @Override
  public void setValue(Object value) {
  }

  @Override
  public void clearValue() {
    _cellEditor.clearValue();
  }

  @Override
  public boolean consumesUpDownArrows() {
    return false;
  }

  @Override
  public boolean consumesEnter() {
    return false;
  }

  @Override
  public void init(IPropertyInfo propertyInfo, IPropertyEditorContainer propertyEditorContainer) {
    super.init(propertyInfo, propertyEditorContainer);
    _cellEditor = new ExpressionCellEditor();
  }

  @Override
  public void selectRange(int startSelection, int selectionEnd) {
    // The selection offsets are passed straight to the underlying editor's selection model.
    _cellEditor._editor.getEditor().getEditor().getSelectionModel().setSelection(startSelection, selectionEnd);
  }

  @Override
  public String getValue() {
    String text = _cellEditor._editor.getDocument().getText();
    // Empty text counts as no value, so a cleared editor reports null.
    return text.length() == 0 ? null : text;
  }

  @Override
  public boolean isReadonly() {
    return _readOnly;
  }

  @Override
  public void setReadonly(boolean bReadonly) {
    _readOnly = bReadonly;
    // Before init there is no cell editor yet, so only the flag is recorded.
    if (_cellEditor != null) {
      _cellEditor.setReadOnly(bReadonly);
    }
  }

  @Override
  public PropertyCellEditor getPropertyCellEditor() {
    return _cellEditor;
  }

  @Override
  public void activate() {
    JComponent jTextComponent = _cellEditor._editor.getContentComponent();
    jTextComponent.requestFocusInWindow();
  }

  @Override
  public boolean isSingleLine() {
    return false;
  }

  /**
   * Returns null here; initUi uses the result at once, so a subclass must return a real editor.
   */
  protected LightweightGosuEditor createEditor(AtomicUndoManager undoManager, StandardSymbolTable symbolTable) {
    return null;
  }

  public class ExpressionCellEditor extends PropertyCellEditor {
    public LightweightGosuEditor _editor;
    private JPopupMenu _popupMenu;

    // Shown to the right of the text box; opens the true/false popup for boolean values.
    public JButton _showPopupBtn;

    public ExpressionCellEditor() {
      initUi();
    }

    @Override
    public IPropertyEditor getEditor() {
      return ExpressionEditor.this;
    }

    @Override
    public void addFocusListenerToEditor(FocusListener listener) {
      _editor.getContentComponent().addFocusListener(listener);
    }

    @Override
    public JComponent getEditorComponent() {
      return _editor.getContentComponent();
    }

    private void initUi() {
      setLayout(new BorderLayout());

      // Each cell editor gets its own undo manager and symbol table, which are handed to
      // createEditor.
      AtomicUndoManager undoManager = new AtomicUndoManager();
      StandardSymbolTable symbolTable = new StandardSymbolTable(true);
      _editor = ExpressionEditor.this.createEditor(undoManager, symbolTable);

      _editor.getContentComponent().addKeyListener(this);

      _showPopupBtn = StudioUtilities.createArrowButton();
      // The arrow button stays hidden until setBooleanPopupButtonVisible(true) is called, and it
      // is not focusable, so clicking it does not move focus onto it.
      _showPopupBtn.setVisible(false);
      _showPopupBtn.setFocusable(false);
      _showPopupBtn.addMouseListener(new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent mouseEvent) {
          toggleBooleanPopup();
        }
      });
      add(_showPopupBtn, BorderLayout.EAST);

      _popupMenu = new JPopupMenu();
      _popupMenu.add(new ExpressionLiteralAction("true"));
      _popupMenu.add(new ExpressionLiteralAction("false"));
      _popupMenu.setBorder(BorderFactory.createLineBorder(Color.BLACK));

      add(_editor.getComponent(), BorderLayout.CENTER);
    }

    public void toggleBooleanPopup() {
      // The popup is as wide as the editor plus the button, so it spans the whole cell; for
      // example, 200 px plus 20 px gives 220 px. It opens just below the editor's bottom edge.
      _popupMenu.setPreferredSize(new Dimension(_editor.getComponent().getBounds().width + _showPopupBtn.getBounds().width, _popupMenu.getPreferredSize().height));
      _popupMenu.show(_editor.getComponent(), 0, _editor.getComponent().getBounds().height);
    }

    public void setBooleanPopupButtonVisible(boolean visible) {
      _showPopupBtn.setVisible(visible);
    }

    /**
     * @param strValue   the new value
     * @param bChangeUI  currently unused
     */
    public void changeString(final String strValue, boolean bChangeUI) {
      // Skips the write when the text is already the same; ObjectUtils.equals also tolerates a
      // null argument.
      if (ObjectUtils.equals(_editor.getDocument().getText(), strValue)) {
        return;
      }
      // The IntelliJ platform requires document changes to run inside a write action; focus then
      // returns to the text component.
      ApplicationManager.getApplication().runWriteAction(new Runnable() {
        @Override
        public void run() {
          _editor.getDocument().setText(strValue);
          _editor.getContentComponent().requestFocus();
        }
      });
    }

    @Override
    public void setReadOnly(boolean bReadonly) {
      // Read-only disables the text component and takes it out of focus traversal, then
      // revalidates the cell.
      _editor.getContentComponent().setEnabled(!bReadonly);
      _editor.getContentComponent().setFocusable(!bReadonly);
      revalidate();
    }

    void clearValue() {
      ApplicationManager.getApplication().runWriteAction(new Runnable() {
        @Override
        public void run() {
          // Empty text makes getValue return null.
          _editor.getDocument().setText("");
        }
      });
    }

    private class ExpressionLiteralAction extends AbstractAction {
      private String _literal;
      public ExpressionLiteralAction(String literal) {
        super(literal);
        _literal = literal;
      }

      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        // The literal is written only if openForEdit allows the edit.
        if (openForEdit()) {
          changeString(_literal, true);
        }
      }
    }
  }
}
