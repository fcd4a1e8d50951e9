/*
 * Edits a string property in a Swing text field or, in multi-line mode, a text area inside a
 * scroll pane. The inner StringCellEditor owns the component and keeps _strValue in step with the
 * document. Each typed change updates the value and fires a change-start notice, while the full
 * change event with old and new values fires on focus loss. Empty text is stored as null and
 * displayed as the default value, which the single-line field draws in the default color. Edits go
 * through a filter that calls openForEdit while the editor is on screen, and text not matching the
 * character mask turns the background red.
 */
package com.elnovio.configcenter.property.editors;

import com.elnovio.configcenter.intellitext.SimpleDocumentFilter;
import com.elnovio.configcenter.property.DefaultPropertiesEditorPanel;
import com.elnovio.configcenter.property.IPropertyEditor;
import com.elnovio.configcenter.property.IPropertyEditorContainer;
import com.elnovio.configcenter.property.PropertyCellEditor;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.util.ui.UIUtil;

import gw.pl.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

public class StringEditor extends BaseEditor {
  /**
   * Null stands for empty; changeString never stores the empty string.
   */
  private String _strValue;
  /**
   * Built during field initialization, while _multiLine and _bReadonly are still false, so the
   * first component is a single-line, editable field.
   */
  private StringCellEditor _cellEditor = new StringCellEditor();
  private boolean _bReadonly;
  private Object _defaultValue;
  private static final Color DEFAULT_BACKGROUND = UIUtil.getTextFieldBackground();
  private boolean _multiLine;

  public void setValue(Object value) {
    // Writes the text as well, so the new value also becomes the baseline for the next change
    // event.
    _cellEditor.changeString(StringUtil.asStringOrNull(value), true);
  }

  public String getValue() {
    return _strValue;
  }

  public void clearValue() {
    _cellEditor.clearValue();
  }

  public void setDefaultValue(Object defaultValue) {
    _defaultValue = defaultValue;
  }

  public boolean isReadonly() {
    return _bReadonly;
  }

  public void setReadonly(boolean bReadonly) {
    _bReadonly = bReadonly;
    _cellEditor.setReadOnly(bReadonly);
  }

  public PropertyCellEditor getPropertyCellEditor() {
    return _cellEditor;
  }

  @Override
  public void selectRange(int startSelection, int selectionEnd) {
    _cellEditor._editor.setSelectionStart(startSelection);
    _cellEditor._editor.setSelectionEnd(selectionEnd);
  }

  @Override
  public void activate() {
    _cellEditor._editor.requestFocusInWindow();
  }

  @Override
  public void setMultiLine(boolean multiLine) {
    if (_multiLine != multiLine) {
      _multiLine = multiLine;

      // The new component gets listeners, filter and editable state again, but not the text;
      // _strValue is kept.
      _cellEditor.removeEditor();
      _cellEditor.createEditor();
    }
  }

  private class StringCellEditor extends PropertyCellEditor implements FocusListener {
    private JTextComponent _editor;
    /**
     * Value at the last fired change or UI set; it is the old value that handlePropertyUpdate
     * reports.
     */
    private String _oldValue;
    /**
     * True while this class writes text for a null value, so document events don't copy the
     * default text into _strValue.
     */
    private boolean _settingNull;

    private StringCellEditor() {
      initUi();
    }

    private void initUi() {
      setLayout(new BorderLayout());
      createEditor();
    }

    private void removeEditor() {
      // In multi-line mode the center component is the scroll pane, not the text area.
      remove(((BorderLayout) getLayout()).getLayoutComponent(BorderLayout.CENTER));
    }

    private void createEditor() {
      _editor = isMultiLine() ? new JTextArea() : new JTextField() {
        public Color getForeground() {
          // Guards against calls made before _editor is assigned.
          if (_editor != null &&
              ObjectUtils.equals(_editor.getText(), _defaultValue)) {
            return GrayedDefaultComboBoxRenderer.DEFAULT_COLOR;
          }

          return super.getForeground();
        }

        public void transferFocus() {
          // Focus traversal in a DefaultPropertiesEditorPanel moves to the next editor instead of
          // the next Swing component.
          IPropertyEditorContainer propertyEditorContainer = StringEditor.this.getPropertyEditorContainer();
          if (propertyEditorContainer instanceof DefaultPropertiesEditorPanel) {
            ((DefaultPropertiesEditorPanel) propertyEditorContainer).selectNextEditor(StringEditor.this);
          }
          else {
            super.transferFocus();
          }
        }
      };
      _editor.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
      _editor.getDocument().addDocumentListener(new DocumentHandler());
      _editor.setEditable(!_bReadonly);
      _editor.addFocusListener(this);
      _editor.addKeyListener(this);
      ((AbstractDocument) _editor.getDocument()).setDocumentFilter(new DocumentEditFilter());

      if (isMultiLine()) {
        add(new JBScrollPane(_editor), BorderLayout.CENTER);
      }
      else {
        add(_editor, BorderLayout.CENTER);
      }
    }

