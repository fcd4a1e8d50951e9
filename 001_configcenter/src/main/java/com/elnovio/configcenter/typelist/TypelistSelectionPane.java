/*
 * Shows a text field above a scrollable, single-selection list of typelist names and narrows the
 * list as the user types. The constructor copies and sorts the given names once, and every
 * document change re-filters that full copy through StudioUtilities.filterStrings, swaps in a
 * fresh list model and selects the first match. Navigation keys pressed in the field are forwarded
 * to the list's own actions, so the selection can move without focus leaving the field.
 * getTypelist reads whatever is selected, and disabling greys both controls and drops the
 * selection.
 */
package com.elnovio.configcenter.typelist;

import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.ui.components.JBList;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.components.panels.NonOpaquePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TypelistSelectionPane extends NonOpaquePanel
{

  /**
   * Its model is replaced on every text change rather than edited in place.
   */
  private JBList _typeList = new JBList();
  /**
   * Full sorted source for filtering; it is filled only in the constructor.
   */
  private final List<CharSequence> _allTypelists;
  private final boolean _showChoicesIfEmpty;
  private JTextField _typelistName = new JTextField();

  public TypelistSelectionPane(Collection<? extends CharSequence> typelists, boolean showChoicesIfEmpty)
  {
    _showChoicesIfEmpty = showChoicesIfEmpty;
    // A null collection becomes an empty list; the ArrayList copy is what gets sorted, so the
    // caller's collection is left unordered.
    _allTypelists = new ArrayList<CharSequence>(typelists == null ? Collections.<CharSequence>emptyList() : typelists);

    setLayout(new BorderLayout(10,10));
    // Case-insensitive order, so "alpha" sorts before "Beta" although plain String order would put
    // "Beta" first.
    Collections.sort(_allTypelists, new Comparator<CharSequence>() {
      public int compare(CharSequence o1, CharSequence o2) {
        String o1String = o1.toString();
        String o2String = o2.toString();
        return o1String.compareToIgnoreCase(o2String);
      }
    });

    ListCellRenderer cellRenderer = new ListCellRenderer(){
      @Override
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        String typelistName = value.toString();
        // Wrapping the name in html tags makes the default Swing label renderer treat the text as
        // HTML; cellHasFocus is passed as false so no focus border is drawn.
        String html = "<html>" + typelistName + "</html>";
        return new DefaultListCellRenderer().getListCellRendererComponent(list, html, index, isSelected, false);
      }
    };
    _typeList.setCellRenderer(cellRenderer);
    // A fixed width and height let the list skip measuring every cell when sizing itself.
    _typeList.setFixedCellWidth(600);

    // The row height is taken once from a rendered sample "." cell, so every row gets the height
    // of one line of text.
    _typeList.setFixedCellHeight(cellRenderer.getListCellRendererComponent(_typeList, ".", 0, false, false).getPreferredSize().height);
    _typeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    add(_typelistName, BorderLayout.NORTH);
    add(new JBScrollPane(_typeList), BorderLayout.CENTER);

    DocumentListener documentListener = new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
          handleChange();
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
          handleChange();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
          handleChange();
      }

      private void handleChange()
      {
        // Filters from the full list each time rather than from the previous result, so deleting
        // characters widens the matches again.
        final List<String> entries = StudioUtilities.filterStrings(_allTypelists, _typelistName.getText(), _showChoicesIfEmpty);
        _typeList.setModel(new AbstractListModel(){
          public int getSize() {
            return entries.size();
          }

          @Override
          public Object getElementAt(int index) {
            return entries.get(index);
          }
        });
        // JList.setModel clears the selection, so with no matches nothing is selected and
        // getTypelist returns null; otherwise the first match is preselected.
        if (!entries.isEmpty())
          _typeList.setSelectedIndex(0);
      }
    };
    _typelistName.getDocument().addDocumentListener(documentListener);
    _typelistName.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        // The action names are the list's standard Swing actions; consuming the event keeps the
        // text field from also handling the key, for example moving its caret.
        if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_KP_UP)
        {
          Action selectPrevious = _typeList.getActionMap().get("selectPreviousRow");
          selectPrevious.actionPerformed(new ActionEvent(_typeList, 0, "selectPreviousRow"));
          e.consume();
        }
        else if (e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_KP_DOWN)
        {
          Action selectNext = _typeList.getActionMap().get("selectNextRow");
          selectNext.actionPerformed(new ActionEvent(_typeList, 0, "selectNextRow"));
          e.consume();
        }
        else if (e.getKeyCode() == KeyEvent.VK_PAGE_UP)
        {
          // scrollUp and scrollDown move the selection by a visible page, not just the viewport.
          Action scrollUpChangeSelection = _typeList.getActionMap().get("scrollUp");
          scrollUpChangeSelection.actionPerformed(new ActionEvent(_typeList, 0, "scrollUp"));
          e.consume();
        }
        else if (e.getKeyCode() == KeyEvent.VK_PAGE_DOWN)
        {
          Action scrollDownChangeSelection = _typeList.getActionMap().get("scrollDown");
          scrollDownChangeSelection.actionPerformed(new ActionEvent(_typeList, 0, "scrollDown"));
          e.consume();
        }
      }
    });
    // The handler ignores its event, so calling it with null fills the list before any typing;
    // what an empty filter shows is whatever filterStrings returns for _showChoicesIfEmpty.
    documentListener.changedUpdate(null);
  }

  public void setEnabled(boolean enabled) {    
    // Comparing with the old state means repeated calls with the same value do not reset colours
    // or selection.
    boolean oldEnabled = isEnabled();
    super.setEnabled(enabled);
    
    if( enabled != oldEnabled ) {
      _typeList.setEnabled( enabled );
      _typelistName.setEnabled( enabled );

      // White when enabled, the look-and-feel "control" colour when disabled.
      Color color = enabled ? Color.WHITE : UIManager.getColor("control");  // disabled is grey
      _typeList.setBackground(color);
      _typelistName.setBackground( color );

      if (!enabled) {
        // With the selection cleared, getTypelist returns null after disabling.
        _typeList.clearSelection();
      }
    }
  }
  
  /**
   * Returns the live list, so callers can attach listeners or change its selection directly.
   */
  public JList getList()
  {
    return _typeList;
  }

  public String getTypelist()
  {
    Object value = _typeList.getSelectedValue();
    return (value == null) ? null : value.toString();
  }
}
