/*
 * A panel with a search field above a scrolling list of type names. Each edit to the field filters
 * the sorted names through StudioUtilities.filterStrings, installs a new list model and selects
 * the first match. Arrow and page keys pressed in the field are sent on to the list's actions, so
 * focus can stay in the field. Selection changes go to TypeSelectionListeners, and getType
 * resolves the selected name through TypeSystem.
 */
package com.elnovio.configcenter.dialog;

import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.ui.components.JBList;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.components.panels.NonOpaquePanel;

import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * List for selecting a type using a quick search text field
 */
public class TypeSelectionPane extends NonOpaquePanel {

  private JBList _typeList = new JBList(  );
  /**
   * A copy of the given names, sorted once in the constructor; filtering reads it but never
   * changes it.
   */
  private final List<CharSequence> _allTypes;
  private JTextField _typeName = new JTextField();
  
  // The scores used to order the packages in the selection list
  private static Map<String, Integer> _packagePriority = new HashMap<String, Integer>();
  /**
   * Scores run from entity=1 through ""=2, java.lang=3, java.util=4, java.sql=5, java=6 and
   * javax=7 to gw=8; lower scores are listed first.
   */
  static
  {
    int i = 1;
    _packagePriority.put( "entity", i++ );
    _packagePriority.put( "", i++ );
    _packagePriority.put( "java.lang" , i++ );
    _packagePriority.put( "java.util", i++ );
    _packagePriority.put( "java.sql", i++ );
    _packagePriority.put( "java", i++ );
    _packagePriority.put( "javax", i++ );
    _packagePriority.put( "gw", i++ );
  }
  /**
   * We only want to show the choices if, even when the search field is blank, if this
   * is set to true
   */
  private final boolean _showChoicesIfEmpty;

  public TypeSelectionPane( Collection < ? extends CharSequence> types, final boolean showChoicesIfEmpty ) {
    super();
    _showChoicesIfEmpty = showChoicesIfEmpty;
    // A null collection becomes an empty list. Copying keeps the sort from reordering the caller's
    // collection.
    this._allTypes = new ArrayList<CharSequence>(types == null ? Collections.<CharSequence>emptyList() :
                                                types);
    setLayout( new BorderLayout( 10, 10 ) );

    // Sort the types
    Collections.sort(_allTypes, new Comparator<CharSequence>(){

      // Orders by simple name, then package score, then package name. Example: "java.util.Date"
      // (score 4) comes before "java.sql.Date" (score 5), and "org.example.Date" (score MAX_VALUE)
      // comes after both.
      public int compare( final CharSequence o1, final CharSequence o2 )
      {
        String o1String = o1.toString();
        String o2String = o2.toString();
        String o1Name = getRelativeTypeName( o1String);
        String o2Name = getRelativeTypeName( o2String );
        int c = o1Name.compareToIgnoreCase( o2Name );
        if( c == 0 )
        {
          String o1Package = getPackageName( o1String );
          String o2Package = getPackageName( o2String );
          c = getPackagePriority(o1Package).compareTo(getPackagePriority(o2Package));
          if(c == 0)
          {
            c = o1Package.compareToIgnoreCase( o2Package );
          }
        }
        return c;
      }

    } );
    final ListCellRenderer cellRenderer = getListCellRenderer();
    _typeList.setCellRenderer( cellRenderer );
    _typeList.setFixedCellWidth( 600 );
    // All rows share one height, taken from rendering a sample "." once.
    _typeList.setFixedCellHeight( cellRenderer.getListCellRendererComponent( _typeList, ".", 0, false, false ).getPreferredSize().height );
    _typeList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

    add( _typeName, BorderLayout.NORTH );
    add( new JBScrollPane( _typeList ), BorderLayout.CENTER );


    // populate the initial list
    final DocumentListener documentListener =  new DocumentListener() {
      public void insertUpdate(final DocumentEvent e) {
        handleChange();
      }

      public void removeUpdate(final DocumentEvent e) {
        handleChange();
      }

      public void changedUpdate(final DocumentEvent e) {
        handleChange();
      }

      private void handleChange() {
        // The flag decides whether a blank search field still lists choices.
        final List<String> entries = StudioUtilities.filterStrings(_allTypes, _typeName.getText(), _showChoicesIfEmpty);
        _typeList.setModel( new AbstractListModel() {
          public int getSize() {
            return entries.size();
          }

          public Object getElementAt(int index) {
            return entries.get(index);
          }
        });
        // Selecting the first match also notifies any selection listeners.
        if (!entries.isEmpty()) {
          _typeList.setSelectedIndex(0);
        }
      }
    };
    _typeName.getDocument().addDocumentListener(documentListener);

    // add key listeners to handle arrow keys, page up, page down, etc
    _typeName.addKeyListener(new KeyAdapter() {

      public void keyPressed( final KeyEvent e )
      {
        if( (e.getKeyCode() == KeyEvent.VK_UP) || (e.getKeyCode() == KeyEvent.VK_KP_UP) )
        {
          //fire an action on the list to move the focus/selection up
          Action action = _typeList.getActionMap().get( "selectPreviousRow" );
          action.actionPerformed( new ActionEvent( _typeList, 0, "selectPreviousRow" ) );
          e.consume();
        }
        else if( (e.getKeyCode() == KeyEvent.VK_DOWN) || (e.getKeyCode() == KeyEvent.VK_KP_DOWN) )
        {
          //fire an action on the list to move the focus/selection down
          Action action = _typeList.getActionMap().get( "selectNextRow" );
          action.actionPerformed( new ActionEvent( _typeList, 0, "selectNextRow" ) );
          e.consume();
        }
        else if( e.getKeyCode() == KeyEvent.VK_PAGE_UP )
        {
          Action action = _typeList.getActionMap().get( "scrollUp" );
          action.actionPerformed( new ActionEvent( _typeList, 0, "scrollUp" ) );
          e.consume();
        }
        else if( e.getKeyCode() == KeyEvent.VK_PAGE_DOWN )
        {
          Action action = _typeList.getActionMap().get( "scrollDown" );
          action.actionPerformed( new ActionEvent( _typeList, 0, "scrollDown" ) );
          e.consume();
        }
      }

    } );
    // Fills the list before any typing; the handler ignores the event, so null is fine.
    documentListener.changedUpdate(null);
  }