    private void changeString(String strValue, boolean bChangeUI) {
      // bChangeUI is true from setValue and false from document events. When the value is
      // unchanged, only a setValue call resets the baseline, so the next focus loss fires no
      // difference.
      if (ObjectUtils.equals(_strValue, strValue)) {
        // no change -- no need to fire anything.
        if (bChangeUI) {
          _oldValue = _strValue;
        }
        return;
      }

      // isEmpty covers both null and "".
      if (StringUtils.isEmpty(strValue)) {
        _strValue = null;
      }
      else {
        _strValue = strValue;
      }

      if (bChangeUI) {
        // For example, with default "N/A", setValue("") stores null and shows "N/A"; the insert
        // event for "N/A" is ignored, so the value stays null.
        _settingNull = _strValue == null;
        try {
          _editor.setText(_strValue == null ? ObjectUtils.toString(_defaultValue) : _strValue);
        }
        finally {
          _settingNull = false;
        }

        _oldValue = _strValue;
      }

      // Fires on every real change, whether typed or set.
      StringEditor.this.firePropertyChangeStart();
    }

    void clearValue() {
      try {
        _settingNull = true;
        changeString(null, false);
        // Empties the field without showing the default; _oldValue is not updated, so the next
        // focus loss reports the old value against null.
        _editor.setText(_strValue);
      }
      finally {
        _settingNull = false;
      }
    }

    public void setReadOnly(boolean bReadonly) {
      _editor.setEditable(!bReadonly);
      // Read-only editors also drop out of focus traversal.
      _editor.setFocusable(!bReadonly);
      revalidate();
    }

    public IPropertyEditor getEditor() {
      return StringEditor.this;
    }

    @Override
    public void addFocusListenerToEditor(FocusListener listener) {
      _editor.addFocusListener(listener);
    }

    public JTextComponent getEditorComponent() {
      return _editor;
    }

  private void handlePropertyUpdate() {
    // Fires on every focus loss and then moves the baseline forward.
    StringEditor.this.firePropertyChange( _oldValue, _strValue);
    _oldValue = _strValue;
  }

    //
    // FocusListener
    //
    public void focusGained(FocusEvent focusEvent) {
      // When the default text is shown, selecting it all lets typing replace it.
      if (ObjectUtils.equals(_editor.getText(), _defaultValue)) {
        _editor.selectAll();
      }
    }

    public void focusLost(FocusEvent focusEvent) {
      handlePropertyUpdate();
    }

    private void checkMask() {
      // The mask is a regular expression that must match the whole text; it is checked on every
      // document event.
      if (StringEditor.this.getCharacterMask() != null && !_editor.getText().matches(StringEditor.this.getCharacterMask())) {
        _editor.setBackground(Color.RED);
      }
      else {
        _editor.setBackground(DEFAULT_BACKGROUND);
      }
    }

    @Override
    protected boolean isMultiLine()
    {
      return _multiLine;
    }

    private class DocumentHandler implements DocumentListener
    {
      public void changedUpdate( DocumentEvent e )
      {
        checkMask();
      }

      public void insertUpdate( DocumentEvent e )
      {
        // Typed edits update the value without rewriting the text.
        if (!_settingNull)
        {
          changeString( _editor.getText(), false );
        }
        checkMask();
      }

      public void removeUpdate( DocumentEvent e )
      {
        if (!_settingNull)
        {
          changeString( _editor.getText(), false );
        }
        checkMask();
      }
    }

    private class DocumentEditFilter extends SimpleDocumentFilter
    {
      private boolean _isPrompting;
      private boolean _wasLastPromptAccepted;

      @Override
      public boolean acceptEdit( String insertedText )
      {
        // Edits are accepted without a prompt while the editor is not on screen.
        if (!StringCellEditor.this.isShowing())
        {
          return true;
        }

        try
        {
          // The flag pair tells SimpleDocumentFilter that a prompt is in progress and whether the
          // last prompt was accepted.
          _isPrompting = true;
          _wasLastPromptAccepted = StringCellEditor.this.openForEdit();
        }
        finally
        {
          _isPrompting = false;
        }
        return _wasLastPromptAccepted;
      }

      @Override
      protected boolean isPromptingForEdit()
      {
        return _isPrompting;
      }

      @Override
      protected boolean wasLastPromptAccepted()
      {
        return _wasLastPromptAccepted;
      }
    }
  }
}
