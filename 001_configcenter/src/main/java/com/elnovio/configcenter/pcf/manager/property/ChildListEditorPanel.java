/*
 * Edits one XML node's child elements of the given declared types: a list of children with add,
 * delete and move buttons sits on the left, and a property editor for the selected child fills the
 * center. Every selection change goes through selectChild. It rebuilds the property panel and
 * moves the property undo listener to the new child, and it can record a SelectChildEdit so that
 * undo and redo restore the selection. Adding, deleting, moving and pasting are passed to the
 * owning XMLNodePanel, and the owner's change notifications reload the list. The flags
 * _isAutomaticSelection and _suppressChildRefresh are saved, set and restored around selection
 * changes made by code, so that the list listener records at most one undo item or does nothing.
 * Children can also be copied, moved and pasted as XML text through the list's transfer handler.
 */
package com.elnovio.configcenter.pcf.manager.property;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanelChangeListener;
import com.elnovio.configcenter.property.DefaultPropertiesEditorPanel;
import com.elnovio.configcenter.property.IPropertyEditor;
import com.elnovio.configcenter.property.PropertiesEditorPanel;
import com.elnovio.configcenter.property.PropertyCellEditor;
import com.elnovio.configcenter.util.MessageDisplay;
import com.elnovio.configcenter.util.StudioUtilities;
import com.elnovio.configcenter.util.XPToolBarButton;
import com.elnovio.configcenter.util.undo.PropertyUndoManager;
import com.elnovio.pl.system.util.INonStateEdit;
import com.elnovio.pl.web.config.loader.PCFFileParser;
import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.elnovio.pl.web.schema.current.RequireNode;
import com.elnovio.pl.web.schema.current.VariableNode;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.util.PlatformIcons;

import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.TypeSystem;
import gw.xml.AbstractXMLNode;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.PLXMLParser;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLFieldDeclaration;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.border.CompoundBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

public class ChildListEditorPanel extends PropertiesEditorPanel {
  protected XMLNodePanel _owner;
  /**
   * Declarations whose children are listed; each one that has an element name also gets an entry
   * in the add popup.
   */
  private List<XMLFieldDeclaration> _childTypes;
  private JList _childrenList;
  /**
   * Child whose properties are shown; while set, it carries _propertyChangeListener.
   */
  protected AbstractPCFXMLNode _selectedChild;
  protected PropertiesEditorPanel _childProps;
  private XPToolBarButton _add;
  private XPToolBarButton _delete;
  private XPToolBarButton _up;
  private XPToolBarButton _down;
  private JPopupMenu _childTypesPopup;
  /**
   * PropertyUndoManager registered on _selectedChild; it is removed before the selection moves to
   * another child.
   */
  private PropertyChangeListener _propertyChangeListener;
  /**
   * While true, list selection events come from code, and the list listener calls selectChild
   * without recording an undo item.
   */
  private boolean _isAutomaticSelection;
  protected Box _childrenPanel;
  private boolean _ignoreSelected;
  /**
   * While true, the list selection listener ignores events entirely.
   */
  protected boolean _suppressChildRefresh;
  private XMLNodePanelChangeListener _externalChangeListener;
  /**
   * When false, the up and down buttons stay disabled whatever is selected.
   */
  private boolean _allowReordering = true;

