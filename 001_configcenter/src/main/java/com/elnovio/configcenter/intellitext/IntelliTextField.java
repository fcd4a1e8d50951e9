/*
 * A panel that wraps a single-line text editor whose text is parsed by an IIntelliTextModel. Each
 * insert or remove re-runs verify, which stores whether the text parses and repaints; invalid text
 * is painted under a translucent red overlay. Subclasses decide whether a suggestion popup exists.
 * When it does, an advice button and ctrl+space open the popup, seed it from the parsed current
 * text, and write the chosen value back with surrounding quotes removed. Clipboard and delete
 * operations act on the selection, and a cut is grouped into one undo atom. The constructor runs
 * configUi, which calls the subclass's hasIntelliTextPopup before that subclass's own fields are
 * initialised.
 */
package com.elnovio.configcenter.intellitext;

import com.elnovio.configcenter.StudioBundle;
import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.util.StudioUtilities;
import com.elnovio.configcenter.util.XPToolBarButton;
import com.elnovio.configcenter.util.undo.AtomicUndoManager;
import com.elnovio.configcenter.view.IEditable;
import com.elnovio.pl.domain.intellitext.IIntelliTextModel;
import com.intellij.ui.components.panels.NonOpaquePanel;

import gw.plugin.ij.util.ExceptionUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public abstract class IntelliTextField extends NonOpaquePanel implements IEditable, ClipboardOwner {
    /**
     * An alpha of 30 out of 255 keeps the text readable under the tint.
     */
    static final Color ERROR_OVERLAY_COLOR = new Color(255, 0, 0, 30);

    /**
     * Static, so one popup is tracked across every field, and opening a popup in any field hides
     * the one already open.
     */
    private static AbstractPopup _activePopup;

    private IIntelliTextModel _intelliTextModel;
    private JTextComponent _editor;
    private boolean _bRequired;
    /**
     * Starts false, so the field paints as invalid until the queued first verify runs.
     */
    private boolean _bValid;
    private ChainedDocumentFilter _docFilter;
    private AtomicUndoManager _undoMgr;

    protected IntelliTextField(ChainedDocumentFilter docFilter, AtomicUndoManager undoMgr, IIntelliTextModel intelliTextModel, boolean bRequired) {
        // With null text the JTextField starts empty.
        this(docFilter, undoMgr, intelliTextModel, bRequired, null);
    }

    protected IntelliTextField(ChainedDocumentFilter docFilter, AtomicUndoManager undoMgr, IIntelliTextModel intelliTextModel, boolean bRequired, String text) {
        _docFilter = docFilter;
        _undoMgr = undoMgr;
        _intelliTextModel = intelliTextModel;
        _bRequired = bRequired;
        configUi(text);
    }

    protected abstract boolean hasIntelliTextPopup();

    protected abstract AbstractPopup getIntelliTextPopup();

    /**
     * Overridable factory; the anonymous subclass paints the error overlay and re-attaches the
     * filter and listener whenever a document is assigned.
     */
    protected JTextComponent createTextField(String text) {
        JTextField field = new JTextField(text) {
            @Override
            public void paintComponent(Graphics g) {
                super.paintComponent(g);
                if (!isValidValue()) {
                    g.setColor(ERROR_OVERLAY_COLOR);
                    g.fillRect(getX(), getY(), getWidth(), getHeight());
                }
            }

            // Hook the setDocument to install the document filter and change handler
            // once our text component document has been assigned.
            @Override
            public void setDocument(Document doc) {
                super.setDocument(doc);
                // JTextField calls setDocument from its own constructor, before _editor is
                // assigned, so the work is deferred to the event queue and guarded by null checks.
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // The filter is attached only along this deferred path, and the cast
                        // assumes the document is an AbstractDocument.
                        if (_docFilter != null)
                            ((AbstractDocument) _editor.getDocument()).setDocumentFilter(_docFilter);
                        // This guy needs to be in here, otherwise we lose it when document is assigned
                        if (_editor != null) {
                            _editor.getDocument().addDocumentListener(new TextChangeHandler());
                        }
                    }
                });
            }
        };
        field.setFont((Font) UIManager.getDefaults().get("TextArea.font"));
        return field;

    }

    public boolean canClipCut(Clipboard c) {
        // Cut needs both a selection and an editable editor.
        return canClipCopy(c) && canClipPaste(c);
    }

    public boolean canClipCopy(Clipboard c) {
        return getEditor().getSelectedText() != null;
    }

    public boolean canClipPaste(Clipboard c) {
        return getEditor().isEditable();
    }

    public boolean canDuplicate() {
        return false;
    }


    public boolean canDelete() {
        return getEditor().getSelectedText() != null && getEditor().isEditable();
    }

    public void clipCut(Clipboard c) {
        if (!canClipCut(c)) {
            return;
        }
        try {
            // The finally block always closes the atom, so the copy and the deletion undo as one
            // step even if either one throws.
            getUndoManager().beginUndoAtom("Cut");
            clipCopy(c);
            delete();
        } finally {
            getUndoManager().endUndoAtom();
        }
    }

    public void clipCopy(Clipboard c) {
        if (!canClipCopy(c)) {
            return;
        }
        try {
            Transferable contents = getClipCopyContents();
            // Null when the selection is empty, in which case the clipboard is left unchanged.
            if (contents == null) {
                return;
            }
            c.setContents(contents, this);
        } catch (Exception e) {
            // Failures are reported as a non-fatal error and are not rethrown.
            ExceptionUtil.showNonFatalError(null, e);
        }
    }

    public void clipPaste(Clipboard c) {
        if (!canClipPaste(c)) {
            return;
        }
        Transferable t = c.getContents(this);
        if (t == null) {
            return;
        }
        // Contents without a string flavour are silently ignored.
        if (t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            String strContents;
            try {
                strContents = (String) t.getTransferData(DataFlavor.stringFlavor);
                // With no selection, replaceSelection inserts at the caret.
                getEditor().replaceSelection(strContents);
            } catch (Exception e) {
                // Wraps the checked flavour and I/O exceptions from getTransferData.
                throw new RuntimeException(e);
            }
        }
    }

    public void duplicate() {
        throw new UnsupportedOperationException();
    }

    public void delete() {
        if (canDelete()) {
            // Removing the selected text fires removeUpdate, which re-runs verify.
            getEditor().replaceSelection("");
        }
    }

    public JTextComponent getEditor() {
        return _editor;
    }

    public JComponent getComponent() {
        return this;
    }

    public void parse() {
        // The parsed result is discarded here.
        _intelliTextModel.parseElement(getText());
    }

    public IIntelliTextModel getIntelliTextModel() {
        return _intelliTextModel;
    }

    public boolean isRequired() {
        return _bRequired;
    }

    public boolean isValidValue() {
        return _bValid;
    }

    public Object getValue() {
        // Null when the text does not parse, the same case that verify treats as invalid.
        return _intelliTextModel.parseElement(getText());
    }

    public String getText() {
        return _editor.getText();
    }

    public void setText(String strText) {
        _editor.setText(strText);
    }

    public void setValue(Object value) {
        if (value == null) {
            setText("");
        } else {
            // Example: insertion text "abc" wrapped in double quotes becomes abc in the field.
            setText(removeQuotes(_intelliTextModel.getInsertionTextFrom(value)));
        }
    }

    public AtomicUndoManager getUndoManager() {
        return _undoMgr;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension dim = super.getPreferredSize();
        // Width comes from the layout, but height follows the editor alone, so the advice button
        // cannot make the row taller.
        dim.height = _editor.getPreferredSize().height;
        return dim;
    }

    private void configUi(String text) {
        setLayout( new BorderLayout() );
        setFocusable( false );

        _editor = createTextField(text);
        _editor.getDocument().addDocumentListener(new TextChangeHandler());

        if (_undoMgr != null) {
            // Removing before adding keeps the same manager from being registered twice on this
            // document.
            _editor.getDocument().removeUndoableEditListener(_undoMgr);
            _editor.getDocument().addUndoableEditListener(_undoMgr);
        }

        add(_editor, BorderLayout.CENTER);

        if (hasIntelliTextPopup()) {
            add(makeAdviceButton(), BorderLayout.EAST);
        }

        // Deferred to the event queue; until it runs, _bValid stays false.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                verify();
            }
        });

        // Install the action map binding to display the popup on ctrl+space
        _editor.getInputMap().put(KeyStroke.getKeyStroke("control SPACE"), "_smartHelp");
        _editor.getActionMap().put("_smartHelp", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (hasIntelliTextPopup()) {
                    displayPopup();
                }
            }
        });
        // Right-click handling goes through the shared context menu handler.
        _editor.addMouseListener(new ScriptEditorPopupHandler(this, EditorContextMenuHandler.instance()));
    }

    private XPToolBarButton makeAdviceButton() {
        XPToolBarButton btnAdvice = new XPToolBarButton(StudioIcons.ADVICE, 0);
        btnAdvice.setToolTipText(StudioBundle.message("IntelliTextField.Display_SmartHelp__Ctrl_Space"));
        btnAdvice.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                displayPopup();
            }
        });
        return btnAdvice;
    }

    protected void displayPopup() {
        // A new popup is requested from the subclass on every call.
        AbstractPopup popup = getIntelliTextPopup();
        if (_activePopup != null) {
            _activePopup.setVisible(false);
            _activePopup = null;
        }
        _activePopup = popup;

        String strValue = getText();
        // Text that parses selects that element in the popup; otherwise the popup only filters its
        // display.
        if (strValue != null) {
            Object element = _intelliTextModel.parseElement(strValue);
            if (element != null) {
                popup.setValue(element);
            } else {
                popup.filterDisplay();
            }
        }

        popup.addNodeChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // The popup's change event carries the chosen text as its source, which is
                // expected to be a String.
                String strValue = (String) e.getSource();
                setText(removeQuotes(strValue));
                _editor.requestFocusInWindow();
                fixSwingFocusBugWhenPopupCloses();
                repaint();
            }
        });
        // Anchored at the field's left edge, just below its bottom.
        popup.show(this, 0, getHeight());
        // Focus is returned to the editor after the popup has been shown.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                _editor.requestFocus();
                _editor.repaint();
            }
        });
    }

    void fixSwingFocusBugWhenPopupCloses() {
        // Dispatches a synthetic MOUSE_PRESSED at (3,3), with click count 1 and no modifiers, from
        // this field to its root pane; does nothing when no root pane is found.
        JRootPane pane = StudioUtilities.rootPaneForComponent(this);
        if (pane != null) {
            MouseEvent event = new MouseEvent(this, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 3, 3, 1, false);
            pane.dispatchEvent(event);
        }
    }

    private void setValid(boolean bValid) {
        _bValid = bValid;
        repaint();
    }

    public void verify() {
        String strValue = getText();
        // Empty text is valid only when the field is not required; otherwise the text is valid
        // when the model parses it to a non-null element. Example: a required field holding "" is
        // invalid.
        if (strValue == null || strValue.length() == 0) {
            setValid(!isRequired());
        } else {
            setValid(_intelliTextModel.parseElement(strValue) != null);
        }
    }

    /**
     * Strips at most one leading and one trailing double quote, each on its own: a quoted abc
     * becomes abc, abc followed by a quote becomes abc, and a lone quote becomes "". A null
     * argument throws from the StringBuilder constructor.
     */
    static public String removeQuotes(String strValue) {
        StringBuilder sbValue = new StringBuilder(strValue);
        if (sbValue.length() > 0) {
            if (sbValue.charAt(0) == '"')
                sbValue.deleteCharAt(0);
            // The length is re-checked because removing a lone leading quote leaves the builder
            // empty.
            if (sbValue.length() > 0 && sbValue.charAt(sbValue.length() - 1) == '"')
                sbValue.deleteCharAt(sbValue.length() - 1);
        }
        return sbValue.toString();
    }

    private Transferable getClipCopyContents() {
        Transferable contents = null;
        String strSelection = getEditor().getSelectedText();
        if (strSelection != null && strSelection.length() > 0) {
            contents = new StringSelection(strSelection);
        }
        return contents;
    }

    /**
     * Attribute-only changes are ignored; only inserts and removals re-run verify.
     */
    class TextChangeHandler implements DocumentListener {
        public void changedUpdate(DocumentEvent e) {
        }

        public void insertUpdate(DocumentEvent e) {
            verify();
        }

        public void removeUpdate(DocumentEvent e) {
            verify();
        }
    }

    @Override
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }

    public void requestFocus() {
        // Selecting all text means the next keystroke replaces the whole value.
        _editor.requestFocus();
        _editor.selectAll();
    }

}