  public void addSelectionListener( final TypeSelectionListener listener ) {
    // Every call adds its own listener. It fires on every selection change, including clearing,
    // when the value passed on is null.
    _typeList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(final ListSelectionEvent e) {
        listener.typeSelected((String) _typeList.getSelectedValue());
      }
    });
  }
  
  protected ListCellRenderer getListCellRenderer() {
    return new ListCellRenderer() {
      public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus ) {
        // Example: "java.util.Map" is shown as a bold "Map" followed by a grey "- java.util"; a
        // name without a dot is shown with "default package".
        final String qname = value.toString();
        int idx = qname.lastIndexOf('.');
        String packageName;
        String relativeName;
        if (idx < 0) {
          packageName = "default package";
          relativeName = qname;
        } else {
          packageName = qname.substring(0, idx);
          relativeName = qname.substring(idx+1);
        }
        String html = "<html><b>" + relativeName + "</b> <font color=\"7F7F7F\"><i> - "+packageName+"</i></font></html>";
        return new DefaultListCellRenderer().getListCellRendererComponent( list, html, index, isSelected, false );
      }
    };
  }

  /**
   * Returns the priority of the given package, falling back to its parent packages. Packages with
   * lower values are listed first. Package priorities are assigned in the class static initializer
   */
  private Integer getPackagePriority( String pkg ) {
    // Walks up parent packages until one has a score. Example: "java.util.concurrent" is not
    // listed, so it falls back to "java.util" and gets 4. "org.example" drops to "org", then has
    // no dot and gets MAX_VALUE. Only an exact "" gets the default package's score of 2.
    while( true ) {
      Integer priority = _packagePriority.get( pkg );
      if( priority != null ) {
        return priority;
      }
      int idx = pkg.lastIndexOf( '.' );
      if( idx >= 0 ) {
        pkg = pkg.substring( 0, idx );
      }
      else {
        // Return Max
        return Integer.MAX_VALUE;
      }
    }
  }


  /**
   * Given a fully qualified type name, return only the class portion, without any package name
   */
  public static String getRelativeTypeName( String strType )
  {
    // The test is index > 0, so "java.lang.String" gives "String" while ".Foo" comes back
    // unchanged.
    int iIndex = strType.lastIndexOf( '.' );
    if( iIndex > 0 )
    {
      return strType.substring( iIndex + 1 );
    }
    else
    {
      return strType;
    }
  }

  public static String getPackageName( String strType )
  {
    // A name without a package gives "", which the comparator scores as 2.
    int iIndex = strType.lastIndexOf( '.' );
    if( iIndex > 0 )
    {
      return strType.substring( 0, iIndex );
    }
    else
    {
      return "";
    }
  }

  public JList getList() {
    return _typeList;
  }

  /**
   * Return the type selected by the user, null otherwise
   */
  public IType getType() {
    Object value = _typeList.getSelectedValue();
    // Resolved in the global module; returns null when nothing is selected.
    return (value == null) ? null : TypeSystem.getByFullName( value.toString(), TypeSystem.getGlobalModule() );
  }

  public void setType(final IType type) {
    // Setting the text filters the list first; the full name is then selected and scrolled to only
    // if it is among the filtered entries.
    _typeName.setText(type.getRelativeName());
    _typeList.setSelectedValue(type.getName(), true);
  }

  public void setEnabled(final boolean enabled) {
    final boolean oldEnabled = isEnabled();
    super.setEnabled(enabled);
    // Work is done only when the state actually changes.
    if (enabled != oldEnabled) {
      _typeList.setEnabled(enabled);
      _typeName.setEnabled(enabled);

      //revert to default settings
      final Color color = enabled ? Color.WHITE : UIManager.getColor("control");
      _typeList.setBackground(color);
      _typeName.setBackground(color);

      if (!enabled) {
        // Clearing the selection notifies listeners with null.
        _typeList.clearSelection();
      }
    }
  }
}