  public ChildListEditorPanel( XMLNodePanel owner, List<XMLFieldDeclaration> childTypes ) {
    super( owner );
    _owner = owner;
    _childTypes = childTypes;
    setLayout( new BorderLayout() );

    _childrenPanel = new Box( BoxLayout.PAGE_AXIS );
    Box childrenPanelButtons = new Box( BoxLayout.LINE_AXIS );
    _add = new XPToolBarButton( PlatformIcons.ADD_ICON );
    _add.addActionListener( new AddChildListener() );
    // Adding goes through _owner, so the button is usable only when there is an owner.
    _add.setEnabled( owner != null );
    childrenPanelButtons.add( _add );
    _delete = new XPToolBarButton( PlatformIcons.DELETE_ICON );
    _delete.addActionListener( new DeleteChildListener() );
    // Delete, up and down start disabled; selectChild and updateUpDownButtons enable them once a
    // child is selected.
    _delete.setEnabled( false );
    childrenPanelButtons.add( _delete );
    _up = new XPToolBarButton( StudioIcons.ARROW_UP );
    _up.addActionListener( new MoveChildUpListener() );
    _up.setEnabled( false );
    childrenPanelButtons.add( _up );
    _down = new XPToolBarButton( StudioIcons.ARROW_DOWN );
    _down.addActionListener( new MoveChildDownListener() );
    _down.setEnabled( false );
    childrenPanelButtons.add( _down );
    _childrenPanel.add( childrenPanelButtons );
    _childrenList = new JList<>();
    // Ctrl+Z is bound in both the ancestor and focused input maps, so undo works whether the list
    // itself or a component inside it has focus.
    _childrenList.getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).put( KeyStroke.getKeyStroke( "control Z" ), "_actionUndo" );
    _childrenList.getInputMap( JComponent.WHEN_FOCUSED ).put( KeyStroke.getKeyStroke( "control Z" ), "_actionUndo" );
    _childrenList.getActionMap().put( "_actionUndo", new AbstractAction() {
      @Override
      public void actionPerformed( ActionEvent e ) {
        // The owner may have no undo manager, so the action does nothing in that case.
        if( _owner.getUndoManager() != null && _owner.getUndoManager().canUndo() ) {
          _owner.getUndoManager().undo();
        }
      }
    } );
    _childrenList.getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).put( KeyStroke.getKeyStroke( "control Y" ), "_actionRedo" );
    _childrenList.getInputMap( JComponent.WHEN_FOCUSED ).put( KeyStroke.getKeyStroke( "control Y" ), "_actionRedo" );
    _childrenList.getActionMap().put( "_actionRedo", new AbstractAction() {
      @Override
      public void actionPerformed( ActionEvent e ) {
        if( _owner.getUndoManager() != null && _owner.getUndoManager().canRedo() ) {
          _owner.getUndoManager().redo();
        }
      }
    } );
    // Single selection lets one list index map directly to one entry of getChildren.
    _childrenList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    _childrenList.addListSelectionListener( new ChildSelectionListener() );
    _childrenList.setBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) );
    _childrenList.setTransferHandler( new ChildListTransferHandler() );
    JBScrollPane listScrollPane = new JBScrollPane( _childrenList );
    listScrollPane.setBorder( new CompoundBorder( BorderFactory.createEmptyBorder( 0, 0, 3, 3 ),
                                                BorderFactory.createLoweredBevelBorder() ) );
    listScrollPane.setPreferredSize( new Dimension( 150, 200 ) );
    _childrenPanel.add( listScrollPane );
    add( _childrenPanel, BorderLayout.WEST );

    _childTypesPopup = new JPopupMenu();
    if( _childTypes != null ) {
      for( XMLFieldDeclaration childType : _childTypes ) {
        String elementName = null;
        // Only list and single-element declarations carry an element name; any other declaration
        // gets no menu item.
        if( childType instanceof XMLChildListDeclaration ) {
          elementName = ((XMLChildListDeclaration)childType).getElementName();
        }
        else if( childType instanceof XMLChildElementDeclaration ) {
          elementName = ((XMLChildElementDeclaration)childType).getElementName();
        }
        if( elementName != null ) {
          JMenuItem item = new JMenuItem( elementName );
          // showChildTypePopup reads this "type" property back to decide whether the item is
          // visible.
          item.putClientProperty( "type", childType );
          item.addActionListener( new AddChildTypeListener( childType ) );
          _childTypesPopup.add( item );
        }
      }
    }

    // getChildren dereferences _owner, so without an owner the list stays empty and no change
    // listener is registered.
    if( owner != null ) {
      refreshChildrenList( false );
      _externalChangeListener = createPropertyChangeListener();
      _owner.addChangeListener( _externalChangeListener );
    }
    // Placeholder panel with no owner, shown until a child is selected.
    _childProps = new DefaultPropertiesEditorPanel( null );
    add( _childProps, BorderLayout.CENTER );
    _isAutomaticSelection = true;
    _isAutomaticSelection = false;
  }

  /**
   * Unregisters from the owner and from the selected child, then disposes the child property
   * panel.
   */
  public void dispose(){
    if(_owner != null){
      _owner.removeChangeListener(_externalChangeListener);
    }
    super.dispose();
    if(_selectedChild != null && _propertyChangeListener != null){
      _selectedChild.removePropertyChangeListener(_propertyChangeListener);
    }
    if(_childProps != null){
      _childProps.dispose();
    }
  }

  protected XMLNodePanelChangeListener createPropertyChangeListener() {
    return new ExternalChildChangeListener();
  }

  /**
   * Reloads the list from the model and restores the previous selection by value; the automatic
   * flag is set meanwhile, so selection events from the reload record no undo item.
   */
  protected void refreshChildrenList( boolean createSelectionUndoItems ) {
    boolean wasAuto = _isAutomaticSelection;
    _isAutomaticSelection = true;
    Object selection = _childrenList.getSelectedValue();
    _childrenList.setListData( getChildren().toArray() );
    _childrenList.setSelectedValue( selection, true );
    // The identity check catches a selection that changed during the reload, for example when the
    // selected child was removed; when asked, one selectChild(true) then records that change as
    // the single undo item.
    if( createSelectionUndoItems && _childrenList.getSelectedValue() != selection ) {
      selectChild( true );
    }
    else {
      _childrenList.repaint();
    }
    _isAutomaticSelection = wasAuto;
  }

  /**
   * Current model children that match _childTypes; list indices equal positions in this list, and
   * getSelectedChildNode relies on that.
   */
  protected List getChildren() {
    return _owner.getNode().getChildList( _childTypes, false );
  }

  public IPropertyEditor makePropertyEditorActive(PLXMLNode node, IPropertyInfo propertyInfo, int startSelection, int selectionEnd) {
    // indexOf gives -1 when the node is not a listed child, which clears the list selection.
    selectChild( getChildren().indexOf( node ) );
    return _childProps.makePropertyEditorActive( node, propertyInfo, startSelection, selectionEnd );
  }

  public void makePropertyEditorVisible(IPropertyInfo propertyInfo) {
    _childProps.makePropertyEditorVisible( propertyInfo );
  }

  public void refresh() {
    _childProps.refresh();
  }

  /**
   * Re-runs selectChild without an undo item so the new flag applies to the current selection.
   */
  public void setIgnoreSelected( boolean ignoreSelected ) {
    _ignoreSelected = ignoreSelected;
    if( _childrenList.getSelectedIndex() > -1 ) {
      selectChild( false );
    }
  }

  /**
   * The UI state is the selected index as an Integer, -1 when nothing is selected.
   */
  public Object getUIState() {
    return _childrenList.getSelectedIndex();
  }

  public void restoreUIState( Object state ) {
    if( state instanceof Integer ) {
      _childrenList.setSelectedIndex( (Integer)state );
    }
  }

  public void setAllowReordering( boolean allowReordering ) {
    _allowReordering = allowReordering;
  }

  /**
   * Case-insensitive match against each element's toString; the first match is selected, and with
   * no match the selection stays as it was.
   */
  public void selectChild( CharSequence childName ) {
    for( int i = 0; i < _childrenList.getModel().getSize(); i++ ) {
      Object child = _childrenList.getModel().getElementAt( i );
      if( StringUtils.equalsIgnoreCase( childName.toString(), child.toString() ) ) {
        _childrenList.setSelectedValue( child, true );
        return;
      }
    }
  }

  public void selectChild( int index ) {
    _childrenList.setSelectedIndex( index );
  }

  public void selectLastChild() {
    // On an empty list the index is -1, which clears the selection.
    _childrenList.setSelectedIndex( _childrenList.getModel().getSize() - 1 );
  }

  public AbstractPCFXMLNode getSelectedChild() {
    return _selectedChild;
  }

  private void moveSelectedChildUp() {
    AbstractPCFXMLNode selection = getSelectedChildNode();
    // The owner reorders the model; the list updates through the owner's change notification.
    _owner.moveChildNodeUp( selection, true, _childTypes );
  }

  private void moveSelectedChildDown() {
    AbstractPCFXMLNode selection = getSelectedChildNode();
    _owner.moveChildNodeDown( selection, true, _childTypes );
  }

  /**
   * Pushes the owner's module for type-system lookups while the new selection is applied, and pops
   * it in finally.
   */
  private void selectChild( boolean createUndoItem ) {
    TypeSystem.pushModule( _owner.getModule() );
    try {
      // Pending cell edits are saved first so that they land on the old child before its panel is
      // replaced.
      PropertyCellEditor.saveUnpersistedEdits();
      AbstractPCFXMLNode newSelection = getSelectedChildNode();
      if( createUndoItem ) {
        // The edit stores the old and new selection so that undo and redo can move the list back
        // and forth.
        _owner.getUndoManager().addEdit( new SelectChildEdit( _selectedChild, newSelection ) );
      }
      // Unhooking the old child stops its later property changes from going to this panel's undo
      // recorder.
      if( _selectedChild != null && _propertyChangeListener != null ) {
        _selectedChild.removePropertyChangeListener( _propertyChangeListener );
      }
      _selectedChild = newSelection;
      if( _selectedChild != null ) {
        _propertyChangeListener = new PropertyUndoManager( _selectedChild, _owner.getUndoManager() );
        _selectedChild.addPropertyChangeListener( _propertyChangeListener );
      }
      List<String> ignore = new ArrayList<String>();
      if( _ignoreSelected && _selectedChild != null ) {
        String name = _selectedChild.getAttributeValue( "name" );
        if( name != null ) {
          ignore.add( name );
        }
        if( (Object)_selectedChild instanceof RequireNode ) {
          for( VariableNode variableNode : _owner.getNode().getChildList( VariableNode.class ) ) {
            String variableName = variableNode.getAttributeValue( VariableNode.NAME );
            if( variableName != null ) {
              ignore.add( variableName );
            }
          }
        }
      }
      // The panel is rebuilt on every selection; a null selection gives a panel with no properties
      // owner.
      PropertiesEditorPanel newChildProps = createPropertyPanel( _selectedChild );
      refreshChildProps( newChildProps );
      if( _selectedChild != null ) {
        // Focuses the first property marked primary, if any.
        for( IPropertyInfo propertyInfo : _selectedChild.getTypeInfo().getProperties() ) {
          if( propertyInfo.getPresentationInfo().isPrimary() ) {
            _childProps.makePropertyEditorActive( _selectedChild, propertyInfo, 0, 0 );
            break;
          }
        }
      }
      _delete.setEnabled( true );
      updateUpDownButtons();
      revalidate();
      repaint();
    }
    finally {
      TypeSystem.popModule( _owner.getModule() );
    }
  }

  private void updateUpDownButtons() {
    // With 3 children, index 0 gives up off and down on, index 2 gives up on and down off, and -1
    // turns both off.
    _up.setEnabled( _allowReordering && _childrenList.getSelectedIndex() > 0 );
    _down.setEnabled( _allowReordering && _childrenList.getSelectedIndex() != -1 && _childrenList.getSelectedIndex() < _childrenList.getModel().getSize() - 1 );
  }

  /**
   * Overridable; a null child gets a panel with a null owner.
   */
  protected PropertiesEditorPanel createPropertyPanel( AbstractPCFXMLNode child ) {
    DefaultPropertiesEditorPanel newChildProps = new DefaultPropertiesEditorPanel( child == null ? null : _owner.getPropertiesOwnerForChild( child ) );
    return newChildProps;
  }

  /**
   * The old panel is disposed before it is replaced, which releases what it holds.
   */
  protected void refreshChildProps( PropertiesEditorPanel newChildProps ) {
    remove( _childProps );
    _childProps.dispose();
    _childProps = newChildProps;
    add( _childProps, BorderLayout.CENTER );
  }

  /**
   * Maps the selected list index to the model child at the same position; -1 gives null.
   */
  private AbstractPCFXMLNode getSelectedChildNode() {
    int selectedIndex = _childrenList.getSelectedIndex();
    if( selectedIndex == -1 ) {
      return null;
    }
    return (AbstractPCFXMLNode)getChildren().get( selectedIndex );
  }

  public int getSelectedChildIndex() {
    return _childrenList.getSelectedIndex();
  }

  private void addChild() {
    // Group opening for edit, adding the child and selecting it into one undo atom.
    if( _childTypes.size() == 1 ) {
      if( _owner.getUndoManager() != null ) {
        _owner.getUndoManager().beginUndoAtom();
      }
      doAddChild( _childTypes.get( 0 ) );
      if( _owner.getUndoManager() != null ) {
        _owner.getUndoManager().endUndoAtom();
      }
    }
    else {
      showChildTypePopup();
    }
  }

  private void showChildTypePopup() {
    for( Component item : _childTypesPopup.getComponents() ) {
      XMLFieldDeclaration type = (XMLFieldDeclaration)((JMenuItem)item).getClientProperty( "type" );
      if( type instanceof XMLChildElementDeclaration ) {
        // A single-element declaration is hidden while the owner already has that element; list
        // declarations stay visible, since repeated children are allowed.
        item.setVisible( _owner.getNode().getChildElement( (XMLChildElementDeclaration)type ) == null );
      }
      else {
        item.setVisible( true );
      }
    }
    // The popup opens just below the add button.
    _childTypesPopup.show( _add, 0, _add.getHeight() );
  }

  private void doAddChild( XMLFieldDeclaration childType ) {
    // openForEdit gates the change; when it returns false nothing is added.
    if( openForEdit() ) {
      PLXMLNode node = callAddChildOnOwner( childType );
      // The list is reloaded before selecting, because the new node must be in the list model
      // before it can be selected.
      refreshChildrenList( true );
      boolean wasAuto = _isAutomaticSelection;
      _isAutomaticSelection = true;
      // The list selects the new node silently, and the following selectChild(true) records the
      // one selection undo item.
      selectInListOnly( node );
      selectChild( true );
      _isAutomaticSelection = wasAuto;
    }
  }

  /**
   * Used by paste, this variant opens its own undo atom around the add and the selection.
   */
  private void doAddChild( AbstractPCFXMLNode child ) {
    if( openForEdit() ) {
      _owner.getUndoManager().beginUndoAtom();
      callAddChildOnOwner( child );
      refreshChildrenList( true );
      boolean wasAuto = _isAutomaticSelection;
      _isAutomaticSelection = true;
      selectInListOnly( child );
      selectChild( true );
      _isAutomaticSelection = wasAuto;
      _owner.getUndoManager().endUndoAtom();
    }
  }

  /**
   * Selects the value in the list without the list listener's selectChild, so the caller's own
   * selectChild records the only undo item.
   */
  private void selectInListOnly( Object value ) {
    boolean wasSuppressed = _suppressChildRefresh;
    _suppressChildRefresh = true;
    _childrenList.setSelectedValue( value, true );
    _suppressChildRefresh = wasSuppressed;
  }

  protected PLXMLNode callAddChildOnOwner( XMLFieldDeclaration childType ) {
    // The owner creates the new node from the declaration and returns it so that it can be
    // selected.
    PLXMLNode node = _owner.addNonDisplayedModelChild( childType, null, true, _owner.getNode() );
    return node;
  }

  protected void callAddChildOnOwner( AbstractPCFXMLNode child ) {
    // The field is looked up from the owner node's declarations for the given child node.
    _owner.addNonDisplayedModelChild( _owner.getNode().getField( child ), child, true, _owner.getNode() );
  }

  private void deleteChild() {
    if( openForEdit() ) {
      int selectedIndex = _childrenList.getSelectedIndex();
      AbstractPCFXMLNode child = getSelectedChildNode();
      if( child != null ) {
        // Begin an undo atom, after opening the pane.  This will include selecting blank, deleting our child, refreshing the children list, selecting, etc.
        _owner.getUndoManager().beginUndoAtom();
        boolean wasAuto = _isAutomaticSelection;
        _isAutomaticSelection = true;
        // The selection is cleared and recorded before removal, so undoing the atom selects the
        // deleted child again once it is restored.
        _childrenList.setSelectedValue( null, false );
        selectChild( true );
        callRemoveChildOnOwner( child );
        // The deleted child's panel is swapped for a blank one.
        refreshChildProps( new DefaultPropertiesEditorPanel( null ) );
        _delete.setEnabled( false );
        refreshChildrenList( true );
        // With 3 children and index 2 deleted, 2 remain and min(2, 1) selects index 1; deleting
        // the only child gives -1, which clears the selection.
        selectedIndex = Math.min( selectedIndex, _childrenList.getModel().getSize() - 1 );
        _childrenList.setSelectedIndex( selectedIndex );
        selectChild( true );
        revalidate();
        repaint();
        _isAutomaticSelection = wasAuto;
        _owner.getUndoManager().endUndoAtom();
      }
    }
  }

  protected void callRemoveChildOnOwner( AbstractPCFXMLNode child ) {
    _owner.removeNonDisplayedModelChild( child, true, _owner.getNode() );
  }

  public List getChildTypes() {
    return _childTypes;
  }

  private class ChildSelectionListener implements ListSelectionListener {
    public void valueChanged( ListSelectionEvent listSelectionEvent ) {
      if( !_suppressChildRefresh ) {
        // Changes made by the user record an undo item; changes made by code under the automatic
        // flag do not.
        selectChild( !_isAutomaticSelection );
      }
    }
  }

  private class AddChildListener implements ActionListener {
    public void actionPerformed( ActionEvent actionEvent ) {
      PropertyCellEditor.saveUnpersistedEdits();
      addChild();
    }
  }

  private class DeleteChildListener implements ActionListener {
    public void actionPerformed( ActionEvent actionEvent ) {
      if( openForEdit() ) {
        deleteChild();
      }
    }
  }

  private class MoveChildUpListener implements ActionListener {
    public void actionPerformed( ActionEvent actionEvent ) {
      if( openForEdit() ) {
        // Pending cell edits are saved before the owner reorders the children.
        PropertyCellEditor.saveUnpersistedEdits();
        moveSelectedChildUp();
        // The buttons are recomputed after the move because the selected index may have shifted.
        updateUpDownButtons();
      }
    }
  }

  private class MoveChildDownListener implements ActionListener {
    public void actionPerformed( ActionEvent actionEvent ) {
      if( openForEdit() ) {
        PropertyCellEditor.saveUnpersistedEdits();
        moveSelectedChildDown();
        updateUpDownButtons();
      }
    }
  }

  private class AddChildTypeListener implements ActionListener {
    private XMLFieldDeclaration _type;

    public AddChildTypeListener( XMLFieldDeclaration type ) {
      _type = type;
    }

    public void actionPerformed( ActionEvent actionEvent ) {
      // Group opening for edit, adding the child and selecting it into one undo atom.
      _owner.getUndoManager().beginUndoAtom();
      doAddChild( _type );
      _owner.getUndoManager().endUndoAtom();
    }
  }

  protected class ExternalChildChangeListener implements XMLNodePanelChangeListener {
    public void nodeChanged( XMLNodePanel node ) {
      // While the selected child is still a direct child of the changed node, the listener is
      // silenced so the reload does not rebuild its property panel.
      if( node.getNode().getChildren().contains( _selectedChild ) ) {
        _suppressChildRefresh = true;
      }
      refreshChildrenList( false );
      // The flag is reset to false afterwards, not restored to its earlier value.
      _suppressChildRefresh = false;
    }
  }

  private class SelectChildEdit extends AbstractUndoableEdit implements INonStateEdit {
    private AbstractPCFXMLNode _oldSelection;
    private AbstractPCFXMLNode _newSelection;

    public SelectChildEdit( AbstractPCFXMLNode oldSelection, AbstractPCFXMLNode newSelection ) {
      _oldSelection = oldSelection;
      _newSelection = newSelection;
    }

    /**
     * Setting the list value and then calling selectChild(false) directly also covers the case
     * where the value is already selected and the list fires no event; the automatic flag keeps
     * any listener call from recording a new edit.
     */
    public void redo() throws CannotRedoException {
      super.redo();
      boolean wasAuto = _isAutomaticSelection;
      _isAutomaticSelection = true;
      _childrenList.setSelectedValue( _newSelection, true );
      selectChild( false );
      _isAutomaticSelection = wasAuto;
    }

    public void undo() throws CannotUndoException {
      super.undo();
      boolean wasAuto = _isAutomaticSelection;
      _isAutomaticSelection = true;
      _childrenList.setSelectedValue( _oldSelection, true );
      selectChild( false );
      _isAutomaticSelection = wasAuto;
    }
  }

  private String getTextToCopy( JComponent c ) {
    Object value = ((JList)c).getSelectedValue();
    String textToCopy = null;
    // Only PLXMLNode values are turned into text; anything else gives null, and then no
    // transferable is created.
    if( value instanceof PLXMLNode ) {
      textToCopy = StudioUtilities.convertNodeToStringForClipboardCopy( (PLXMLNode)value );
    }
    return textToCopy;
  }

  private void doPaste( String data ) {
    // The pasted text is parsed with the PCF node factory; on a parse error the error is shown to
    // the user.
    PLXMLParser<AbstractXMLNode> parser = new PLXMLParser( PCFFileParser.getXmlNodeFactory() );
    PLXMLNode node = null;
    try {
      node = (PLXMLNode)parser.parseString( data, "tmp" );
    }
    catch( RuntimeException e ) {
      MessageDisplay.displayError( e );
    }
    // canAdd and the add run with the owner's module pushed, and it is popped in finally.
    TypeSystem.pushModule( getOwner().getModule() );
    try {
      if( canAdd( node ) ) {
        doAddChild( (AbstractPCFXMLNode)node );
      }
    }
    finally {
      TypeSystem.popModule( getOwner().getModule() );
    }
  }

  protected boolean canAdd( PLXMLNode node ) {
    // Accepts a node only if the owner's field for it is one of this panel's child types;
    // subclasses may widen or narrow this.
    return _childTypes.contains( _owner.getNode().getField( node ) );
  }

  private class ChildListTransferHandler extends TransferHandler {
    @Override
    public int getSourceActions( JComponent c ) {
      int answer = COPY | MOVE;

      return answer;
    }

    protected Transferable createTransferable( JComponent c ) {
      String textToCopy = getTextToCopy( c );
      // Returning null when there is no text cancels the export.
      return textToCopy == null ? null : new StringSelection( textToCopy );
    }

    protected void exportDone( JComponent source, Transferable data, int action ) {
      // After a move, the selected child is deleted from this list as its own undo atom.
      if( action == MOVE ) {
        deleteChild();
      }
    }

    public boolean canImport( JComponent comp, DataFlavor[] transferFlavors ) {
      // Any transfer offering plain string data is accepted; whether it parses into a valid child
      // is checked only in doPaste.
      return ArrayUtils.contains( transferFlavors, DataFlavor.stringFlavor );
    }

    public boolean importData( JComponent comp, Transferable t ) {
      try {
        String data = ((String)t.getTransferData( DataFlavor.stringFlavor ));
        // The import reports success after doPaste even when canAdd rejects the node.
        doPaste( data );
        return true;
      }
      catch( Exception e ) {
        // Transfer failures, such as unsupported flavors or I/O errors, are rethrown unchecked.
        throw new RuntimeException( e );
      }
    }
  }
}
