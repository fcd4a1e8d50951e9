/*
 * Builds a completion list over a PopupListModel and ties it to the text field only while the
 * popup is shown. The popup listener attaches the key and document handlers when it shows and
 * detaches them when it hides. Each edit of the field re-runs filterDisplay, which swaps in a
 * freshly filtered model. Enter, a double click or a lone match sends the entry's insertion text
 * through fireNodeChanged, which also closes the popup.
 */
package com.elnovio.configcenter.intellitext;

import com.elnovio.pl.domain.intellitext.PopupListModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.JTextComponent;

/**
 * Completion list shown under a text field. While it is open, typing in the field narrows the
 * list to the entries starting with the text; Up and Down move the choice, Enter or a double
 * click takes it and Escape closes the list. The chosen entry's insertion text is reported.
 */
public class ListPopup extends AbstractPopup {
    /**
     * This also sets the step for Page Up and Page Down, so one page move jumps one screenful of
     * rows.
     */
    private static final int VISIBLE_ROWS = 10;

    private final JTextComponent _editor;
    protected final PopupListModel _model;
    private final boolean _bCompleteSingleMatch;
    private final JList _list;
    private final KeyListener _keyHandler = new KeyHandler();
    private final DocumentListener _documentHandler = new DocumentHandler();

    public ListPopup(JTextComponent editor, PopupListModel model) {
        this(editor, model, true);
    }

    /**
     * @param bCompleteSingleMatch when true, a filter that leaves exactly one entry takes it
     */
    public ListPopup(JTextComponent editor, PopupListModel model, boolean bCompleteSingleMatch) {
        _editor = editor;
        _model = model;
        _bCompleteSingleMatch = bCompleteSingleMatch;
        // The cast requires the PopupListModel to implement ListModel as well, and every model
        // that getFilteredModel returns must do so too.
        _list = new JList((ListModel) model);
        _list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        _list.setVisibleRowCount(VISIBLE_ROWS);
        // The list never takes focus, so keystrokes stay in the text field, where the KeyHandler
        // receives them.
        _list.setFocusable(false);
        // Each cell shows the model's display text, while the list value stays the entry object
        // itself, which chooseSelected later turns into insertion text.
        _list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                          boolean cellHasFocus) {
                return super.getListCellRendererComponent(list, _model.getDisplayText(value), index, isSelected,
                                                          cellHasFocus);
            }
        });
        _list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only a left double click picks an entry; a single click just moves the selection
                // through the list's own handling.
                if (e.getClickCount() >= 2 && SwingUtilities.isLeftMouseButton(e)) {
                    chooseSelected();
                }
            }
        });
        JScrollPane scrollPane = new JScrollPane(_list);
        scrollPane.setBorder(null);
        setLayout(new BorderLayout());
        add(scrollPane, BorderLayout.CENTER);
        // The handlers are added on show and removed on hide, so the field's keys and edits are
        // unaffected while the popup is closed.
        addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                _editor.addKeyListener(_keyHandler);
                _editor.getDocument().addDocumentListener(_documentHandler);
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                _editor.removeKeyListener(_keyHandler);
                _editor.getDocument().removeDocumentListener(_documentHandler);
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
    }

    public JTextComponent getEditor() {
        return _editor;
    }

    public JList getJList() {
        return _list;
    }

    @Override
    public void show(Component invoker, int x, int y) {
        Dimension size = getPreferredSize();
        // The popup is at least as wide as its invoker. For example, a 300-pixel field and a
        // 180-pixel preferred width give a 300-pixel popup, and the height stays the preferred
        // one.
        setPopupSize(Math.max(size.width, invoker.getWidth()), size.height);
        super.show(invoker, x, y);
    }

    public void setValue(Object value) {
        // The true flag scrolls the list so that the chosen value is in view.
        _list.setSelectedValue(value, true);
    }

    /**
     * Shows the entries matching the field's text, selecting the first. A single match is taken
     * at once when completeValueIfSingleMatch allows it.
     */
    protected String filterDisplay() {
        String strPrefix = _editor.getText();
        // The whole PopupListModel is filtered again by the full field text on each call, so
        // deleting characters widens the list again.
        _list.setModel((ListModel) _model.getFilteredModel(strPrefix));
        if (_list.getModel().getSize() > 0) {
            // Row 0 is preselected so that Enter has something to take right after typing.
            _list.setSelectedIndex(0);
        }
        _list.revalidate();
        _list.repaint();
        // Example: if the text "ab" leaves only one entry, that entry is taken at once. An empty
        // text never auto-completes, even with one entry, because completeValueIfSingleMatch needs
        // a non-empty filter.
        if (_list.getModel().getSize() == 1 && completeValueIfSingleMatch(strPrefix)) {
            chooseSelected();
        }
        return strPrefix;
    }

    protected boolean completeValueIfSingleMatch(String strFilter) {
        return _bCompleteSingleMatch && strFilter != null && strFilter.length() > 0;
    }

    private void chooseSelected() {
        // With nothing selected, as in an empty list, nothing is reported and the popup stays
        // open.
        Object selected = _list.getSelectedValue();
        if (selected != null) {
            fireNodeChanged(_model.getInsertionTextFrom(selected));
        }
    }

    private void moveSelection(int delta) {
        int size = _list.getModel().getSize();
        if (size == 0) {
            return;
        }
        // The index is clamped to the ends of the list. With 25 rows and row 20 selected, Page
        // Down gives 30, clamped to 24. With no selection (-1), Up gives -2, clamped to 0.
        int index = Math.max(0, Math.min(size - 1, _list.getSelectedIndex() + delta));
        _list.setSelectedIndex(index);
        _list.ensureIndexIsVisible(index);
    }

    /**
     * Each key it handles is consumed, so the field's own key bindings do not act on it as well.
     */
    private class KeyHandler extends KeyAdapter {
        @Override
        public void keyPressed(KeyEvent e) {
            switch (e.getKeyCode()) {
                case KeyEvent.VK_UP:
                    moveSelection(-1);
                    e.consume();
                    break;
                case KeyEvent.VK_DOWN:
                    moveSelection(1);
                    e.consume();
                    break;
                case KeyEvent.VK_PAGE_UP:
                    moveSelection(-VISIBLE_ROWS);
                    e.consume();
                    break;
                case KeyEvent.VK_PAGE_DOWN:
                    moveSelection(VISIBLE_ROWS);
                    e.consume();
                    break;
                case KeyEvent.VK_ENTER:
                    chooseSelected();
                    e.consume();
                    break;
                case KeyEvent.VK_ESCAPE:
                    // Escape hides the popup without reporting a value, so the node change
                    // listeners hear nothing.
                    setVisible(false);
                    e.consume();
                    break;
                default:
                    break;
            }
        }
    }

    private class DocumentHandler implements DocumentListener {
        public void insertUpdate(DocumentEvent e) {
            refilter();
        }

        public void removeUpdate(DocumentEvent e) {
            refilter();
        }

        /**
         * Attribute-only changes leave the text as it is, so the list is not filtered again.
         */
        public void changedUpdate(DocumentEvent e) {
        }

        private void refilter() {
            // Deferred, since the document is locked while it notifies.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // The popup may have closed before this deferred task runs, for example after
                    // a pick; the check keeps a closed popup from filtering and possibly picking
                    // again.
                    if (isVisible()) {
                        filterDisplay();
                    }
                }
            });
        }
    }
}
