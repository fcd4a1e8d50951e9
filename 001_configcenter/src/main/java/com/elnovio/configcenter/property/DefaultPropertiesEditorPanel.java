/*
 * Shows the properties of the selected objects as categories of editors in a scroll pane, under a
 * title that names the selection. The constructor first binds a bean change listener to every
 * object. It then gathers the presentable properties of all objects by name, groups them by
 * category, and makes one editor and one mediator for each property. Only after that is the UI
 * laid out. ExternalPropertyChangeHandler reaches the mediator list through getEditorMediators,
 * and a property-to-editor map lets callers jump to a given property. A focus listener is added to
 * the keyboard focus manager when the panel gains an ancestor and removed when it loses it.
 */
package com.elnovio.configcenter.property;

import com.elnovio.configcenter.StudioBundle;
import com.elnovio.configcenter.settings.StudioSettings;
import com.elnovio.configcenter.util.DesktopProperties;
import com.elnovio.configcenter.util.ScrollablePanel;
import com.elnovio.pl.web.render.ext.ExtRenderUtil;
import com.elnovio.pl.web.schema.current.InputColumnTypeNode;
import com.elnovio.pl.web.schema.current.SpecifiesReferencedWidgets;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.util.ui.UIUtil;

import gw.lang.reflect.FeatureCategory;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLNodeMetadataBuilder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class DefaultPropertiesEditorPanel extends PropertiesEditorPanel
{
  /**
   * The same owner is also handed to the superclass; here it supplies canEdit checks and receives
   * startPropertyChange calls.
   */
  private IPropertiesOwner _owner;
  private List<PropertyCategory> _categories;
  /**
   * Holds one mediator for each editor, in category order; refresh and the external change handler
   * walk this list.
   */
  private List<PropertyEditorMediator> _editorMediators;
  private FocusChangeListener _focusChangeListener;
  private ExternalPropertyChangeHandler _externalPropertyChangeHandler;
  /**
   * Maps each property to its editor so that makePropertyEditorActive and
   * makePropertyEditorVisible can find the editor; the map is filled in makeEditors.
   */
  private Map<IPropertyInfo, IPropertyEditor> _propInfoToEditors;
  /**
   * Set to 0 when the categories are built and changed only through setPreferredLabelWidth.
   */
  private int _preferredLabelWidth;

  private ScrollablePanel _scrollPanel;

  public DefaultPropertiesEditorPanel( IPropertiesOwner owner )
  {
    super( owner );
    _owner = owner;
    _propInfoToEditors = new HashMap<>();
    addExternalPropertyChangeListener();

    // _objs is inherited from the superclass. initCategories must run before configUi, which adds
    // the categories that initCategories creates.
    List<IPropertyInfo> properties = getProperties( _objs );
    initCategories( properties );
    configUi();
    // The listener is created before the ancestor listener is added, because ancestorAdded
    // registers this instance.
    _focusChangeListener = new FocusChangeListener();
    addAncestorListener( new FocusChangeListenerAdderRemover() );
  }

  @Override
  public void dispose()
  {
    super.dispose();
    // Unbinding from the objects is skipped when there is no owner or when its project is already
    // closed.
    if( getOwner() != null && getOwner().getProject().isOpen() )
    {
      removeExternalPropertyChangeListener();
    }
  }

  /**
   * Merges the properties of all objects by name, so when two objects share a name the one seen
   * last wins and a type mismatch only prints a warning. For example, A{width:int} and
   * B{width:String} give a single "width" entry, taken from B.
   */
  private List<IPropertyInfo> getProperties( List<?> objs )
  {
    Map<String, IPropertyInfo> map = new HashMap<>();
    IPropertiesOwner owner = getOwner();
    if( owner != null )
    {
      // Pushes the owner's module, or the global module when there is no owner, so type lookups
      // resolve in it; the finally block pops the same module.
      TypeSystem.pushModule( owner.getModule() );
    }
    else
    {
      TypeSystem.pushGlobalModule();
    }
    try
    {
      for( Object obj : objs )
      {
        List<? extends IPropertyInfo> props = getProperties( obj );
        for( IPropertyInfo pi : props )
        {
          IPropertyInfo piExisting = map.get( pi.getName() );
          if( piExisting != null && piExisting.getFeatureType() != pi.getFeatureType() )
          {
            System.out.println( "Warning: same property names, different types: " + piExisting.getName() );
          }
          map.put( pi.getName(), pi );
        }
      }
    }
    finally
    {
      if( owner != null )
      {
        TypeSystem.popModule( owner.getModule() );
      }
      else
      {
        TypeSystem.popGlobalModule();
      }
    }
    return new ArrayList<>( map.values() );
  }

  private List<? extends IPropertyInfo> getProperties( Object obj )
  {
    // A null object adds no properties.
    if( obj == null )
    {
      return Collections.emptyList();
    }

    TypeSystem.pushGlobalModule();
    try
    {
      IType type = TypeSystem.getFromObject( obj );
      List<? extends IPropertyInfo> properties = type.getTypeInfo().getProperties();
      // Drops non-presentable properties in place through the iterator, which needs a list that
      // supports removal.
      for( Iterator it = properties.iterator(); it.hasNext(); )
      {
        IPropertyInfo pi = (IPropertyInfo)it.next();
        if( !pi.getPresentationInfo().isPresentable() )
        {
          it.remove();
        }
      }
      return properties;
    }
    finally
    {
      TypeSystem.popGlobalModule();
    }
  }

  private void configUi()
  {
    setLayout( new BorderLayout() );

    JPanel categoryPanel = new JPanel();
    categoryPanel.setLayout( new BoxLayout( categoryPanel, BoxLayout.Y_AXIS ) );
    categoryPanel.setOpaque( false );
    setBackground( DesktopProperties.CONTROL_BACKGROUND.get() );

    for( PropertyCategory category : _categories )
    {
      categoryPanel.add( category );
    }

    _scrollPanel = new ScrollablePanel();
    _scrollPanel.setLayout( new BorderLayout() );
    // The label font is only looked up when a display is available.
    if( !GraphicsEnvironment.isHeadless() )
    {
      _scrollPanel.setUnitFromFont( ( Font )UIManager.get( "Label.font" ) );
    }

    _scrollPanel.setOpaque( false );
    // The categories sit in NORTH so they keep their preferred height, while the empty panel in
    // CENTER fills the rest.
    _scrollPanel.add( categoryPanel, BorderLayout.NORTH );
    _scrollPanel.add( new JPanel(), BorderLayout.CENTER ); // Swallow the scrollable scrolling

    JBScrollPane scroller = new JBScrollPane( _scrollPanel );
    scroller.setBorder( null );
    add( scroller, BorderLayout.CENTER );

    JLabel labelTitle = createTitleLabel();
    add( labelTitle, BorderLayout.NORTH );
  }

  private JLabel createTitleLabel()
  {
    JLabel labelTitle = new JLabel();
    // With 0 objects the title shows a "no selection" message, with 1 it shows that object's
    // toString, and with 2 or more a "multiple selection" message.
    switch( _objs.size() )
    {
      case 0:
        labelTitle.setText( StudioBundle.message( "DefaultPropertiesEditorPanel._No_Selection_" ) );
        break;
      case 1:
        labelTitle.setText( _objs.get( 0 ).toString() );
        break;
      default:
        labelTitle.setText( StudioBundle.message( "DefaultPropertiesEditorPanel._Multiple_Selection_" ) );
        break;
    }
    labelTitle.setBorder( UIUtil.getTextFieldBorder() );
    labelTitle.setBackground( UIUtil.getLabelBackground() );
    labelTitle.setOpaque( true );
    return labelTitle;
  }

  private void initCategories( List<IPropertyInfo> properties )
  {
    // Aggregate all the properties by categories
    Map<FeatureCategory, List<IPropertyInfo>> mapListOfPropertiesByCategory = new HashMap<>();

    for( IPropertyInfo pi: properties )
    {
      // When the Ext renderer is off, the widgets and label-width attributes are skipped, so they
      // get no editor at all.
      if( !ExtRenderUtil.isUseExt() &&
          ( ( pi.getName().equals( SpecifiesReferencedWidgets.WIDGETS.getAttributeName() ) ) ||
            ( pi.getName().equals( InputColumnTypeNode.LABEL_WIDTH.getAttributeName() ) ) ) )
      {
        continue;
      }
      addProperty( mapListOfPropertiesByCategory, pi );
    }

    // Sort categories according to the canonical order, first the default category followed
    // by others
    _categories = new ArrayList<>( mapListOfPropertiesByCategory.size() );
    _preferredLabelWidth = 0;

    List<FeatureCategory> categories = new ArrayList<>( mapListOfPropertiesByCategory.keySet() );

    // The default attribute category always sorts first; the rest sort by ascending getOrder, so
    // orders 5 and 2 come out as 2 then 5.
    Collections.sort( categories, new Comparator<FeatureCategory>()
    {
      @Override
      public int compare( FeatureCategory o1, FeatureCategory o2 )
      {
        if( o1.equals( XMLNodeMetadataBuilder.DEFAULT_XML_NODE_ATTRIBUTE_CATEGORY ) )
        {
          return -1;
        }
        if( o2.equals( XMLNodeMetadataBuilder.DEFAULT_XML_NODE_ATTRIBUTE_CATEGORY ) )
        {
          return 1;
        }
        return o1.getOrder() - o2.getOrder();
      }
    } );

    // A single map is passed to every category, so all of them work on the same shortcut table.
    HashMap<Character, List<PropertyLabel>> shortcuts = new HashMap<>();
    _editorMediators = new ArrayList<>( properties.size() );
    for( FeatureCategory strCategory: categories )
    {
      // The caption key replaces every character that is not a letter or digit with "_"; for
      // example "Look & Feel" becomes "FeatureCategory.Look___Feel". The flag passed is true only
      // when there is more than one category.
      PropertyCategory category = new PropertyCategory(
        this,
        StudioBundle.message( "FeatureCategory." + strCategory.getName().replaceAll( "[^a-zA-Z0-9]", "_" ) ),
        makeEditors( mapListOfPropertiesByCategory.get( strCategory ) ),
        categories.size() > 1,
        shortcuts );
      // With a single category nothing is collapsed. Otherwise a category starts collapsed unless
      // it is marked important or the user settings record it as expanded.
      if( categories.size() > 1 )
      {
        category.setCollapsed( !strCategory.isImportant() && !StudioSettings.getInstance().isExpandedPropertyCategory( strCategory.getName() ) );
      }
      _categories.add( category );
    }
  }

  public int getPreferredLabelWidth()
  {
    return _preferredLabelWidth;
  }

  public void setPreferredLabelWidth( int width )
  {
    _preferredLabelWidth = width;
  }

  /**
   * Creates the editors for one category. Each editor is recorded in _propInfoToEditors and gets a
   * mediator appended to _editorMediators, in the same order as pis.
   */
  private List<IPropertyEditor> makeEditors( List<IPropertyInfo> pis )
  {
    List<IPropertyEditor> editors = new ArrayList<>( pis.size() );
    List<?> objects = getObjects();
    // Only the first object is checked; if it is a commented-out XML node, every editor is created
    // disabled.
    boolean disabled = objects.size() > 0 && objects.get( 0 ) instanceof PLXMLNode && ( (PLXMLNode)objects.get( 0 ) ).isCommented();
    for( IPropertyInfo pi : pis )
    {
      IPropertyEditor editor = PropertyEditorMap.instance().getEditorInstance( pi, this, disabled );
      _propInfoToEditors.put( pi, editor );
      // The mediator treats the property as read-only when it is not writable or when the owner
      // refuses edits to it.
      _editorMediators.add( new PropertyEditorMediator( this, editor, !pi.isWritable() || !_owner.canEdit( pi ), pi.getPresentationInfo().getDefaultValue() ) );
      editors.add( editor );
    }
    return editors;
  }

  private void addProperty( Map<FeatureCategory, List<IPropertyInfo>> map, IPropertyInfo pi )
  {
    // A property with no category goes into the default XML attribute category, which the sort in
    // initCategories places first.
    FeatureCategory strCategory = pi.getPresentationInfo().getCategory();
    if( strCategory == null )
    {
      strCategory = XMLNodeMetadataBuilder.DEFAULT_XML_NODE_ATTRIBUTE_CATEGORY;
    }
    List<IPropertyInfo> pis = map.get( strCategory );
    if( pis == null )
    {
      pis = new ArrayList<>();
      map.put( strCategory, pis );
    }
    pis.add( pi );
  }

  @Override
  public List<?> getObjects()
  {
    return _objs;
  }

  private void addFocusOwnerListener()
  {
    KeyboardFocusManager focusMgr = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    // Returns early if the listener is already registered, so repeated ancestorAdded events never
    // add it twice.
    if( Arrays.asList( focusMgr.getPropertyChangeListeners( "permanentFocusOwner" ) ).contains( _focusChangeListener ) )
    {
      return;
    }
    focusMgr.addPropertyChangeListener( "permanentFocusOwner", _focusChangeListener );
  }

  private void removeFocusOwnerListener()
  {
    KeyboardFocusManager focusMgr = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    focusMgr.removePropertyChangeListener( "permanentFocusOwner", _focusChangeListener );
  }

  private void addExternalPropertyChangeListener()
  {
    _externalPropertyChangeHandler = new ExternalPropertyChangeHandler( this );
    for( Object obj : _objs )
    {
      invokePropertyChangeHandler( obj, "addPropertyChangeListener", "Unable to bind to properties on " );
    }
  }

  private void removeExternalPropertyChangeListener()
  {
    for( Object obj : _objs )
    {
      invokePropertyChangeHandler( obj, "removePropertyChangeListener", "Unable to unbind from properties on " );
    }
  }

  /**
   * Calls the object's public handlerName(PropertyChangeListener) method by reflection. Any
   * failure, including a missing method, is rethrown as a RuntimeException that names the object.
   */
  private void invokePropertyChangeHandler( Object obj, String handlerName, String errorPrefix )
  {
    Class type = obj.getClass();
    try
    {
      Method methAddPropertyChangeListener = type.getMethod( handlerName, PropertyChangeListener.class );
      methAddPropertyChangeListener.invoke( obj, _externalPropertyChangeHandler );
    }
    catch( Exception e )
    {
      throw new RuntimeException( errorPrefix + obj +
          " most likely because it " +
          "does not provide the " + handlerName +
          "(java.beans.PropertyChangeListener) " +
          "method", e );
    }
  }

  @Override
  public IPropertyEditor makePropertyEditorActive( PLXMLNode node, IPropertyInfo propertyInfo, int startSelection, int selectionEnd )
  {
    // Returns null when the map is absent or the property has no editor.
    if( _propInfoToEditors != null )
    {
      return makePropertyEditorActive( _propInfoToEditors.get( propertyInfo ), startSelection, selectionEnd );
    }
    return null;
  }

  /**
   * Expands the category that holds the editor before activating the editor and applying the
   * selection range.
   */
  private IPropertyEditor makePropertyEditorActive( IPropertyEditor iPropertyEditor, int startSelection, int selectionEnd )
  {
    if( iPropertyEditor != null )
    {
      for( PropertyCategory category : _categories )
      {
        if( category.containsEditor( iPropertyEditor ) )
        {
          category.setCollapsed( false );
          break;
        }
      }
      iPropertyEditor.activate();
      iPropertyEditor.selectRange( startSelection, selectionEnd );
      return iPropertyEditor;
    }
    return null;
  }

  /**
   * Finds the category that holds the editor and moves to the next editor in it. Past a category's
   * last editor it moves to the first editor of the next category, wrapping from the last category
   * to the first. Read-only targets are skipped by recursing from them. For example, with
   * categories [a,b] and [c], the next of b is c and the next of c is a.
   */
  public void selectNextEditor( IPropertyEditor iPropertyEditor )
  {
    IPropertyEditor nextEditor = iPropertyEditor;
    loopIterator:
    for( int i = 0; i < _categories.size(); i++ )
    {
      PropertyCategory category = _categories.get( i );
      List<IPropertyEditor> editors = category.getEditors();
      int currentEditorIndex = editors.indexOf( iPropertyEditor );
      if( currentEditorIndex != -1 )
      {
        currentEditorIndex++;
        if( currentEditorIndex >= editors.size() )
        {
          category = _categories.get( ++i % _categories.size() );
          currentEditorIndex = 0;
        }
        // If the target category is empty, index 0 is out of range and the current editor is kept.
        nextEditor = currentEditorIndex < category.getEditors().size() ? category.getEditors().get( currentEditorIndex ) : nextEditor;
        break loopIterator;
      }
    }
    if( nextEditor.isReadonly() )
    {
      selectNextEditor( nextEditor );
      return;
    }
    makePropertyEditorActive( nextEditor, 0, 0 );
  }

  /**
   * Mirrors selectNextEditor. Before a category's first editor it moves to the last editor of the
   * previous category, wrapping from the first category to the last. For example, with [a,b] and
   * [c], the previous of a is c and the previous of c is b.
   */
  public void selectPrevEditor( IPropertyEditor iPropertyEditor )
  {
    IPropertyEditor nextEditor = iPropertyEditor;
    loopIterator:
    for( int i = 0; i < _categories.size(); i++ )
    {
      PropertyCategory category = _categories.get( i );
      List<IPropertyEditor> editors = category.getEditors();
      int currentEditorIndex = editors.indexOf( iPropertyEditor );
      if( currentEditorIndex != -1 )
      {
        currentEditorIndex--;
        if( currentEditorIndex < 0 )
        {
          category = _categories.get( i == 0 ? _categories.size() - 1 : --i % _categories.size() );
          currentEditorIndex = category.getEditors().size() - 1;
        }
        // An empty target category leaves the index at -1, so the current editor is kept.
        nextEditor = currentEditorIndex >= 0 ? category.getEditors().get( currentEditorIndex ) : nextEditor;
        break loopIterator;
      }
    }
    if( nextEditor.isReadonly() )
    {
      selectPrevEditor( nextEditor );
      return;
    }
    makePropertyEditorActive( nextEditor, 0, 0 );
  }

  /**
   * Expands the category that owns the editor, then validates at once so the editor's bounds are
   * current before they are converted into _scrollPanel coordinates and scrolled into view.
   */
  @Override
  public void makePropertyEditorVisible( IPropertyInfo propertyInfo )
  {
    if( _propInfoToEditors != null )
    {
      IPropertyEditor iPropertyEditor = _propInfoToEditors.get( propertyInfo );
      for( PropertyCategory category : _categories )
      {
        if( category.containsEditor( iPropertyEditor ) )
        {
          category.setCollapsed( false );
          break;
        }
      }
      getParent().validate();
      // validateTree has to run while holding the AWT tree lock.
      synchronized( getTreeLock() )
      {
        validateTree();
      }
      _scrollPanel.scrollRectToVisible( SwingUtilities.convertRectangle( iPropertyEditor.getPropertyCellEditor(), iPropertyEditor.getPropertyCellEditor().getBounds(), _scrollPanel ) );
    }
  }

  @Override
  public void refresh()
  {
    // Does nothing until the mediator list has been created.
    if( _editorMediators != null )
    {
      for( PropertyEditorMediator mediator : _editorMediators )
      {
        mediator.refresh();
      }
    }
  }

  @Override
  public void startPropertyChange()
  {
    _owner.startPropertyChange();
  }

  @Override
  public List<PropertyEditorMediator> getEditorMediators()
  {
    return _editorMediators;
  }

  /**
   * On each change of permanent focus, walks up from the new focus owner until it reaches this
   * panel or the top of the hierarchy. Every PropertyCellEditor passed on the way is scrolled into
   * view within its parent. The first PropertyCategory reached is repainted, and that ends the
   * walk.
   */
  class FocusChangeListener implements PropertyChangeListener
  {
    @Override
    public void propertyChange( PropertyChangeEvent evt )
    {
      KeyboardFocusManager focusMgr = KeyboardFocusManager.getCurrentKeyboardFocusManager();
      Component c = focusMgr.getPermanentFocusOwner();
      if( c == null )
      {
        return;
      }

      do
      {
        if( c instanceof PropertyCellEditor )
        {
          ( (JComponent)c.getParent() ).scrollRectToVisible( c.getBounds() );
        }
        if( c instanceof PropertyCategory )
        {
          c.repaint();
          break;
        }
        c = c.getParent();
      }
      while (c != null && c != DefaultPropertiesEditorPanel.this);
    }
  }

  /**
   * Ties the focus listener to the panel's place in a component hierarchy: it is added on
   * ancestorAdded, removed on ancestorRemoved, and moves are ignored.
   */
  class FocusChangeListenerAdderRemover implements AncestorListener
  {
    @Override
    public void ancestorAdded( AncestorEvent event )
    {
      addFocusOwnerListener();
    }

    @Override
    public void ancestorRemoved( AncestorEvent event )
    {
      removeFocusOwnerListener();
    }

    @Override
    public void ancestorMoved( AncestorEvent event )
    {
      // Do nothing
    }
  }
}
