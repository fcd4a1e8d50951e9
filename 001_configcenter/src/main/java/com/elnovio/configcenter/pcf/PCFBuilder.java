/*
 * Runs the visual editor for one page-configuration XML tree. It renders the root node into a tree
 * of node panels, tracks selection and hover, and uses a mouse-driven mode machine to insert,
 * move, copy, paste and link widgets; each drop becomes an edit grouped in an undo atom. The two
 * mouse listener classes change the mode through setManagerState, and a mouse release sends the
 * drop to a handle*Drop method, which hands it to the target container panel. Model change events
 * from the root's parent re-convert the tree and refresh labels. Verification results are mapped
 * back to panels as error and warning multimaps. Linking walks the shared-section ancestors of
 * both ends and adds expose and reference child nodes.
 */
package com.elnovio.configcenter.pcf;

import com.elnovio.configcenter.StudioBundle;
import com.elnovio.configcenter.pcf.actions.PCFChangeElementTypeAction;
import com.elnovio.configcenter.pcf.actions.PCFDeleteCommentAction;
import com.elnovio.configcenter.pcf.actions.PCFEditCommentAction;
import com.elnovio.configcenter.pcf.actions.PCFFindByIdAction;
import com.elnovio.configcenter.pcf.actions.PCFLinkWidgetsAction;
import com.elnovio.configcenter.pcf.actions.PCFShowSourceAction;
import com.elnovio.configcenter.pcf.actions.PCFToggleCommentedAction;
import com.elnovio.configcenter.pcf.actions.PCFToggleShowSharedSectionsAction;
import com.elnovio.configcenter.pcf.manager.StudioPCFConfigManager;
import com.elnovio.configcenter.pcf.manager.StudioPCFRenderingKit;
import com.elnovio.configcenter.pcf.manager.property.AdditionalPCFPropertiesPane;
import com.elnovio.configcenter.pcf.manager.property.ChildListEditorPanel;
import com.elnovio.configcenter.pcf.manager.property.CodePropertiesPane;
import com.elnovio.configcenter.pcf.manager.property.ReflectEditorPanel;
import com.elnovio.configcenter.pcf.manager.property.RequiresPropertiesPane;
import com.elnovio.configcenter.pcf.manager.property.VariablesPropertiesPane;
import com.elnovio.configcenter.pcf.manager.widgets.IWidgetDropTarget;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanelView;
import com.elnovio.configcenter.pcf.manager.widgets.WidgetDropTarget;
import com.elnovio.configcenter.pcf.manager.widgets.WidgetPalletteToolBarButton;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanelView;
import com.elnovio.configcenter.properties.PropertiesUIHelper;
import com.elnovio.configcenter.property.PropertiesEditorPanel;
import com.elnovio.configcenter.util.MessageDisplay;
import com.elnovio.configcenter.util.StudioUtilities;
import com.elnovio.configcenter.util.undo.AtomicUndoManager;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.util.INonStateEdit;
import com.elnovio.pl.web.config.PCFElementConfig;
import com.elnovio.pl.web.config.PCFVerificationService;
import com.elnovio.pl.web.config.loader.PCFConfigFactory;
import com.elnovio.pl.web.config.loader.PCFFileParser;
import com.elnovio.pl.web.iterator.IteratorWidgetConfig;
import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.elnovio.pl.web.schema.current.AbstractIteratorNode;
import com.elnovio.pl.web.schema.current.AbstractPanelDefNode;
import com.elnovio.pl.web.schema.current.ExposeAttributes;
import com.elnovio.pl.web.schema.current.ExposeIteratorNode;
import com.elnovio.pl.web.schema.current.ExposeNode;
import com.elnovio.pl.web.schema.current.ExposeRowTreeNode;
import com.elnovio.pl.web.schema.current.HasIterator;
import com.elnovio.pl.web.schema.current.IteratorRefAttributes;
import com.elnovio.pl.web.schema.current.PCFNode;
import com.elnovio.pl.web.schema.current.ReferencedIteratorNode;
import com.elnovio.pl.web.schema.current.ReferencedRowTreeNode;
import com.elnovio.pl.web.schema.current.ReferencedWidgetAttributes;
import com.elnovio.pl.web.schema.current.ReferencedWidgetNode;
import com.elnovio.pl.web.schema.current.ReflectConditionNode;
import com.elnovio.pl.web.schema.current.ReflectNode;
import com.elnovio.pl.web.schema.current.RequireNode;
import com.elnovio.pl.web.schema.current.RowTreeNode;
import com.elnovio.pl.web.schema.current.SpecifiesReferencedWidgets;
import com.elnovio.pl.web.schema.current.ToolbarButtonSetNode;
import com.elnovio.pl.web.schema.current.ToolbarButtonSetRefNode;
import com.elnovio.pl.web.schema.current.TreeButtonsNode;
import com.elnovio.pl.web.schema.current.VariableNode;
import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInsight.daemon.impl.HighlightInfoType;
import com.intellij.codeInsight.problems.ProblemImpl;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.problems.Problem;
import com.intellij.problems.WolfTheProblemSolver;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;

import gw.api.scm.ScmAdapterException;
import gw.internal.ext.org.apache.commons.collections.MultiMap;
import gw.internal.ext.org.apache.commons.collections.map.MultiValueMap;
import gw.lang.parser.GosuParserFactory;
import gw.lang.parser.IGosuProgramParser;
import gw.lang.parser.IParseResult;
import gw.lang.parser.ISymbolTable;
import gw.lang.parser.ParserOptions;
import gw.lang.parser.exceptions.ParseResultsException;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IModule;
import gw.pl.util.SearchLocation;
import gw.xml.AbstractXMLNode;
import gw.xml.FileNameAndLineNumber;
import gw.xml.IXMLNodeFormat;
import gw.xml.XMLNodePredicate;
import gw.xml.XMLNodeWriter;
import gw.xml.parser2.IXMLParseIssue;
import gw.xml.parser2.NewNodeToOldNodeConverter;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.PLXMLParser;
import gw.xml.parser2.XMLNodeConvertible;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.xml.sax.SAXParseException;

/**
 * Holds mutable UI state for a single editor: selection, hover, link ends, drop candidates, the
 * content popup and the current mode. Most of it is read and written from Swing listeners; only
 * verificationResultsUpdated synchronizes on the instance. Many operations push the editor's
 * module onto the type system and pop it in a finally block, so type lookups during conversion and
 * rendering resolve against that module.
 */
public class PCFBuilder
{
  // UI components
  private AbstractPCFXMLNode _rootNode;           // root of the tree of nodes in this pcf
  /**
   * Replaced on every setRootNode. Before it is replaced, the old controller copies its
   * shared-section modes and selected cards into fresh maps, so the new render can keep them.
   */
  private XMLNodePanel _rootController;           // the top-level controller for the UI
  private PCFEditorView _pcfEditor;

  // mouse/tracking state
  BuilderMode _mode = BuilderMode.EDIT;
  /**
   * Config manager of the widget kind being inserted, moved, copied or pasted. It is null in EDIT,
   * BEGIN_NON_EDIT and LINK, and setManagerState uses it to pick the drag cursor. The mode field
   * above starts at EDIT and is changed only through setManagerState.
   */
  private StudioPCFConfigManager _activeManager = null;
  /**
   * The link start and end panels are filled in by successive mouse releases in LINK mode and
   * cleared after handleLinkWidgets runs. The hover panel is what the view highlights under the
   * mouse and is also set as a side effect of drop-target highlighting.
   */
  private XMLNodePanel _selectedNodePanel, _hoverNodePanel,
                       _linkStartNodePanel, _linkEndNodePanel;
  /**
   * Popup that shows the menu content of an element. Created in the constructor after the view,
   * because the popup's own constructor reads _view.
   */
  PCFContentPopup _contentPopup;

  // drop state
  private XMLNodePanel  _nearestTargetNode;
  /**
   * Candidate panels for the current gesture. While dragging they are the acceptable menu drop
   * points; in LINK mode they are first the link sources and then the link targets. When the list
   * is not empty, mouseMoved lets the hover land only on a panel in it. The nearest-target field
   * above holds the candidate closest to the mouse and is reset by clearDropPoints.
   */
  private List<XMLNodePanel> _possibleTargetNodes = new ArrayList<XMLNodePanel>();

  // copy paste state
  private PLXMLNode _pastedXMLNode;

  // errors and warnings
  private MultiMap _errors = MultiValueMap.decorate(new HashMap(), HashSet.class);
  /**
   * Both multimaps are decorated with HashSet values, so each panel key maps to a set of issues
   * and the same issue is stored once per panel. verificationResultsUpdated clears and rebuilds
   * them; getErrors(panel) and getWarnings(panel) return null for a panel with no issues.
   */
  private MultiMap _warnings = MultiValueMap.decorate(new HashMap(), HashSet.class);

  // view
  private PCFBuilderView _view;

  // cache map of shared section modes
  private HashMap<String, String> _sharedSectionModes;

  // cache map of selected cards in card views
  private HashMap<String, Integer> _selectedCards;

  // list of panels with variables with list of possible values
  private List<PCFWidgetContainerPanelView> _panelsWithVars = new ArrayList<PCFWidgetContainerPanelView>();
  /**
   * Registered on the parent of the root node, not the root itself. Changes to the schema-location
   * and namespace attributes are ignored; every other property change commits the editor and
   * refreshes labels through modelChanged.
   */
  private final PropertyChangeListener pcfChangeListener = new PropertyChangeListener() {
    public void propertyChange(PropertyChangeEvent evt) {
      final String attr = evt.getPropertyName();
      // if namespace changed, we don't care
      if ("xsi:noNamespaceSchemaLocation".equals(attr) || "xmlns:xsi".equals(attr))
      {
        return;
      } else {
        modelChanged(evt);
      }
    }
  };
  /**
   * Shared by each call of converRootNode; it is handed to the converter that builds the config
   * object for each node.
   */
  private PCFConfigFactory _pcfConfigFactory = new PCFConfigFactory();

  /**
   * Adds the builder's context actions in three groups split by separators: element type, lookup,
   * linking and source view; then comment editing and commenting out; then the shared-section
   * toggle, which is the only action built without a reference to this builder.
   */
  void addPCFMenuItems(DefaultActionGroup group)
  {
    group.add(new PCFChangeElementTypeAction(this));
    group.add( new PCFFindByIdAction(this));
    group.add( new PCFLinkWidgetsAction(this));
    group.add( new PCFShowSourceAction(this));
    group.addSeparator();
    group.add( new PCFEditCommentAction((this)));
    group.add(new PCFDeleteCommentAction(this));
    group.add( new PCFToggleCommentedAction(this));
    group.addSeparator();
    group.add( new PCFToggleShowSharedSectionsAction());
  }

  /**
   * EDIT is the resting state. BEGIN_NON_EDIT follows a press or the first drag. INSERT comes from
   * the palette, MOVE or COPY from dragging the selection (COPY when Control is down), PASTE from
   * doPaste of a displayed widget, and LINK from linkWidgets. OPERATION_FINISHED marks a completed
   * gesture and returns to EDIT on the next mouse move or click.
   */
  enum BuilderMode { EDIT, BEGIN_NON_EDIT, INSERT, OPERATION_FINISHED, MOVE, COPY, PASTE, LINK }

  /**
   * The view is created before setRootNode because rendering draws onto the view's canvas. The
   * popup is created after both because its constructor reads _view. Constructing the builder
   * therefore renders the tree and fires verification once.
   */
  public PCFBuilder( PCFEditorView pcfEditor, AbstractPCFXMLNode cfg )
  {
    _pcfEditor = pcfEditor;

    _view = createView( cfg );
    setRootNode( cfg );

    _contentPopup = new PCFContentPopup();
    if( _view != null )
    {
      _view.addContentPopupLayer( _contentPopup );
    }
  }

  /**
   * Does nothing without a selection or when the editor refuses edits. The dialog result is read
   * after setVisible returns. Cancel or a null comment leaves the node unchanged; removing a
   * comment goes through deleteComment instead.
   */
  public void editComment()
  {
    XMLNodePanel selection = getSelectedNodePanel();
    if( selection != null && _pcfEditor.shouldEdit() )
    {
      AbstractPCFXMLNode node = (AbstractPCFXMLNode) selection.getNode();
      String comment = node.getComment();
      EditCommentDialog dialog = new EditCommentDialog(comment);
      dialog.setVisible(true);
      if(dialog.isOk()) {
        comment = dialog.getComment();
        if(comment != null) {
          setComment(node, comment);
        }
      }
    }
  }

  /**
   * Clears the selected node's comment through removeComment, which records an undoable comment
   * edit, commits and repaints.
   */
  public void deleteComment() {
    XMLNodePanel selection = getSelectedNodePanel();
    if(selection != null && _pcfEditor.shouldEdit()) {
      AbstractPCFXMLNode node = (AbstractPCFXMLNode) selection.getNode();
      removeComment(node);
    }
  }

  private PCFBuilderView createView( final AbstractPCFXMLNode cfg )
  {
    // One view per builder. The builder passes itself so the view can call back into it for drops,
    // selection and drawing state.
    return  new PCFBuilderView( this, cfg );
  }

  public XMLNodePanel getRootController()
  {
    return _rootController;
  }

  public PCFBuilderView getView()
  {
    return _view;
  }

  /**
   * Rebuilds the whole UI for a new root node. Steps: close properties, carry the card and
   * shared-section caches over, move the model listener, convert, render into the canvas while
   * keeping the scroll position, restore the properties pane state, then lay out and fire
   * verification.
   */
  public void setRootNode( AbstractPCFXMLNode cfg )
  {
    TypeSystem.pushModule(getModule());
    try {

      // Properties panels point at panels of the old tree, so they are closed before that tree is
      // thrown away.
      PropertiesUIHelper.closeProperties(getProject());
      // The shared-section mode and selected-card maps exist only for the render below: panels
      // being rendered read them through getSharedSectionMode and getSelectedCard, and both are
      // cleared once rendering ends.
      _sharedSectionModes = new HashMap<String, String>(); // subsequent sections will use this
      _selectedCards = new HashMap<String, Integer>();
      // On the first call there is no old controller, so the maps stay empty and getSelectedCard
      // falls back to card 0 for every card view.
      if (_rootController != null) {
        _rootController.addSharedSectionModes(_sharedSectionModes); // we are using the cache from the root controller
        _rootController.addSelectedCards(_selectedCards);
      }
      // Panels that hold variables register again through addPanelWithVars while they are
      // rendered, so the list is emptied first to drop views of the old tree.
      _panelsWithVars.clear();

      // The listener is detached from the old root's parent before the field changes; otherwise
      // edits to the discarded tree would still trigger modelChanged and commit this editor.
      if (_rootNode != null) {
        ((PCFNode) _rootNode.getParent()).removeModelChangeListener(pcfChangeListener);
      }
      _rootNode = cfg;
      // Conversion runs before the listener is attached and before rendering, so the panels see
      // each node's config object already set up.
      converRootNode();
      ((PCFNode) _rootNode.getParent()).addModelChangeListener(pcfChangeListener);

      // if an additional PCF properties pane is active, save its state
      final Object[] propsState = new Object[]{null};
      // A one-element array holds the saved pane state so the anonymous Runnable below can read
      // it. It stays null unless the selected properties panel is an additional pane.
      final JComponent activePropsPanel = PropertiesUIHelper.getSelectedPropertiesPanel(getProject());
      if (activePropsPanel instanceof AdditionalPCFPropertiesPane) {
        propsState[0] = ((AdditionalPCFPropertiesPane) activePropsPanel).getUIState();
      }

      // The scroll position is saved before the canvas is cleared and restored after rendering, so
      // a re-render does not jump the view back to the top.
      if (_view != null) {
        _view.saveScrollPosition();
        _view.clearCanvas();
      }
      // With no view the canvas argument is null, so the tree of panels is still built and search,
      // selection and verification work without drawing.
      _rootController = StudioPCFRenderingKit.instance().render((PLXMLNode) cfg, null,
          _view == null ? null : _view.getCanvas(), null, this);
      if (_view != null) {
        _view.restoreScrollPosition();
      }
      // The caches are cleared once rendering ends; outside a render, getSharedSectionMode returns
      // null and getSelectedCard returns 0.
      _sharedSectionModes.clear();
      _selectedCards.clear();

      // now restore the properties UI state
      if (propsState[0] != null) {
        // Restoration is deferred to a later event-thread turn, and the selected panel is checked
        // again there, because it may have changed or been rebuilt by then.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            final JComponent activePropsPanel = PropertiesUIHelper.getSelectedPropertiesPanel(getProject());
            if (activePropsPanel instanceof AdditionalPCFPropertiesPane) {
              ((AdditionalPCFPropertiesPane) activePropsPanel).restoreUIState(propsState[0]);
            }
          }
        });
      }

      if (_view != null)
      {
        _view.setWidgetTreeRoot(_rootNode);
        _view.getCanvas().doLayout();
        _view.revalidate();
      }
      // Triggers verification of the new tree; the results come back through
      // verificationResultsUpdated, which maps issues onto the new panels.
      _pcfEditor.fireVerification();
    } finally {
      TypeSystem.popModule(getModule());
    }
  }

  /**
   * Builds the config object for each node in the tree using the subclass at the end of this
   * class, which skips commented nodes. It is called again from modelChanged so config objects
   * follow edits to the nodes.
   */
  private void converRootNode() {
    TypeSystem.pushModule(getModule());
    try {
      PCFEditorNewNodeToOldNodeConverter converter = new PCFEditorNewNodeToOldNodeConverter(_pcfConfigFactory);
      converter.convertTree(_rootNode);
    } finally {
      TypeSystem.popModule(getModule());
    }
  }

  /**
   * Sets the mode and manager together. A non-EDIT mode with a manager shows that manager's drag
   * cursor. EDIT clears all drop highlights and restores the default cursor. A non-EDIT mode with
   * a null manager (BEGIN_NON_EDIT, LINK, OPERATION_FINISHED) leaves the cursor as it is, which is
   * why linkWidgets sets its own crosshair afterwards.
   */
  void setManagerState( StudioPCFConfigManager activeManager, BuilderMode mode )
  {
    _mode = mode;
    _activeManager = activeManager;
    if( _activeManager != null && _mode != BuilderMode.EDIT )
    {
      Cursor c = _activeManager.getDragCursor(_activeManager);
      if( _view != null )
      {
        _view.setCursor( c );
      }
    }
    else if( _mode == BuilderMode.EDIT )
    {
      clearDropPoints();
      if( _view != null )
      {
        _view.setCursor( Cursor.getDefaultCursor() );
      }
    }
  }
  /**
   * Restore selected node, either in the model content panel or in the menu popup panel.
   *
   * The node might be found in the menu popup panel while being logically in the model content
   * panel
   *
   * @param node the main xml node to find the panel for
   */
  public void restoreSelectedNodeSilently( PLXMLNode node )
  {
    // The search may open the element's menu popup and switch card views so the panel can be
    // shown.
    XMLNodePanel nodePanel = findNodePanel( node, true, true );
    // in case the node is found in the menu popup make sure the size of the popup is correct
    if (nodePanel != null && isInPCFContentPopup(nodePanel) && _view!=null){
      _view.resizeContentPopup();
    }
    // Silent, so undo and redo of a selection edit do not record new selection edits; force is
    // false, so properties are reopened only if the node differs or the tool window is empty or
    // hidden.
    setSelection( nodePanel, true, false );
  }


  /**
   * Searches in four stages and stops at the first hit: an exact match in the main tree, then in
   * the menu popup, then an id-only match in the main tree, then in the popup. The popup stages
   * first open the popup for the nearest ancestor panel the search recorded in missCache, so a
   * node that lives inside an element's menu can be found.
   */
  private XMLNodePanel findNodePanel( PLXMLNode node, boolean showPopup, boolean switchCards )
  {
    XMLNodePanel nodePanel = null;

    if( node != null )
    {
      // we are looking for a TOP CONTROLLER  for this node
       HashMap<PLXMLNode,XMLNodePanel> missCache = new HashMap<PLXMLNode,XMLNodePanel>();
      // The third argument false asks for an exact node match; the stages below pass true for an
      // id-only match. Panels visited during the search are recorded in missCache, and
      // resolveParentPanel uses them next.
      nodePanel = _rootController.findPanelForNode( node, missCache, false, switchCards );
      if( nodePanel == null && (showPopup || isContentPopupVisible()) )
      {
        // might need to show pcf element menu for this node
        XMLNodePanel parentPanel = resolveParentPanel(node, missCache);
        // The popup is opened only when it is not already showing that parent's content.
        // showMenuEditorForElement closes the popup when asked again for the node it is already
        // showing, so calling it without this guard would hide the popup instead.
        if(showPopup && parentPanel != null && (getContentPopupRoot() == null || getContentPopupRoot().getNode()!= parentPanel.getNode() || !isContentPopupVisible()))
        {
          showMenuEditorForElement( parentPanel );
        }
        if( _contentPopup != null && _contentPopup.getContentPanel() != null )
        {
          nodePanel = _contentPopup.getContentPanel().findPanelForNode( node, missCache, false, switchCards );
        }
      }
      // Reached when no exact match was found. For example, a node from a re-parsed tree that is
      // not the same object as the rendered one can still be matched by its id attribute.
      if( nodePanel == null )
      // TRY TO MATCH ELEMENT BASED ON ITS ID ONLY
      {
        // A fresh cache, so the id-only search records its own visited panels and does not reuse
        // those from the exact search.
        missCache = new HashMap<PLXMLNode,XMLNodePanel>();
        // try to find by by ID in main panel
        nodePanel = _rootController.findPanelForNode( node, missCache, true, switchCards );
        if( nodePanel == null )
        {
          // This stage runs whenever popup content exists and does not check showPopup, so it may
          // open the popup for the resolved parent.
          if( getContentPopupRoot() != null )
          { // try to find by id in popup
            XMLNodePanel parentPanel = resolveParentPanel(node, missCache);
            if( parentPanel != null  && (getContentPopupRoot().getNode()!= parentPanel.getNode() || !isContentPopupVisible()) )
            {
              showMenuEditorForElement( parentPanel );
            }
            nodePanel = _contentPopup.getContentPanel().findPanelForNode( node, missCache, true, switchCards );
          }
        }
      }
    }

    return nodePanel;
  }

  /**
   * Walks up from the node itself and returns the panel of the nearest ancestor recorded in the
   * cache, or null if no ancestor was recorded. For example, with node C under B under A and only
   * A in the cache, it returns A's panel.
   */
  private XMLNodePanel resolveParentPanel(PLXMLNode node, HashMap<PLXMLNode,XMLNodePanel> missCache) {
    XMLNodePanel xmlNodePanel = missCache.get(node);
    while( xmlNodePanel == null && node.getParent() != null )
    {
      node = (PLXMLNode) node.getParent();
      xmlNodePanel = missCache.get( node );
    }
    return xmlNodePanel;
  }

  /**
   * Null-safe for the panel argument; belongsTo is called with null popup content when no popup
   * content has been set.
   */
  boolean isInPCFContentPopup( XMLNodePanel nodePanel ) {
    return nodePanel != null && nodePanel.belongsTo(_contentPopup.getContentPanel());
  }

  public void setSelection( XMLNodePanel newSelection, boolean silent,boolean force )
  {
    // change model
    final XMLNodePanel currentSelection = _selectedNodePanel;
    // Both nodes are taken before the field changes, so the undo edit records the transition and
    // the properties check below can compare old and new.
    PLXMLNode newSelectedNode = newSelection == null ? null : newSelection.getNode();
    final PLXMLNode previouslySelectedNode = currentSelection == null ? null : currentSelection.getNode();
    // Unless silent, the change is recorded as an undo edit, so selection changes undo together
    // with the surrounding atom.
    if( !silent )
    {
      _pcfEditor.getUndoManager().addEdit( new PCFBuilderSelectionEdit(newSelectedNode, previouslySelectedNode ) );
    }
    _selectedNodePanel = newSelection;

    // change UI
    if( _selectedNodePanel != null )
    {
      // _selectedNodePanel already holds the new panel, so dismissMenuPopup's own check sees a
      // selection outside the popup and does not clear it.
      if( isContentPopupVisible() && !isInPCFContentPopup( newSelection ) )
      {
        dismissMenuPopup();
      }
      // The panel may hand the selection to a different panel, or to none; only the panel returned
      // here gets focus and properties.
      _selectedNodePanel = _selectedNodePanel.getNodeToSelect( silent );
      if( _selectedNodePanel != null )
      {
        _selectedNodePanel.focus();
      }
      final ToolWindow propertiesToolWindow = PropertiesUIHelper.getPropertiesToolWindow( getProject() );
      // Properties are reopened when forced, when the node differs, or when the tool window is
      // empty or hidden. This keeps a repeated selection of the same node from rebuilding the
      // pane.
      if( propertiesToolWindow  != null && (force || newSelectedNode != previouslySelectedNode ||
              propertiesToolWindow.getContentManager().getContentCount() ==0 ||  !propertiesToolWindow.isVisible()))
      {
        PropertiesUIHelper.showProperties( _selectedNodePanel );

        // if there are errors on the selected element, show the property of the first one that names an attribute
        Set<IXMLParseIssue> errorsOnPanel = getErrors(_selectedNodePanel);
        // If the selected panel has errors, the first error that names an attribute makes the
        // editor for that property visible. For an error on attribute "value", the property named
        // "value" is scrolled into view.
        if (errorsOnPanel != null && !errorsOnPanel.isEmpty()){
          for (IXMLParseIssue error : errorsOnPanel) {
            String errorAttribute = error.getAttribute();
            if (errorAttribute != null){
              PLXMLNode xmlNode = (PLXMLNode) _selectedNodePanel.getNode();
              final List<? extends IPropertyInfo> iPropertyInfos = xmlNode.getTypeInfo().getProperties();
              for (IPropertyInfo iPropertyInfo : iPropertyInfos) {
                if (iPropertyInfo.getName().equals(errorAttribute)){
                  PropertiesUIHelper.makePropertyEditorVisible(iPropertyInfo);
                  return;
                }
              }
              // The method returns after the first error that names an attribute even if no
              // property matched, so later errors are not tried.
              return;
            }
          }
        }
      }
    }
    else
    {
      // Clearing the selection closes properties, so no pane keeps editing a panel that is no
      // longer selected.
      PropertiesUIHelper.closeProperties(getProject());
    }
  }

  /**
   * Selects the panel showing the node, allowing the popup to open and cards to switch, and
   * records a selection edit. It then brings up the properties tab that belongs to the node's
   * class: the custom pane's display name, or the default properties tab.
   */
  public void setSelection( PLXMLNode node )
  {
    if( node == null )
    {
      setSelection( null, false, false );
      return;
    }

    // somehow, select the panel which displays this node
    XMLNodePanel selectedPanel = findNodePanel( node, true, true );
    // The rest of the method reads selectedPanel without a null check, so it expects the node to
    // be findable.
    setSelection( selectedPanel, false, false );

    // now we must also select the correct tab :)
    Class nodeClass = ((Object)node).getClass();
    AdditionalPCFPropertiesPane propertiesPanel = StudioPCFRenderingKit.instance().getPropertiesPanel(nodeClass);
    String desiredPanel  = propertiesPanel == null ?
            StudioBundle.message("Studio.Properties"): propertiesPanel.getDisplayName();

    if (desiredPanel != null)
    {
      ToolWindow propertiesToolWindow = PropertiesUIHelper.getPropertiesToolWindow(getProject());
      if (propertiesToolWindow == null) {
        return;
      }
      final ContentManager contentManager = propertiesToolWindow.getContentManager();

      Content content = contentManager.findContent(desiredPanel);
      if (content != null)
      {
        // If the tab is not showing, the tool window is shown and activated before the tab is
        // selected.
        if( !content.getComponent().isShowing() ) {
          propertiesToolWindow.show( null );
          propertiesToolWindow.activate( null );
        }
        contentManager.setSelectedContent(content, true /*request focus*/);
        final JComponent panel = (JComponent) content.getComponent();
        if (panel instanceof AdditionalPCFPropertiesPane)
        {
          AdditionalPCFPropertiesPane varPanel = (AdditionalPCFPropertiesPane) panel;
          // When the node's parent has the same id string as the selected panel's node, the node
          // is a direct child of that node. The loop finds its index among same-class children by
          // comparing id strings and stays at 0 when none match. For example, with VariableNode
          // children a, b, c and node b, the index is 1.
          if (StringUtils.equals(XMLNodePanel.getIDString((PLXMLNode) node.getParent()), XMLNodePanel.getIDString((PLXMLNode) selectedPanel.getNode())))
          {
            // a no ID parent, so must find the correct index
            int index = 0;
            List<? extends PLXMLNode> childList = ((PLXMLNode) selectedPanel.getNode()).getChildList(node.getClass());
            for (int i = 0; i < childList.size(); i++) {
              PLXMLNode child =  childList.get(i);
              if (StringUtils.equals(XMLNodePanel.getIDString(node), XMLNodePanel.getIDString(child)))
              {
                index = i;
                break;
              }
            }
            // selectChild takes the position in the pane's list, matching the order of same-class
            // children.
            varPanel.selectChild(index);
          }
          else {
            // otherwise select by the node's index among the reflect node's children
            varPanel.selectChild(selectedPanel.getNode().getChildElement(ReflectNode.class).getChildList(((Object)node).getClass()).indexOf(node));
          }
        }
      }
    }
  }

  /**
   * Matches by id and lets card views switch. Unlike setSelection it never opens the menu popup,
   * so hovering cannot reach a node that lives only in the popup.
   */
  public void setHover( PLXMLNode node )
  {
    _hoverNodePanel = node == null ? null : getRootController().findPanelForNode( node, new HashMap<PLXMLNode,XMLNodePanel>(), true, true );
    refreshView();
  }

  boolean isContentPopupVisible()
  {
    return _view != null && _view.isContentPopupVisible();
  }

  /**
   * Recomputes drop feedback for a drag at the point. Candidate menu drop points are collected,
   * drop points under the active root are highlighted, and the nearest target is found. A widget
   * drop target is highlighted and its container becomes the hover panel; a panel target is
   * recorded as the nearest menu-accepting node. With no target, hover is cleared.
   */
  void highlightNearestDropTarget( StudioPCFConfigManager activeManager, Component eventSource, Point point )
  {
    TypeSystem.pushModule(getModule());
    try
    {
      XMLNodePanel containingPanel = null;
      clearDropPoints();
      // The list was just cleared by clearDropPoints and is filled again here; the returned list
      // replaces the field.
      _possibleTargetNodes = _rootController.findAcceptableMenuDropPoints( _possibleTargetNodes, activeManager );
      if( _view != null )
      {
        // getActiveDropRoot converts the point in place into popup coordinates, and only drop
        // points inside that root are highlighted.
        callOutAcceptableDropPoints( activeManager, _view.getActiveDropTargetRoot( point ) );
        IWidgetDropTarget closestTarget = _view.findNearestDropTarget( activeManager, eventSource, point );
        if( closestTarget != null )
        {
          // Two kinds of target: a drop slot inside a container, or a whole panel whose menu
          // accepts the widget.
          if( closestTarget instanceof WidgetDropTarget )
          {
            WidgetDropTarget closestDropTarget = (WidgetDropTarget)closestTarget;
            closestDropTarget.highlight();
            containingPanel = closestDropTarget.getPCFWidgetContainerPanel();
          }
          else if( closestTarget instanceof XMLNodePanel )
          {
            XMLNodePanel closestPanel = (XMLNodePanel)closestTarget;
            _nearestTargetNode = closestPanel;
            containingPanel = closestPanel;
          }
        }
        _view.repaint();
      }
      _hoverNodePanel = containingPanel;
    }
    finally
    {
      TypeSystem.popModule(getModule());
    }
  }

  /**
   * Hides drop targets only in the active root (the popup's content when it is visible, else the
   * main tree) and resets the candidate list and nearest target.
   */
  private void clearDropPoints()
  {
    getActiveDropRoot( null ).hideAllDropTargets();
    _possibleTargetNodes.clear();
    _nearestTargetNode = null;
  }

  /**
   * In MOVE mode the panel being moved is passed as prohibited, so it is not offered as its own
   * drop target; getProhibitedDropPanel applies the same rule.
   */
  private void callOutAcceptableDropPoints( StudioPCFConfigManager activeManager, Component boundingComponent )
  {
    XMLNodePanel prohibitedNodePanel = null;
    if( _mode == BuilderMode.MOVE )
    {
      prohibitedNodePanel = _selectedNodePanel;
    }
    XMLNodePanel root = getActiveDropRoot( null );
    root.callOutAcceptableDropPoints( activeManager, boundingComponent, prohibitedNodePanel );
  }

  /**
   * Returns the popup's content when the popup is visible and has content and the point is null or
   * falls inside the popup, else the main tree. A non-null point is converted in place from screen
   * coordinates to popup coordinates, so the caller's Point object changes.
   */
  XMLNodePanel getActiveDropRoot( Point point )
  {
    XMLNodePanel root = _rootController;
    if (point != null)
      SwingUtilities.convertPointFromScreen(point, _contentPopup.getView());
    if( isContentPopupVisible()  && _contentPopup.getContentPanel()!=null
        && ( point == null || _contentPopup.getView().contains( point )) )
    {
      root = _contentPopup.getContentPanel();
    }
    return root;
  }

  /**
   * Resets gesture state: EDIT mode, no selection (recorded as an undo edit), no pending link or
   * paste, no popup, and an empty search field.
   */
  public void clear()
  {
    // get rid of local things that might use render
    setManagerState( null, PCFBuilder.BuilderMode.EDIT );
    setSelection( null, false, false );
    _linkStartNodePanel = null;
    _pastedXMLNode = null;
    dismissMenuPopup();
    if( _view != null )
    {
      _view.clearSearchField();
    }
  }

  /**
   * A selection inside the popup is cleared before the popup hides, so the selection never points
   * at a panel that is no longer on screen.
   */
  void dismissMenuPopup()
  {
    if( isContentPopupVisible() )
    {
      if( isInPCFContentPopup( _selectedNodePanel ) )
      {
        setSelection( null, false, false );
      }
      if( _view != null )
      {
        _view.hideContentPopup();
      }
    }
  }

  /**
   * Needs a view, since the target is found from the mouse point in view coordinates.
   */
  private void handleNewDrop( MouseEvent e )
  {
    IWidgetDropTarget widgetDropTarget = _view.findNearestDropTarget( _activeManager, e.getComponent(), e.getPoint() );
    handleNewDrop( widgetDropTarget );
  }

  /**
   * All steps run in one undo atom, so the selection changes and the insertion undo together. A
   * panel target is selected, its menu popup is opened, and the new widget goes to the popup
   * content's last drop target. A slot target receives the widget in its own container. Nothing
   * happens if the editor refuses edits.
   */
  private void handleNewDrop( IWidgetDropTarget widgetDropTarget )
  {
    if( _pcfEditor.shouldEdit() )
    {
      AtomicUndoManager undoManager = _pcfEditor.getUndoManager();
      // The atom is closed after the finally block; the module is popped inside it.
      undoManager.beginUndoAtom( PCFBundle.message( "PCFBuilder.New_Drop" ) );
      TypeSystem.pushModule(getModule());
      try
      {
        if( widgetDropTarget instanceof XMLNodePanel )
        {
          XMLNodePanel xmlNodePanel = (XMLNodePanel)widgetDropTarget;
          setSelection( xmlNodePanel, false, false );
          showMenuEditorForElement( xmlNodePanel );
          PCFWidgetContainerPanel pcfWidgetContainerPanel = _contentPopup.getContentPanel();
          XMLNodePanel newNodePanel = pcfWidgetContainerPanel.acceptNewDrop( _activeManager, pcfWidgetContainerPanel.getLastDropTarget(), undoManager );
          if( _view != null )
          {
            _view.resizeContentPopup();
          }
          setSelection( newNodePanel, false, false );
        }
        else if( widgetDropTarget instanceof WidgetDropTarget )
        {
          // The slot's container performs the insertion and returns the new panel, which becomes
          // the selection.
          WidgetDropTarget storedDropTarget = (WidgetDropTarget)widgetDropTarget;
          XMLNodePanel newNodePanel;
          PCFWidgetContainerPanel pcfWidgetContainerPanel = storedDropTarget.getPCFWidgetContainerPanel();
          newNodePanel = pcfWidgetContainerPanel.acceptNewDrop( _activeManager, (WidgetDropTarget)widgetDropTarget, undoManager );
          setSelection(newNodePanel, false, false);
          _view.resizeContentPopupIfNeeded();
        }
      }
      finally
      {
        TypeSystem.popModule(getModule());
      }
      // Closes the atom opened above, so one undo reverts the whole drop.
      undoManager.endUndoAtom();
    }
  }

  public IModule getModule()
  {
    return getEditor().getModule();
  }

  /**
   * Same resolution as handleNewDrop; the copied widget is the current selection.
   */
  private void handleCopyDrop( MouseEvent e )
  {
    IWidgetDropTarget widgetDropTarget = _view.findNearestDropTarget( _activeManager, e.getComponent(), e.getPoint() );
    handleCopyDrop( widgetDropTarget );
  }

  /**
   * Same structure as handleNewDrop, but the target receives a copy of the selected node, not a
   * new widget.
   */
  private void handleCopyDrop( IWidgetDropTarget widgetDropTarget )
  {
    if( _pcfEditor.shouldEdit() )
    {
      AtomicUndoManager undoManager = _pcfEditor.getUndoManager();
      undoManager.beginUndoAtom( PCFBundle.message( "PCFBuilder.Copy_Drop" ) );
      if( widgetDropTarget instanceof XMLNodePanel )
      {
        // The source panel is captured before setSelection replaces _selectedNodePanel with the
        // target; copying after that would copy the target instead.
        XMLNodePanel panelToCopy = _selectedNodePanel;
        XMLNodePanel xmlNodePanel = (XMLNodePanel) widgetDropTarget;
        setSelection( xmlNodePanel, false, false );
        showMenuEditorForElement( xmlNodePanel );
        PCFWidgetContainerPanel pcfWidgetContainerPanel = _contentPopup.getContentPanel();
        XMLNodePanel copiedPanel = pcfWidgetContainerPanel.acceptCopyDrop( _activeManager, pcfWidgetContainerPanel.getLastDropTarget(), panelToCopy.getNode(), undoManager );
        if( _view != null )
        {
          _view.resizeContentPopup();
        }
        setSelection( copiedPanel, false, false );
      }
      else if( widgetDropTarget instanceof WidgetDropTarget )
      {
        WidgetDropTarget storedDropTarget = (WidgetDropTarget) widgetDropTarget;
        XMLNodePanel copiedPanel;
        PCFWidgetContainerPanel pcfWidgetContainerPanel = storedDropTarget.getPCFWidgetContainerPanel();
        // In this branch the selection has not changed, so the current selection is still the
        // source.
        copiedPanel = pcfWidgetContainerPanel.acceptCopyDrop( _activeManager, (WidgetDropTarget) widgetDropTarget, _selectedNodePanel.getNode(), undoManager);
        setSelection( copiedPanel, false, false );
        _view.resizeContentPopupIfNeeded();
      }
      undoManager.endUndoAtom();
    }
  }

  private void handlePasteDrop( MouseEvent e )
  {
    IWidgetDropTarget widgetDropTarget = _view.findNearestDropTarget( _activeManager, e.getComponent(), e.getPoint() );
    handlePasteDrop( widgetDropTarget );
  }
  /**
   * Drops the node parsed by doPaste. The parsed node is cleared afterwards, so it is used for a
   * single drop.
   */
  private void handlePasteDrop( IWidgetDropTarget widgetDropTarget )
  {
    if( _pcfEditor.shouldEdit() )
    {
      AtomicUndoManager undoManager = _pcfEditor.getUndoManager();
      undoManager.beginUndoAtom( PCFBundle.message( "PCFBuilder.Paste_Drop" ) );
      if( widgetDropTarget instanceof XMLNodePanel )
      {
        XMLNodePanel xmlNodePanel = (XMLNodePanel) widgetDropTarget;
        setSelection( xmlNodePanel, false, false );
        showMenuEditorForElement( xmlNodePanel );
        PCFWidgetContainerPanel pcfWidgetContainerPanel = _contentPopup.getContentPanel();
        XMLNodePanel newNodePanel = pcfWidgetContainerPanel.acceptPasteDrop( _activeManager, pcfWidgetContainerPanel.getLastDropTarget(), _pastedXMLNode, undoManager );
        if( _view != null )
        {
          _view.resizeContentPopup();
        }
        setSelection( newNodePanel, false, false );
      }
      else if( widgetDropTarget instanceof WidgetDropTarget )
      {
        WidgetDropTarget storedDropTarget = (WidgetDropTarget) widgetDropTarget;
        XMLNodePanel pastedNode;
        PCFWidgetContainerPanel pcfWidgetContainerPanel = storedDropTarget.getPCFWidgetContainerPanel();
        pastedNode = pcfWidgetContainerPanel.acceptPasteDrop( _activeManager, (WidgetDropTarget) widgetDropTarget, _pastedXMLNode, undoManager);
        setSelection( pastedNode, false, false );
        _view.resizeContentPopupIfNeeded();
      }
      // Cleared only when editing was allowed; if shouldEdit refused, the parsed node is kept.
      _pastedXMLNode = null;
      undoManager.endUndoAtom();
    }
  }

  private void handleMoveDrop( MouseEvent e )
  {
    IWidgetDropTarget widgetDropTarget = _view.findNearestDropTarget( _activeManager, e.getComponent(), e.getPoint() );
    handleMoveDrop( widgetDropTarget );
  }

  /**
   * Moves the selected panel to the target inside one undo atom, in the same two-branch pattern as
   * the other drops.
   */
  private void handleMoveDrop( IWidgetDropTarget widgetDropTarget )
  {
    if( _pcfEditor.shouldEdit() )
    {
      AtomicUndoManager undoManager = _pcfEditor.getUndoManager();
      undoManager.beginUndoAtom( PCFBundle.message( "PCFBuilder.Move_Drop" ) );
      if( widgetDropTarget instanceof XMLNodePanel )
      {
        // Captured before the selection changes to the target, for the same reason as in
        // handleCopyDrop.
        XMLNodePanel panelToMove = _selectedNodePanel;
        XMLNodePanel xmlNodePanel = (XMLNodePanel) widgetDropTarget;
        setSelection( xmlNodePanel, false, false );
        showMenuEditorForElement( xmlNodePanel );
        PCFWidgetContainerPanel pcfWidgetContainerPanel = _contentPopup.getContentPanel();
        XMLNodePanel newNodePanel = pcfWidgetContainerPanel.acceptMoveDrop( _activeManager, pcfWidgetContainerPanel.getLastDropTarget(), panelToMove, undoManager );
        if( _view != null )
        {
          _view.resizeContentPopup();
        }
        // Force is true because the moved widget may be the same node as before, and the
        // properties pane must still be rebuilt for its new panel.
        setSelection( newNodePanel, false, true );
      }
      else if( widgetDropTarget instanceof WidgetDropTarget )
      {
        WidgetDropTarget storedDropTarget = (WidgetDropTarget) widgetDropTarget;
        XMLNodePanel movedPanel;
        PCFWidgetContainerPanel pcfWidgetContainerPanel = storedDropTarget.getPCFWidgetContainerPanel();
        movedPanel = pcfWidgetContainerPanel.acceptMoveDrop( _activeManager, (WidgetDropTarget) widgetDropTarget, _selectedNodePanel, undoManager );
        setSelection(movedPanel, false, true);
        _view.resizeContentPopupIfNeeded();
      }
      undoManager.endUndoAtom();
    }
  }

  /**
   * Ends any gesture first. Only a mutable selection whose direct parent is a container panel can
   * be duplicated; otherwise it returns without opening an undo atom.
   */
  public void doDuplicate()
  {
    if( _pcfEditor.shouldEdit() )
    {
      setManagerState( null, PCFBuilder.BuilderMode.EDIT );
      if( _selectedNodePanel == null || !_selectedNodePanel.isMutable() )
      {
        return;
      }
      XMLNodePanel selectedWidgetContainer = (XMLNodePanel)_selectedNodePanel.getParent();
      if( !(selectedWidgetContainer instanceof PCFWidgetContainerPanel ) )
      {
        return;
      }
      AtomicUndoManager undoManager = _pcfEditor.getUndoManager();
      undoManager.beginUndoAtom( PCFBundle.message( "PCFBuilder.Duplicate" ) );
      PCFWidgetContainerPanel container = (PCFWidgetContainerPanel)selectedWidgetContainer;
      // The container inserts the copy and returns its panel, which becomes the selection inside
      // the same atom.
      XMLNodePanel newComponent = container.duplicate( _selectedNodePanel, undoManager );
      setSelection( newComponent, false, false );
      if( _view != null )
        _view.resizeContentPopupIfNeeded();

      undoManager.endUndoAtom();
    }
  }

  /**
   * Returns null when there is no mutable selection and an empty string when the editor refuses
   * edits. Otherwise it returns the clipboard XML of the removed node, or null if the panel has no
   * container.
   */
  public String doCut()
  {
    // Properties are closed first, so no pane edits a panel that is about to be removed.
    PropertiesUIHelper.closeProperties(getProject());
    XMLNodePanel selectedNodePanel = _selectedNodePanel;
    if( selectedNodePanel == null || !selectedNodePanel.isMutable() )
    {
      return null;
    }
    if( _pcfEditor.shouldEdit() )
    {
      AtomicUndoManager undoManager = _pcfEditor.getUndoManager();
      undoManager.beginUndoAtom( PCFBundle.message( "PCFBuilder.Cut" ) );
      String returnXML = null;
      // If the cut panel is itself the popup's content, the popup is dismissed before removal.
      if( isContentPopupVisible() && _contentPopup.getContentPanel()!= null && _contentPopup.getContentPanel().getNode() == selectedNodePanel.getNode())
      {
        dismissMenuPopup();
      }
      PCFWidgetContainerPanel container = selectedNodePanel.getParentPCFWidgetContainerPanel();
      if( container != null )
      {
        // The selection is cleared before removal, so no undo edit or properties pane refers to
        // the removed panel.
        setSelection( null, false, false );
        container.removeNodePanel( selectedNodePanel, undoManager );
        getEditor().commitChanges();
        setManagerState( null, PCFBuilder.BuilderMode.EDIT );
        // The node is serialized after removal; the panel still holds the node, so its content can
        // still be copied.
        returnXML = StudioUtilities.convertNodeToStringForClipboardCopy( (PLXMLNode)selectedNodePanel.getNode() );
        _view.resizeContentPopupIfNeeded();
      }
      undoManager.endUndoAtom();
      // Clears the hover if it pointed at the removed panel, so the view stops drawing a highlight
      // for it.
      if( selectedNodePanel == _hoverNodePanel )
      {
        _hoverNodePanel = null;
      }
      return returnXML;
    }
    else
    {
      return "";
    }
  }

  /**
   * Ignored unless in EDIT, so a paste during a drag or link gesture does nothing. The text is
   * parsed with the PCF node factory under the source name "tmp", then the editor is committed.
   */
  public void doPaste( String text )
  {
    if( _mode == PCFBuilder.BuilderMode.EDIT)
    {
      PLXMLParser<AbstractXMLNode> parser = new PLXMLParser<AbstractXMLNode>( PCFFileParser.getXmlNodeFactory() );
      doPaste( (PLXMLNode) parser.parseString( text, "tmp" ) );
      getEditor().commitChanges();
    }
  }

  /**
   * Handles three cases. A reflect condition becomes a reflect child of the selected node and the
   * "Reflection" tab shows it. A type shown in a properties panel becomes a non-displayed child
   * and its tab opens. Anything else is held for a PASTE-mode drop. The first two need a selected
   * node whose type allows that child, and each runs in its own undo atom.
   */
  private void doPaste( PLXMLNode widget )
  {
    if( _mode == PCFBuilder.BuilderMode.EDIT)
    {
      if( widget instanceof ReflectConditionNode )
      {
        // Checks that the selected node's type allows a ReflectNode child, since the condition is
        // added under the reflect element.
        if( _selectedNodePanel != null && _selectedNodePanel.getNode().getTypeInfo().getLegalChildren().contains( ReflectNode.class) )
        {
          getUndoManager().beginUndoAtom();
          _selectedNodePanel.addReflectChild(ReflectNode.REFLECT_CONDITIONS, (AbstractPCFXMLNode) widget, true);
          // When the tab is found, the newly added condition is the last child, so the editor
          // selects it.
          boolean found = showTab("Reflection");
          if(found){
            final JComponent panel = PropertiesUIHelper.getSelectedPropertiesPanel(getProject());
            if (panel instanceof AdditionalPCFPropertiesPane)
            {
              AdditionalPCFPropertiesPane varPanel = (AdditionalPCFPropertiesPane) panel;
              PropertiesEditorPanel propsPanel = varPanel.getPropertiesEditorPanel();
              if (propsPanel instanceof ReflectEditorPanel){
                ((ReflectEditorPanel)propsPanel).selectLastChild();
              }
            }
          }
          getUndoManager().endUndoAtom();
        }    }
      else if( StudioPCFRenderingKit.instance().isShownInPropertiesPanel(((Object)widget).getClass()) )
      {
        // Checks that the pasted node's own class is a legal child of the selected node.
        if( _selectedNodePanel != null && _selectedNodePanel.getNode().getTypeInfo().getLegalChildren().contains( ((Object)widget).getClass()) )
        {
          getUndoManager().beginUndoAtom();
          // getField finds the field of the selected node that holds this kind of child.
          _selectedNodePanel.addNonDisplayedModelChild( _selectedNodePanel.getNode().getField( widget ), (AbstractPCFXMLNode) widget, true, _selectedNodePanel.getNode() );
          boolean found = showTab(StudioPCFRenderingKit.instance().getPropertiesPanel(((Object)widget).getClass()).getDisplayName());
          if(found){
            final JComponent panel = PropertiesUIHelper.getSelectedPropertiesPanel(getProject());
            if (panel instanceof AdditionalPCFPropertiesPane)
            {
              AdditionalPCFPropertiesPane varPanel = (AdditionalPCFPropertiesPane) panel;
              PropertiesEditorPanel propsPanel = varPanel.getPropertiesEditorPanel();
              if (propsPanel instanceof ChildListEditorPanel){
                ((ChildListEditorPanel)propsPanel).selectLastChild();
              }
            }
          }
          getUndoManager().endUndoAtom();
        }
      }
      else
      {
        // The pasted node waits here until the user drops it; mouseReleased in PASTE mode calls
        // handlePasteDrop.
        _pastedXMLNode = widget;

        // paste does not allow require nodes
        List<RequireNode> requires = _pastedXMLNode.getChildList(RequireNode.class);
        // Require nodes are stripped from the pasted node before it can be dropped.
        for (RequireNode requireNode : requires) {
          _pastedXMLNode.removeChildElement(requireNode);
        }
        final StudioPCFRenderingKit pcfRenderingKit = StudioPCFRenderingKit.instance();
        // Enters PASTE with the manager for the pasted node's class, so the drag cursor and drop
        // checks match that widget kind.
        setManagerState( pcfRenderingKit.getConfigManagerForClass(_pastedXMLNode.getClass()), PCFBuilder.BuilderMode.PASTE);
      }
    }
  }
  /**
   * Returns null without a mutable selection. Nothing is removed, no undo edit is recorded and the
   * mode does not change.
   */
  public String doCopy()
  {
    if( _selectedNodePanel == null || !_selectedNodePanel.isMutable() )
    {
      return null;
    }
    return StudioUtilities.convertNodeToStringForClipboardCopy( (PLXMLNode) _selectedNodePanel.getNode() );
  }

  /**
   * Removes the selection by calling doCut, discarding the XML it returns; delete is therefore
   * undone under the cut atom's label.
   */
  public void doDelete()
  {
    doCut();
  }
  /**
   * Links the start panel to the end panel across shared sections. It finds the common
   * shared-section ancestor of both ends, then exposes the end widget in each target-side section
   * below it, outermost name qualified by each section's reference id. Finally, each source-side
   * section's referencing node gets the exposed name. Errors are shown to the user, and the view
   * and properties are refreshed afterwards.
   */
  private void handleLinkWidgets()
  {
    TypeSystem.pushModule(getModule());
    try {
      // Both lists are filled nearest first, so the last element is the outermost shared section.
      List<XMLNodePanel> sourceSharedSections = new ArrayList<XMLNodePanel>();
      List<XMLNodePanel> targetSharedSections = new ArrayList<XMLNodePanel>();
      findSharedSectionAncestors(_linkStartNodePanel, sourceSharedSections);
      findSharedSectionAncestors(_linkEndNodePanel, targetSharedSections);

      // Defaults to the root when the ends share no shared section.
      XMLNodePanel commonAncestor = _rootController;

      int sourceSize = sourceSharedSections.size();
      int targetSize = targetSharedSections.size();
      // Compares from the outermost end while the sections match. For example, source [S1, A, B]
      // and target [T1, A, B] match at B and at A, then differ at S1 and T1, so A is the common
      // ancestor.
      for (int i = 0; i < sourceSize && i < targetSize; i++) {
        if (sourceSharedSections.get(sourceSize - i - 1) == targetSharedSections.get(targetSize - i - 1)) {
          commonAncestor = sourceSharedSections.get(sourceSize - i - 1);
        }
        else {
          break;
        }
      }
      // The end widget's id is used, or its parent's id if it has none; with neither, the link is
      // refused.
      String exposeName =  _linkEndNodePanel.getNode().getAttributeValue("id");
      if (exposeName == null)
        exposeName = ((PLXMLNode)_linkEndNodePanel.getNode().getParent()).getAttributeValue("id");
      if (exposeName == null){
        MessageDisplay.displayError(PCFBundle.message("PCFBuilder.Link_target_no_id"));
        return;
      }

      // Holds the previous target section while the loop walks outward, so each level can be
      // qualified by the id that references the section below.
      XMLNodePanel sharedSection = null;
      // compute valueType field for the iterator
      final String valueTypeName = computeIteratorValueType();

      // let's first process expose
      String qualExposeName = "";
      // Walks the target sections from the innermost outward, stopping at the common ancestor. For
      // example, widget "btn" in section X referenced by "refX" inside section Y is exposed as
      // "btn" in X and as "refX.btn" in Y.
      for (int i = 0; i < targetSize; i++)  {
        if (targetSharedSections.get(i) == commonAncestor){
          break;
        } else {
          //expose it
          if (sharedSection != null){
            // The qualifier comes from the id of the panel that references the previous section,
            // or that section's own id when the reference has none.
            XMLNodePanel ref = (XMLNodePanel) sharedSection.getParent();
            String refId = ref.getNode().getAttributeValue("id");
            if (refId != null)  {
              qualExposeName = refId + ".";
            }
            else {
              qualExposeName = sharedSection.getNode().getAttributeValue("id") + ".";
            }
          }
          sharedSection = targetSharedSections.get(i);
          // When the end panel is itself the shared section, nothing is exposed at that level.
          if (_linkEndNodePanel != sharedSection) {
            if (_linkEndNodePanel.getNode() instanceof RowTreeNode){
              // row tree widget, need to expose and add expose
              exposeName = processRowTreeNode(exposeName, ( sharedSection).getNode(),  qualExposeName);
            }
            else if (_linkEndNodePanel.getNode() instanceof AbstractIteratorNode){
              // iterator, need to expose and add to the referencing node
              exposeName = processIteratorNode(exposeName, ( sharedSection).getNode(),  valueTypeName, qualExposeName);
            }
            else {
              // regular widget, need to expose and add expose
              exposeName = processWidgetNode(exposeName, ( sharedSection).getNode(),  qualExposeName);
            }
          }
        }
      }

      // process the common ancestor
      if (sharedSection != null){
        // After the loop, the qualifier is computed for the last section below the common
        // ancestor. It is skipped when the end node is a panel definition, which keeps the
        // previous qualifier.
        XMLNodePanel ref = (XMLNodePanel) sharedSection.getParent();
        String refId = ref.getNode().getAttributeValue("id");
        // For example, if the last section is referenced by "refY", references are written as
        // "refY." plus the exposed name.
        if( !(_linkEndNodePanel.getNode() instanceof AbstractPanelDefNode))        {
          if (refId != null)  {
            qualExposeName = refId + ".";
          }
          else {
            qualExposeName = sharedSection.getNode().getAttributeValue("id") + ".";
          }
        }
      }


      //process all reference nodes
      for (int i = 0; i < sourceSize; i++)  {
        // Each source-side section below the common ancestor gets the reference; the walk stops at
        // the common ancestor.
        if (sourceSharedSections.get(i) == commonAncestor){
          break;
        }
        else {
          sharedSection = sourceSharedSections.get(i);
          // The referencing node is the panel's parent, whose list attribute names the widgets it
          // passes in.
          XMLNodePanel ref = (XMLNodePanel) sharedSection.getParent();
          boolean needToAdd = true;
          AbstractPCFXMLNode refNode =  ref.getNode();
          // make sure the reference does not have the widget already
          String widgetsStr = refNode instanceof ToolbarButtonSetRefNode ?
                  refNode.getAttributeValue(ToolbarButtonSetRefNode.ITERATORS) :
                  refNode.getAttributeValue(SpecifiesReferencedWidgets.WIDGETS);
          if (widgetsStr != null){
            // Splits on commas with no trimming, so "a, b" holds " b" and a match needs the exact
            // qualified name.
            final String[] widgets = widgetsStr.split(",");
            if (ArrayUtils.contains(widgets, qualExposeName + exposeName)){
              needToAdd = false;
            }
          }
          // When the name is already listed, no change is made to this section or its reference.
          if (needToAdd) {
            processAdd(exposeName, sharedSection, valueTypeName, qualExposeName, refNode);
          }
        }
      }
    } catch (ScmAdapterException e) {
      MessageDisplay.displayError( e );
    } catch( SAXParseException e ) {
      MessageDisplay.displayError( e );
    } finally {
      TypeSystem.popModule(getModule());
    }

    // The view and properties are refreshed even when the link failed, so the UI reflects any
    // partial change.
    refreshView();
    //finally always refresh properties
    PropertiesUIHelper.refreshProperties(getProject(), getModule());

  }
  /**
   * Makes two edits, each passed to the file controller as an operation callback. First the
   * referencing node's list attribute gets the qualified name appended: the iterators attribute
   * for a toolbar button set reference, otherwise the widgets attribute. Then the shared section
   * gets a reference child for the end widget.
   */
  private void processAdd(final String exposeName, final XMLNodePanel sharedSection, final String valueTypeName, final String qualExposeName, AbstractPCFXMLNode refNode) throws SAXParseException, ScmAdapterException {
    final String finalExposeName = exposeName;
    final String finalQualExposeName = qualExposeName + exposeName;
    PCFFileController.instance().operateOnNode(
            refNode,
            new PCFFileController.PCFNodeOperation() {
              public void operate(final AbstractPCFXMLNode node) {
              // append the qualified name to the list of referenced widgets, if any
              String oldWidgetsVal = node instanceof ToolbarButtonSetRefNode?
                      node.getAttributeValue(ToolbarButtonSetRefNode.ITERATORS) : node.getAttributeValue(SpecifiesReferencedWidgets.WIDGETS);
              String newWidgetsVal;
              // An empty or missing list becomes just the new name; otherwise a comma and the name
              // are appended. For example, "a,b" with "refX.btn" becomes "a,b,refX.btn".
              if (!StringUtils.isEmpty(oldWidgetsVal)) {
                newWidgetsVal = oldWidgetsVal + "," + finalQualExposeName;
              } else {
                newWidgetsVal = finalQualExposeName;
              }
              // The attribute written is the same one that was read, chosen by the node type.
              if( node instanceof ToolbarButtonSetRefNode){
              node.setAttributeValue(ToolbarButtonSetRefNode.ITERATORS, newWidgetsVal);
              } else {
                node.setAttributeValue(SpecifiesReferencedWidgets.WIDGETS, newWidgetsVal);
              }
            }
            },
            this);

    // The child kind follows the link end node: a row tree gets a referenced row tree, an iterator
    // a referenced iterator with its value type, and any other widget a referenced widget.
    PCFFileController.instance().operateOnNode(
            (AbstractPCFXMLNode) sharedSection.getNode(),
            new PCFFileController.PCFNodeOperation() {
              public void operate(AbstractPCFXMLNode node) {
                // Reaches the enclosing builder's end panel from inside the callback, so the
                // operation must run while the link is still set.
                if (PCFBuilder.this._linkEndNodePanel.getNode() instanceof RowTreeNode) {
                  // make sure the same does not already exist
                  List<ReferencedRowTreeNode> rowTreeNodes = (List<ReferencedRowTreeNode>) node.getChildList(ToolbarButtonSetNode.REFERENCED_ROWTREES);
                  for (ReferencedRowTreeNode existing : rowTreeNodes){
                    // Duplicate check on the unqualified exposed name; the referenced row tree is
                    // added only when none carries that name.
                    if (existing.getAttributeValue(ReferencedRowTreeNode.WIDGET).equals(finalExposeName)){
                      return;
                    }
                  }
                  //not found, add new
                  final ReferencedRowTreeNode newRef = new ReferencedRowTreeNode();
                  newRef.setAttributeValue(ReferencedRowTreeNode.WIDGET,  finalExposeName);
                  node.addChildElement(ToolbarButtonSetNode.REFERENCED_ROWTREES, newRef);
                } else if (PCFBuilder.this._linkEndNodePanel.getNode() instanceof AbstractIteratorNode) {
                  // make sure the same does not already exist
                  if (!hasReferencedIterator(node, finalExposeName, valueTypeName))
                  {
                    final ReferencedIteratorNode newRef = new ReferencedIteratorNode();
                    newRef.setAttributeValue(ReferencedIteratorNode.WIDGET,  finalExposeName);
                    newRef.setAttributeValue(ReferencedIteratorNode.VALUETYPE, valueTypeName);
                    node.addChildElement(ToolbarButtonSetNode.REFERENCED_ITERATORS, newRef);
                  }
                }
              else {
              // For any other widget kind, the same duplicate check is applied before a referenced
              // widget child is added.
              List<ReferencedWidgetNode> referencedWidgetNodes = (List<ReferencedWidgetNode>) node.getChildList(ReferencedWidgetAttributes.REFERENCED_WIDGETS);
                for (ReferencedWidgetNode existing : referencedWidgetNodes){
                  if (existing.getAttributeValue(ReferencedWidgetNode.WIDGET).equals(finalExposeName)){
                    return;
                  }
                }
                //not found, add new
                final ReferencedWidgetNode newRef = new ReferencedWidgetNode();
                newRef.setAttributeValue(ReferencedWidgetNode.WIDGET,  finalExposeName);
                node.addChildElement(ReferencedWidgetAttributes.REFERENCED_WIDGETS, newRef);
              }
              }
            },
            this);
  }

  /**
   * Counts a match only when both widget and value type are equal. ObjectUtils.equals treats two
   * nulls as equal, so a null value type matches a child without one.
   */
  private boolean hasReferencedIterator(AbstractPCFXMLNode node, final String widget, final String valueType) {
    final List<ReferencedIteratorNode> children = node.getChildList(ReferencedIteratorNode.class);
    for (ReferencedIteratorNode child : children) {
      // The same widget under a different value type is not a match, so a second referenced
      // iterator is added.
      if (ObjectUtils.equals(child.getAttributeValue(ReferencedIteratorNode.WIDGET), widget)
              && ObjectUtils.equals(child.getAttributeValue(ReferencedIteratorNode.VALUETYPE), valueType)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the name under which the widget is visible from this section. An existing expose for
   * the plain or qualified name is reused, and its alias (or widget) is returned. Otherwise a new
   * expose is added, and mode-based copies of the section get one too.
   */
  private String processWidgetNode(String exposeName, AbstractPCFXMLNode sharedSection, String qualExposeName) throws SAXParseException, ScmAdapterException {
    ExposeNode existing = null;
    HashSet<String> exposeNames = new HashSet<String>();
    for (ExposeNode expose : sharedSection.getChildList(ExposeNode.class)) {
      // Unnamed exposes add null to the set; HashSet accepts it.
      exposeNames.add(expose.getAttributeValue(ExposeNode.NAME));
      String widget = expose.getAttributeValue(ExposeNode.WIDGET);
      // Matches either the plain name or the name qualified by the reference below.
      if (widget.equals(exposeName) || widget.equals(qualExposeName +exposeName)) {
        exposeName = expose.getAttributeValue(ExposeNode.NAME);
        if (exposeName == null)
          exposeName = expose.getAttributeValue(ExposeNode.WIDGET);
        existing = expose;
        break;
      }
    }
    // No expose yet, so one is created.
    if (existing == null) {
      // generate no duplicate exposeAs
      final String exposeAs;
      // The alias is changed only when the qualified name is already taken as an alias; then "1"
      // is appended to the plain name until it is free. For example, with aliases {"btn", "btn1"}
      // and qualifier "", the alias becomes "btn11".
      if (exposeNames.contains(qualExposeName + exposeName)){
        String tmpExposeAs = exposeName;
        while (exposeNames.contains(tmpExposeAs)) {
          tmpExposeAs += "1";
        }
        exposeAs = tmpExposeAs;
      } else {
        exposeAs = exposeName;
      }

      // The expose points at the qualified widget path, and the alias is written only when it
      // differs from that path.
      final String finalExposeName = qualExposeName + exposeName;
      PCFFileController.instance().operateOnNode(
              sharedSection,
              new PCFFileController.PCFNodeOperation() {
                public void operate(final AbstractPCFXMLNode node) {
                  ExposeNode newExpose = new ExposeNode();
                  newExpose.setAttributeValue(ExposeNode.WIDGET, finalExposeName);
                  // Without the name attribute the expose is known by its widget path.
                  if (!exposeAs.equals(finalExposeName))
                    newExpose.setAttributeValue(ExposeNode.NAME, exposeAs);
                  node.addChildElement(ExposeAttributes.EXPOSES, newExpose);
                }
              },
              this);

      // now let's see if this is not a mode-based shared section
      if (sharedSection.getAttributeValue("mode") != null) {
        // All nodes with this section's id come from the PCF node map; each one with a different
        // mode gets the matching expose.
        List<PLXMLNode> otherModes = new ArrayList(PLDependencies.getPCFService().getPCFNodeMap().getNodesByID(sharedSection.getAttributeValue("id")));
        for (PLXMLNode otherMode : otherModes) {
          if (!ObjectUtils.equals(otherMode.getAttributeValue("mode"), sharedSection.getAttributeValue("mode"))){
            addExposeToOtherMode((AbstractPCFXMLNode) otherMode, exposeName, qualExposeName, exposeAs);
          }
        }
      }
    }
    // Returns the plain name passed in, or the alias of an existing expose, which the next outer
    // level then qualifies.
    return exposeName;
  }

  /**
   * Adds the expose to another mode of the section unless one already points at the name or ends
   * in "." plus it. When that mode has no node the expose could point at, the expose is marked not
   * applicable.
   */
  private void addExposeToOtherMode(AbstractPCFXMLNode node, String exposeName, String qualExposeName, final String exposeAs) throws SAXParseException, ScmAdapterException {
    boolean found = false;
    // Matches the plain name or any qualified path ending in it.
    for (ExposeNode expose : node.getChildList(ExposeNode.class)) {
      if (expose.getAttributeValue(ExposeNode.WIDGET).equals(exposeName) ||
              expose.getAttributeValue(ExposeNode.WIDGET).endsWith("." + exposeName)) {
        found = true;
        break;
      }
    }
    if (!found) {
      // Looks for the first qualifier segment, or the plain name when unqualified. For qualifier
      // "refX.inner.", it looks for id "refX".
      boolean applicable = hasNodeToExpose(node,
              StringUtils.isEmpty(qualExposeName) ? exposeName : qualExposeName.substring(0, qualExposeName.indexOf('.')),
              AbstractPCFXMLNode.class);
      final boolean finalApplicable = applicable;
      final String finalExposeName = qualExposeName + exposeName;
      PCFFileController.instance().operateOnNode(node,
              new PCFFileController.PCFNodeOperation() {
                public void operate(final AbstractPCFXMLNode node) {
                  ExposeNode newExpose = new ExposeNode();
                  newExpose.setAttributeValue(ExposeNode.WIDGET, finalExposeName);
                  if (!exposeAs.equals(finalExposeName))
                    newExpose.setAttributeValue(ExposeNode.NAME, exposeAs);
                  // Marks the expose not applicable when this mode holds no matching node.
                  if (!finalApplicable)
                    newExpose.setAttributeValue(ExposeNode.APPLICABLE, "false");
                  node.addChildElement(ExposeAttributes.EXPOSES, newExpose);
                }
              },
              this);
    }
  }
  /**
   * Iterator version of processWidgetNode. It matches an existing expose by the plain name or any
   * path ending in "." plus it, and writes the computed value type on new exposes.
   */
  private String processIteratorNode(String exposeName, AbstractPCFXMLNode sharedSection, String valueTypeName, String qualExposeName) throws SAXParseException, ScmAdapterException {
    ExposeIteratorNode existing = null;
    HashSet<String> exposeNames = new HashSet<String>();
     for (ExposeIteratorNode expose : sharedSection.getChildList(ExposeIteratorNode.class)) {
      exposeNames.add(expose.getAttributeValue(ExposeIteratorNode.NAME));
      // Unlike the widget version, any qualified path ending in the name counts as a match, not
      // only the current qualifier.
      if (expose.getAttributeValue(ExposeIteratorNode.WIDGET).equals(exposeName) ||
          expose.getAttributeValue(ExposeIteratorNode.WIDGET).endsWith("." + exposeName)){
        final String newName = expose.getAttributeValue(ExposeIteratorNode.NAME);
        // An existing alias takes over the name; without one, the plain name is kept.
        exposeName = newName != null ? newName : exposeName;
        existing = expose;
        break;
      }
    }
    if (existing == null) {
      // generate no duplicate exposeAs
      final String exposeAs;
      if (exposeNames.contains(qualExposeName + exposeName)){
        String tmpExposeAs = exposeName;
        while (exposeNames.contains(tmpExposeAs)) {
          tmpExposeAs += "1";
        }
        exposeAs = tmpExposeAs;
      } else {
        exposeAs = exposeName;
      }
      final String finalExposeName = qualExposeName + exposeName;
      PCFFileController.instance().operateOnNode(
              sharedSection,
                new PCFFileController.PCFNodeOperation() {
                  public void operate(final AbstractPCFXMLNode node) {
                    ExposeIteratorNode newExpose = new ExposeIteratorNode();
                    newExpose.setAttributeValue(ExposeIteratorNode.WIDGET, finalExposeName);
                    if (!exposeAs.equals(finalExposeName))
                      newExpose.setAttributeValue(ExposeIteratorNode.NAME, exposeAs);
                    // The value type is written even when null, as computed by
                    // computeIteratorValueType.
                    newExpose.setAttributeValue(ExposeIteratorNode.VALUETYPE,  valueTypeName);
                    node.addChildElement(ExposeAttributes.EXPOSE_ITERATORS, newExpose);
                  }
                },
            this);

      // now let's see if this is not a mode-based shared section
      if (sharedSection.getAttributeValue("mode") != null) {
        // Other modes of the same section id get a matching iterator expose.
        List<PLXMLNode> otherModes = new ArrayList(PLDependencies.getPCFService().getPCFNodeMap().getNodesByID(sharedSection.getAttributeValue("id")));
        for (PLXMLNode otherMode : otherModes) {
          if (!ObjectUtils.equals(otherMode.getAttributeValue("mode"), sharedSection.getAttributeValue("mode"))){
            addIteratorExposeToOtherMode((AbstractPCFXMLNode) otherMode, exposeName, qualExposeName, exposeAs, valueTypeName);
          }
        }
      }
    }
    return exposeName;
  }

  /**
   * Same as addExposeToOtherMode, but for iterator exposes, and it also writes the value type.
   */
  private void addIteratorExposeToOtherMode(AbstractPCFXMLNode node, String exposeName, String qualExposeName, final String exposeAs, final String valueTypeName) throws SAXParseException, ScmAdapterException {
    boolean found = false;
    for (ExposeIteratorNode expose : node.getChildList(ExposeIteratorNode.class)) {
      if (expose.getAttributeValue(ExposeIteratorNode.WIDGET).equals(exposeName) ||
              expose.getAttributeValue(ExposeIteratorNode.WIDGET).endsWith("." + exposeName)) {
        found = true;
        break;
      }
    }
    if (!found) {
      // Applicable if the mode has an iterator node with the id.
      boolean applicable = hasNodeToExpose(node,
              StringUtils.isEmpty(qualExposeName) ? exposeName : qualExposeName.substring(0, qualExposeName.indexOf('.')),
              AbstractIteratorNode.class);
      // Falls back to any node that carries an iterator.
      if (!applicable) {
        applicable = hasNodeToExpose(node,
              StringUtils.isEmpty(qualExposeName) ? exposeName : qualExposeName.substring(0, qualExposeName.indexOf('.')),
              HasIterator.class);
      }
      final boolean finalApplicable = applicable;
      final String finalExposeName = qualExposeName + exposeName;
      PCFFileController.instance().operateOnNode(node,
                  new PCFFileController.PCFNodeOperation() {
                    public void operate(final AbstractPCFXMLNode node) {
                      ExposeIteratorNode newExpose = new ExposeIteratorNode();
                      newExpose.setAttributeValue(ExposeIteratorNode.WIDGET, finalExposeName);
                      if (!exposeAs.equals(finalExposeName))
                        newExpose.setAttributeValue(ExposeIteratorNode.NAME, exposeAs);
                      if (!finalApplicable)
                        newExpose.setAttributeValue(ExposeIteratorNode.APPLICABLE, "false");
                      newExpose.setAttributeValue(ExposeIteratorNode.VALUETYPE,  valueTypeName);
                      node.addChildElement(ExposeAttributes.EXPOSE_ITERATORS, newExpose);
                    }
                  },
            this);
    }
  }

  /**
   * Depth-first search from the node itself. A node matches when its id equals the given id and
   * its class is the given class or a subclass. Any node whose "def" attribute starts with the id
   * followed by "(" also matches, whatever its class. For example, id "refX" matches def="refX(a,
   * b)".
   */
  private boolean hasNodeToExpose(PLXMLNode node,  String  id, Class<?> nodeClass) {
    // ObjectUtils.equals allows a null id to match nodes with no id attribute.
    if ((ObjectUtils.equals(node.getAttributeValue("id"), id) && nodeClass.isAssignableFrom(((Object)node).getClass()))
            || StringUtils.startsWith(node.getAttributeValue("def"), id + "(")){
      return true;
    }
    // Children are searched only when this node does not match.
    for (PLXMLNode child : node.getChildren()) {
      if (hasNodeToExpose(child, id, nodeClass)){
        return true;
      }
    }
    return false;
  }

  /**
   * Row-tree version of processWidgetNode, with the same exact or qualified match and alias rule,
   * writing row-tree exposes.
   */
  private String processRowTreeNode(String exposeName, AbstractPCFXMLNode sharedSection, String qualExposeName) throws SAXParseException, ScmAdapterException {
    ExposeRowTreeNode existing = null;
    HashSet<String> exposeNames = new HashSet<String>();
    for (ExposeRowTreeNode expose : sharedSection.getChildList(ExposeRowTreeNode.class)) {
      String name = expose.getAttributeValue(ExposeRowTreeNode.NAME);
      // Unnamed exposes count under the incoming plain name, unlike the widget version, which
      // records null.
      exposeNames.add(name != null ? name : exposeName );
      // Matches the plain name or the name with the current qualifier.
      if (expose.getAttributeValue(ExposeRowTreeNode.WIDGET).equals(exposeName) ||
              expose.getAttributeValue(ExposeRowTreeNode.WIDGET).equals(qualExposeName + exposeName) ){

        exposeName = name != null ? name : exposeName;
        existing = expose;
        break;
      }
    }

    if (existing == null) {
      // generate no duplicate exposeAs
      final String exposeAs;
      // The same alias rule as the widget version: "1" is appended until the plain name is free.
      if (exposeNames.contains(qualExposeName + exposeName)){
        String tmpExposeAs = exposeName;
        while (exposeNames.contains(tmpExposeAs)) {
          tmpExposeAs += "1";
        }
        exposeAs = tmpExposeAs;
      } else {
        exposeAs = exposeName;
      }
      final String finalExposeName = qualExposeName + exposeName;
      PCFFileController.instance().operateOnNode(sharedSection, new PCFFileController.PCFNodeOperation()
      {
        public void operate( final AbstractPCFXMLNode node )
        {
          final ExposeRowTreeNode newExpose = new ExposeRowTreeNode();
          newExpose.setAttributeValue( ExposeRowTreeNode.WIDGET, finalExposeName );
          if( !exposeAs.equals( finalExposeName ) )
          {
            newExpose.setAttributeValue( ExposeRowTreeNode.NAME, exposeAs );
          }
          node.addChildElement(ExposeAttributes.EXPOSE_ROWTREES, newExpose );
        }
      }, this );

      // now let's see if this is not a mode-based shared section
      if (sharedSection.getAttributeValue("mode") != null) {
        List<PLXMLNode> otherModes = new ArrayList(PLDependencies.getPCFService().getPCFNodeMap().getNodesByID(sharedSection.getAttributeValue("id")));
        for (PLXMLNode otherMode : otherModes) {
          if (!ObjectUtils.equals(otherMode.getAttributeValue("mode"), sharedSection.getAttributeValue("mode"))){
            addRowTreeExposeToOtherMode((AbstractPCFXMLNode) otherMode, exposeName, qualExposeName, exposeAs);
          }
        }
      }
    }
    return exposeName;
  }

  /**
   * Row-tree version of addExposeToOtherMode; it checks applicability against row tree nodes only.
   */
  private void addRowTreeExposeToOtherMode(AbstractPCFXMLNode node, String exposeName, String qualExposeName, final String exposeAs) throws SAXParseException, ScmAdapterException {
    boolean found = false;
    for (ExposeRowTreeNode expose : node.getChildList(ExposeRowTreeNode.class)) {
      if (expose.getAttributeValue(ExposeRowTreeNode.WIDGET).equals(exposeName) ||
       expose.getAttributeValue(ExposeRowTreeNode.WIDGET).endsWith( "." + exposeName )) {
        found = true;
        break;
      }
    }
    if (!found) {
      // The id checked is the first qualifier segment or the plain name.
      boolean applicable = hasNodeToExpose(node,
              StringUtils.isEmpty(qualExposeName) ? exposeName : qualExposeName.substring(0, qualExposeName.indexOf('.')),
              RowTreeNode.class);

      final boolean finalApplicable = applicable;
      final String finalExposeName = qualExposeName + exposeName;

      PCFFileController.instance().operateOnNode(node,
              new PCFFileController.PCFNodeOperation() {
                public void operate(final AbstractPCFXMLNode node) {
                  ExposeRowTreeNode newExpose = new ExposeRowTreeNode();
                  newExpose.setAttributeValue(ExposeRowTreeNode.WIDGET, finalExposeName);
                  if (!exposeAs.equals(finalExposeName))
                    newExpose.setAttributeValue(ExposeRowTreeNode.NAME, exposeAs);
                  if (!finalApplicable)
                    newExpose.setAttributeValue(ExposeRowTreeNode.APPLICABLE, "false");
                  node.addChildElement(ExposeAttributes.EXPOSE_ROWTREES, newExpose);
                }
              },
              this);
    }
  }
  /**
   * Returns the item type name for an iterator end node, or null when the end is not an iterator.
   * Inside a shared section the type is taken by parsing the node's "value" expression with that
   * attribute's context symbols. Outside a section the node's own iterator value type is used.
   */
  private String computeIteratorValueType() {
    String valueTypeName;
    if (_linkEndNodePanel.getNode() instanceof HasIterator) {
      AbstractPCFXMLNode node = _linkEndNodePanel.getNode();
      // Inside a shared section the data expression is parsed directly.
      if (_linkEndNodePanel.isInSharedSection()) {
        String value = node.getAttributeValue("value");
        ISymbolTable symbolTable = node.getContextSymbols("value", true);
        IGosuProgramParser programParser = GosuParserFactory.createProgramParser();
        IParseResult result = null;
        try {
          // A parse failure prints the stack trace and leaves the result null, so the value type
          // becomes null.
          result = programParser.parseExpressionOnly(value, symbolTable, new ParserOptions());
        } catch (ParseResultsException e) {
          e.printStackTrace();
        }
        if (result != null) {
          IType type = result.getExpression().getType();
          // Turns the expression's type, such as a collection, into the type of its items.
          type = IteratorWidgetConfig.getComponentTypeFromIteratorDataType(type);
          // An empty string, not null, is returned when no item type can be derived.
          valueTypeName = type == null ? "" : type.getName();
        } else {
          valueTypeName = null;
        }
      }
      else {
        // Returns null when the node reports no value type.
        IType valueType = ((HasIterator) node).getIteratorValueType();
        valueTypeName = valueType != null ? valueType.getName() : null;
      }
    }
    else {
      valueTypeName = null;
    }
     return valueTypeName;
  }

  /**
   * Adds the panel itself when it is a shared section, then each shared-section ancestor, nearest
   * first, ending at the top of the panel tree.
   */
  private void findSharedSectionAncestors( XMLNodePanel panel, List<XMLNodePanel> sourceSharedSections )
  {
  while (panel != null) {
    if (panel.isSharedSection()) {
      sourceSharedSections.add(panel);
    }
    panel = panel.getParent();
    }
  }

  /**
   * Uses the same cache handover as setRootNode: the controller copies its current modes into a
   * fresh map, the sections refresh while reading it, and the map is cleared afterwards.
   */
  public void refreshSharedSections()
  {
    _sharedSectionModes = new HashMap<String, String>();
    _rootController.addSharedSectionModes(_sharedSectionModes);
    _rootController.refreshSharedSections();
    _sharedSectionModes.clear();
  }
  /**
   * Refreshes both the main tree and the popup content; the popup root may be null and is then
   * skipped.
   */
  public void refreshLabels() {
    refreshLabels(_rootController);
    refreshLabels(getContentPopupRoot());
  }
  /**
   * Depth-first; each panel's view refreshes before its children.
   */
  private void refreshLabels(XMLNodePanel panel) {
    if (panel != null) {
      panel.getView().refresh();
      for (XMLNodePanel child : panel.getChildren()) {
        refreshLabels(child);
      }
    }
  }

  /**
   * Only holds entries during setRootNode and refreshSharedSections; at other times it returns
   * null.
   */
  public String getSharedSectionMode(String sectionId)
  {
    return _sharedSectionModes == null ? null :_sharedSectionModes.get(sectionId);
  }

  /**
   * Returns 0 when there is no cache or no entry for this card view, so the first card is shown.
   */
  public Integer getSelectedCard(String cardViewId)
  {
    return _selectedCards == null || _selectedCards.get(cardViewId) == null ? 0 : _selectedCards.get(cardViewId);
  }

  public PCFEditorView getEditor()
  {
    return _pcfEditor;
  }

   public AtomicUndoManager getUndoManager()
  {
   return _pcfEditor.getUndoManager();
  }

  public XMLNodePanelView getHoverNodePanelView()
  {
    return _hoverNodePanel == null ? null : _hoverNodePanel.getView();
  }
  public XMLNodePanelView getLinkStartNodePanelView()
  {
    return _linkStartNodePanel == null ? null : _linkStartNodePanel.getView();
  }
  public XMLNodePanelView getLinkEndNodePanelView()
  {
    return _linkEndNodePanel == null ? null : _linkEndNodePanel.getView();
  }
  /**
   * The stored panel may belong to an earlier render, so findMatchingPanel locates the panel that
   * matches it now; if none does, it returns null.
   */
  public XMLNodePanelView getSelectedNodePanelView()
  {
    if (_selectedNodePanel == null) return null;
    XMLNodePanel panel = _selectedNodePanel.findMatchingPanel( this );
    return panel == null ? null : panel.getView();
  }
  public List<XMLNodePanel> getPossibleTargetNodes()
  {
    return _possibleTargetNodes;
  }
  public XMLNodePanelView getNearestMenuItemAcceptingNodeView()
  {
    return _nearestTargetNode == null ? null : _nearestTargetNode.getView();
  }
  public XMLNodePanel getContentPopupRoot()
  {
    return _contentPopup == null ? null : _contentPopup.getContentPanel();
  }
  /**
   * Same rule as callOutAcceptableDropPoints: only MOVE prohibits a panel, the one being moved.
   */
  XMLNodePanel getProhibitedDropPanel()
  {
    XMLNodePanel prohibitedNodePanel = null;
    if (_mode == BuilderMode.MOVE)
    {
      prohibitedNodePanel = _selectedNodePanel;
    }
    return prohibitedNodePanel;
  }

  /**
   * Opens the element's menu content in the popup, or closes the popup if it already shows that
   * content, so a second call toggles it. Showing waits for a later event-thread turn so the popup
   * is positioned after the content is laid out.
   */
  public void showMenuEditorForElement(final XMLNodePanel nodePanel)
  {
    // Returns without doing anything when the element has no menu content.
    PCFWidgetContainerPanel xmlNodePanel = (PCFWidgetContainerPanel) nodePanel.getMenuUI();
    if (xmlNodePanel != null) {
      // The element's view is registered to hear changes in its menu content.
      xmlNodePanel.addChangeListener(nodePanel.getView());
      if (isContentPopupVisible() && _contentPopup.getContentPanel()!= null && _contentPopup.getContentPanel().getNode() == xmlNodePanel.getNode())
      {
        dismissMenuPopup();
      }
      else
      {
        // The content is set even without a view, so searches through getContentPopupRoot still
        // see it.
        _contentPopup.setContent( xmlNodePanel );
        xmlNodePanel.setPCFBuilder( this );
        if( _view != null )
        {
          // Position and size are computed after layout, from the element panel the popup belongs
          // to.
          SwingUtilities.invokeLater(
             new Runnable() {
               public void run() {
                 _view.positionAndResizeContentPopup( nodePanel );
                 _view.showContentPopup();
               }
             });
        }
      }
    }
  }

  /**
   * Validates and repaints with the popup resized; does nothing without a view.
   */
  public void refreshView()
  {
    if( _view != null )
    {
      _view.resizeContentPopupIfNeeded();
      _view.validate();
      _view.repaint();
    }
  }

  /**
   * Commits the edit, rebuilds config objects and refreshes labels and layout without a full
   * re-render, so existing panels and the selection stay in place.
   */
  public void modelChanged(PropertyChangeEvent evt) {
    // The commit comes before conversion, so the editor holds the changed text before config
    // objects are rebuilt.
    getEditor().commitChanges(false);
    // Re-conversion keeps each node's config object in step with its changed attributes.
    converRootNode();
    // we don't do full render anymore, just refresh labels
    refreshLabels();
    _view.getCanvas().doLayout();
    _view.revalidate();
  }
  public Project getProject()
  {
    return getEditor().getProject();
  }

  public XMLNodePanel getSelectedNodePanel()
  {
    return _selectedNodePanel;
  }
  /**
   * A drag that starts from BEGIN_NON_EDIT on a mutable selection turns into COPY when Control is
   * held and MOVE otherwise, using the selection's manager. In either mode, each drag event then
   * refreshes drop highlights.
   */
  void handleDrag( MouseEvent e )
  {
    // Immutable selections stay in BEGIN_NON_EDIT, and no drop feedback is shown.
    if( _mode == BuilderMode.BEGIN_NON_EDIT &&
        _selectedNodePanel != null && _selectedNodePanel.isMutable() )
    {
      if( e.isControlDown() )
      {
        if( _mode != BuilderMode.COPY )
        {
          setManagerState( _selectedNodePanel.getMgr(), BuilderMode.COPY );
        }
      }
      else
      {
        if( _mode != BuilderMode.MOVE )
        {
          setManagerState( _selectedNodePanel.getMgr(), BuilderMode.MOVE);
        }
      }
    }
    // This runs on the same event that set the mode, so feedback starts on the first drag.
    if( _mode == BuilderMode.MOVE || _mode == BuilderMode.COPY )
    {
      highlightNearestDropTarget( _activeManager, (Component) e.getSource(), e.getPoint() );
    }
  }
  /**
   * If the panel has a navigable ancestor, that ancestor opens the node in an editor; otherwise
   * focus moves to the selected node's primary property.
   */
  private void handleDoubleClick( XMLNodePanel targetPanel )
  {
    XMLNodePanel sharedSectionPanel = targetPanel.findFirstNavigableAncestor();
    if( sharedSectionPanel != null )
    {
      sharedSectionPanel.openInEditor( targetPanel.getNode() );
    }
    else
    {
      transferFocusToPrimaryPropertyIfPossible();
    }
  }
  public void refreshToolbox()
  {
    if( _view != null )
            _view.refreshToolbox();
  }
  public void requestFocus()
  {
    if (_view != null){
      _view.requestFocus();
    }
  }
  /**
   * Activates the editor of the first property marked primary; does nothing when no node is
   * selected or none is primary.
   */
  private void transferFocusToPrimaryPropertyIfPossible()
  {
    if( _selectedNodePanel != null )
    {
      PLXMLNode xmlNode = (PLXMLNode) _selectedNodePanel.getNode();
      final List<? extends IPropertyInfo> iPropertyInfos = xmlNode.getTypeInfo().getProperties();
      for (IPropertyInfo iPropertyInfo : iPropertyInfos) {
        if (iPropertyInfo.getPresentationInfo().isPrimary()){
          PropertiesUIHelper.makePropertyEditorActive(iPropertyInfo);
          return;
        }
      }
    }
  }
  /**
   * Selects the node (recording a selection edit), then puts the caret in a property editor for
   * the given range. With no property name, the code pane is used. The range runs from the offset
   * to offset plus length, so offset 10 and length 5 give 10 to 15.
   */
  public void transferFocusToPropertyIfPossible(PLXMLNode xmlNode, String propertyName, SearchLocation location)
  {
    setSelection( xmlNode);
    if (propertyName == null){
      CodePropertiesPane panel = findCodePanel();
      // findCodePanel also selects the code tab before returning it.
      panel.makePropertyEditorActive( xmlNode, null, location._iOffset, location._iOffset + location._iLength );
    }
    else {
      final List<? extends IPropertyInfo> iPropertyInfos = xmlNode.getTypeInfo().getProperties();
      for (IPropertyInfo iPropertyInfo : iPropertyInfos) {
        // Property names are matched ignoring case; the first match wins.
        if (iPropertyInfo.getName().equalsIgnoreCase(propertyName)){
          // check if we have a custom panel
          AdditionalPCFPropertiesPane propertiesPane = StudioPCFRenderingKit.instance().getPropertiesPanel(
                  ((Object)xmlNode).getClass());
          // A node class with a custom properties pane is edited there, otherwise in the default
          // property editor.
          if (propertiesPane == null) {
            PropertiesUIHelper.makePropertyEditorActive(iPropertyInfo, location._iOffset, location._iOffset + location._iLength);
          }
          else {
            propertiesPane.makePropertyEditorActive(xmlNode, iPropertyInfo, location._iOffset, location._iOffset + location._iLength);
          }
          return;
        }
      }
    }
  }

  /**
   * Panels with variables register here while rendering and are told of new verification results.
   */
  public void addPanelWithVars(PCFWidgetContainerPanelView panel) {
    _panelsWithVars.add(panel);
  }

  public void removePanelWithVars(PCFWidgetContainerPanelView panel) {
    _panelsWithVars.remove(panel);
  }

  /**
   * Rebuilds the error and warning maps from the verification service and reports to the IDE
   * whether the file has errors. Each issue is attached to the panel of its node, or of the node
   * at its file and line. Issues with no panel are dropped. Panels with variables are notified
   * last.
   */
  void verificationResultsUpdated()
  {
    // Holds the instance lock while both maps are cleared and refilled, so other threads
    // synchronized on this builder do not see a half-built set.
    synchronized (this) {
      _errors.clear();

      // Copied into a HashSet, so duplicate issues are handled once.
      Set<IXMLParseIssue> allErrors = new HashSet( PCFVerificationService.instance().getErrorsInFile(getEditor().getIOFile()));
      List<Problem> problems = new ArrayList<Problem>();
      VirtualFile file = getEditor().getVirtualFile();
      // At most one problem is reported, with no position; an empty list is reported when there
      // are no errors.
      if( !allErrors.isEmpty() )
      {
        Problem problem = createProblem(file);
        problems.add( problem );
      }
      WolfTheProblemSolver.getInstance( getProject() ).reportProblems( file, problems );
      Map<PLXMLNode,XMLNodePanel> findPanelCache = new HashMap<PLXMLNode,XMLNodePanel>();
      // Above 50 errors, the whole panel tree is indexed up front, so each lookup is a map read
      // instead of a search.
      if( allErrors.size() > 50 )
      {
        constructLineNumberMap( _rootController, findPanelCache );
      }
      XMLNodePanel xmlNodePanel;
      // The cache is shared with the warning loop below, so panels found for errors are reused for
      // warnings.
      for( IXMLParseIssue error : allErrors )
      {
        // Issues with a node are found without opening the popup or switching cards, so
        // verification does not change what is on screen.
        if( error.getNode() != null )
        {
          xmlNodePanel = findPanelCache.get( error.getNode() );
          if( xmlNodePanel == null )
          {
            xmlNodePanel = findNodePanel( error.getNode(), false, false );
            findPanelCache.put( error.getNode(), xmlNodePanel );
          }
        }
        else
        {
          // Issues with only a file and line are resolved to a node first; card views may switch
          // for these.
          xmlNodePanel = findNodePanel( error.getFileNameAndLineNumber(), false, true );
        }
        // Issues whose panel cannot be found are skipped, so they appear in neither map.
        if( xmlNodePanel == null )
        {
          continue;
        }
        _errors.put( xmlNodePanel, error );
      }

      // do the same for warnings
      _warnings.clear();
      // The same mapping is applied to warnings, reusing the cache.
      allErrors = new HashSet(PCFVerificationService.instance().getWarningsInFile(getEditor().getIOFile()));
      for( IXMLParseIssue error : allErrors )
      {
        if( error.getNode() != null )
        {
          xmlNodePanel = findPanelCache.get( error.getNode() );
          if( xmlNodePanel == null )
          {
            xmlNodePanel = findNodePanel( error.getNode(), false, false );
            findPanelCache.put( error.getNode(), xmlNodePanel );
          }
        }
        else
        {
          xmlNodePanel = findNodePanel( error.getFileNameAndLineNumber(), false, true );
        }
        if( xmlNodePanel == null )
        {
          continue;
        }
        _warnings.put( xmlNodePanel, error );
      }

      // notify the panels that contain variables
      for (PCFWidgetContainerPanelView panel : _panelsWithVars) {
        // Each registered panel refreshes its own state from the new results.
        panel.verificationResultsUpdated();
      }
    }
  }

  /**
   * An information-level highlight over range 0 to 0 flags the whole file without pointing at a
   * position.
   */
  private Problem createProblem(VirtualFile file) {
    return new ProblemImpl( file,
                        HighlightInfo.newHighlightInfo( HighlightInfoType.INFORMATION ).range( 0, 0 ).createUnconditionally(),
                        false );
  }

  /**
   * Maps every panel's node to its panel, depth-first from the root. The popup tree is not
   * included.
   */
  private void constructLineNumberMap( XMLNodePanel rootConfig, Map<PLXMLNode,XMLNodePanel> findPanelCache )
  {
    findPanelCache.put( (PLXMLNode)rootConfig.getNode(), rootConfig );
    for( XMLNodePanel child : rootConfig.getChildren() )
    {
      constructLineNumberMap( child, findPanelCache );
    }
  }
  /**
   * Resolves the location to a node, then to a panel through the node-based search; returns null
   * when no node is at that line.
   */
  private XMLNodePanel findNodePanel( FileNameAndLineNumber fileNameAndLineNumber, boolean showPopup, boolean switchCards )
  {
    final PLXMLNode xmlNode = this.findNode( fileNameAndLineNumber );
    if( xmlNode != null )
    {
      return findNodePanel( xmlNode, showPopup, switchCards );
    }
    return null;
  }
  /**
   * Searches the main tree first, then the popup content's tree when one is set.
   */
  PLXMLNode findNode( FileNameAndLineNumber fileNameAndLineNumber )
  {
    PLXMLNode xmlNode = (PLXMLNode) _rootController.getNode().findNode(fileNameAndLineNumber);
    if (xmlNode == null && _contentPopup != null && _contentPopup.getContentPanel()!= null) {
     xmlNode = (PLXMLNode) _contentPopup.getContentPanel().getNode().findNode(fileNameAndLineNumber);
    }
    return xmlNode;
  }

    /**
   * Finds the node at the file line/number, taking into account
   * blocks and other constructs that could result in the file
   * position being different from what's really being referenced -
   * i.e. walks down to resolve generated code.
   * @param fileNameAndLineNumber the location
   * @return the node
   */
  PLXMLNode findNodeForGoTo(FileNameAndLineNumber fileNameAndLineNumber) {
    // Falls back to the popup content's tree when the main tree has no node there.
    final PLXMLNode xmlNode = (PLXMLNode) _rootController.getNode().findNodeForGoTo(fileNameAndLineNumber);
    if (xmlNode == null && _contentPopup != null && _contentPopup.getContentPanel() != null) {
      return (PLXMLNode) _contentPopup.getContentPanel().getNode().findNodeForGoTo(fileNameAndLineNumber);
    } else {
      return xmlNode;
    }
  }

  /**
   * True in the four modes in which a widget follows the mouse.
   */
  public boolean isDraggingWidget() {
    return _mode == BuilderMode.INSERT || _mode == BuilderMode.MOVE ||
            _mode == BuilderMode.COPY || _mode == BuilderMode.PASTE;
  }

  /**
   * Ignored when the editor refuses edits; otherwise the change is recorded for undo.
   */
  public void setComment(final AbstractPCFXMLNode node, final String text) {
    if(_pcfEditor.shouldEdit()) {
      setComment(node, text, true);
      }
  }

  /**
   * With an undo edit, the old comment is captured before the change; undo and redo call back with
   * generateUndo false so they record nothing new.
   */
  private void setComment(AbstractPCFXMLNode node, String text, boolean generateUndo) {
    if(generateUndo){
      getUndoManager().addEdit(new PCFBuilderCommentEdit(node, node.getComment(), text));
    }
    node.setComment(text);
    // Commits the edit, then reselects the node so the properties pane shows the new comment.
    getEditor().commitChanges();
    // This reselection records its own selection edit.
    setSelection(node);
    getView().repaint();
  }

  /**
   * A null comment removes it, through the same undoable path.
   */
  public void removeComment(final AbstractPCFXMLNode node) {
    if(_pcfEditor.shouldEdit()) {
      setComment(node, null, true);
    }
  }

  /**
   * Selects the "Code" tab with focus and returns its pane. Returns null when there is no tool
   * window, no such tab, or the tab is not a code pane.
   */
  private CodePropertiesPane findCodePanel() {
      ToolWindow propertiesToolWindow = PropertiesUIHelper.getPropertiesToolWindow(getProject());
      if (propertiesToolWindow == null) return null;
      final ContentManager contentManager = propertiesToolWindow.getContentManager();

      Content content = contentManager.findContent("Code");
      if (content != null)
      {
        contentManager.setSelectedContent(content, true /*request focus*/);
        final JComponent panel = (JComponent) content.getComponent();
        if (panel instanceof CodePropertiesPane)
        {
          CodePropertiesPane codePanel = (CodePropertiesPane) panel;
          return codePanel;
        }
      }
    return null;
  }

  /**
   * Looks for a require with the name first, then a variable, ignoring case, and selects the first
   * match in its properties tab. Returns false when neither exists.
   */
  boolean selectVariableOrRequire(final String varName,final PLXMLNode containingNode) {
    for (RequireNode require : containingNode.getChildList(RequireNode.class)) {
      if (StringUtils.equalsIgnoreCase(varName, require.getAttributeValue(RequireNode.NAME))){
        return selectVariableOrRequire(require);
      }
    }

    for (VariableNode variable : containingNode.getChildList(VariableNode.class)) {
      if (StringUtils.equalsIgnoreCase(varName, variable.getAttributeValue(RequireNode.NAME))){
        return selectVariableOrRequire(variable);
      }
    }
    return false;
  }

  /**
   * Picks the requires or variables tab for the node and selects the child named by its "name"
   * attribute. Returns true for any require or variable, even when the tab could not be shown.
   */
  boolean selectVariableOrRequire(PLXMLNode containingNode) {
    String desiredTab = null;
    if (containingNode instanceof RequireNode){
      desiredTab = RequiresPropertiesPane.getInstance().getDisplayName();
    }
    else if (containingNode instanceof VariableNode) {
      desiredTab = VariablesPropertiesPane.getInstance().getDisplayName();
    }
    // Other node types have no tab here.
    if (desiredTab == null) return false;
    // select the properites panel of interest
    if (showTab(desiredTab))
    {
      // The tab was just selected by showTab, so the selected content is that tab.
      final JComponent panel = (JComponent) PropertiesUIHelper.getPropertiesToolWindow(getProject()).getContentManager().getSelectedContent().getComponent();
      if (panel instanceof AdditionalPCFPropertiesPane)
      {
        AdditionalPCFPropertiesPane varPanel = (AdditionalPCFPropertiesPane) panel;
        varPanel.selectChild(containingNode.getAttributeValue("name"));
      }
    }
    return true;
  }

  /**
   * Selects and focuses the tab with that display name; returns false if there is no tool window
   * or tab.
   */
  boolean showTab( String desiredTab )
  {
    final ToolWindow propertiesToolWindow = PropertiesUIHelper.getPropertiesToolWindow( getProject() );
    if( propertiesToolWindow == null ) {return false;}
    final ContentManager contentManager = propertiesToolWindow.getContentManager();

    Content content = contentManager.findContent(desiredTab);
    if (content != null)
    {
      contentManager.setSelectedContent(content, true /*request focus*/);
      return true;
    }
    return false;
  }

  public MultiMap getErrors()
  {
    return _errors;
  }
  /**
   * Returns null when the panel has no errors; the set holds each issue once.
   */
  public Set<IXMLParseIssue> getErrors(final XMLNodePanel panel)
  {
    return (Set<IXMLParseIssue>) _errors.get(panel);
  }

  public MultiMap getWarnings() {return _warnings;}

  public Set<IXMLParseIssue> getWarnings(final XMLNodePanel panel)
  {
    return (Set<IXMLParseIssue>) _warnings.get(panel);
  }

  /**
   * Replaces the selected widget with a copy of the node transformed to the target class, in one
   * undo atom. The copy is paste-dropped into the parent container at the drop target for the
   * selected panel's index, the original is removed, and the copy is selected.
   */
  public void changeNodeType( AbstractPCFXMLNode node, StudioPCFConfigManager targetConfigManager )
  {
    if( _pcfEditor.shouldEdit() )
    {
      getUndoManager().beginUndoAtom();
      XMLNodePanel selection = getSelectedNodePanel();
      PCFWidgetContainerPanel parentPanel = selection.getParentPCFWidgetContainerPanel();
      // insert the transformed node at the position of the selected one, then remove the original
      XMLNodePanel newPanel = parentPanel.acceptPasteDrop( targetConfigManager,
          parentPanel.getDropTargetAtIndex( parentPanel.getChildren().indexOf( selection ) ),
          node.transform( targetConfigManager.getManagedClass() ), getUndoManager() );
      // doDelete acts on the selection, so the original is selected again first, silently, before
      // it is removed.
      setSelection( selection, true, false );
      // doCut opens its own atom inside this one and closes properties.
      doDelete();
      setSelection( newPanel, true, false );
      getUndoManager().endUndoAtom();
    }
  }

  /**
   * Returns the root node and every node with an id, sorted by id, with nodes lacking an id placed
   * last.
   */
  public List<PLXMLNode> getAllWidgetsSortedById()
  {
    ArrayList<PLXMLNode> widgets = new ArrayList<PLXMLNode>();
    widgets.add( _rootController.getNode() );
    // The search collects only nodes with an id attribute; the root is added above whether or not
    // it has one.
    widgets.addAll( _rootController.getNode().findAll( new XMLNodePredicate<PLXMLNode>() {
      public boolean accept( PLXMLNode node ) {
        return node.getAttributeValue( "id" ) != null;
      }
    } ) );
    // nodes without an id sort last
    Collections.sort( widgets, new Comparator<PLXMLNode>() {
      // Two missing ids are equal and a missing id sorts after any present one. For example, "b",
      // none, "a" sort to "a", "b", none.
      public int compare( PLXMLNode o1, PLXMLNode o2 ) {
        String id1 = o1.getAttributeValue( "id" );
        String id2 = o2.getAttributeValue( "id" );
        if( id1 == null ) {
          if( id2 == null ) {
            return 0;
          }
          return 1;
        }
        if( id2 == null ) {
          return -1;
        }
        return id1.compareTo( id2 );
      }
    } );
    return widgets;
  }

  public String getTypeName()
  {
    return _pcfEditor == null ? null : _pcfEditor.getTypeName();
  }

  /**
   * Drives insertion from a palette button. A press sets BEGIN_NON_EDIT. A drag switches to INSERT
   * with the button's manager and drop highlights follow the mouse. A release outside the palette
   * drops the widget. A plain click on the button also enters INSERT, so the canvas listener drops
   * the widget on a later release.
   */
  class WidgetPaletteToolbarButtonMouseListener  extends MouseInputAdapter
  {
    private final WidgetPalletteToolBarButton _btn;
    public WidgetPaletteToolbarButtonMouseListener(  WidgetPalletteToolBarButton btn )
    {
      super();
      _btn = btn;
    }

    /**
     * Focus goes to the builder so keyboard actions reach it during the gesture.
     */
    public void mousePressed( MouseEvent e )
    {
      requestFocus();
      setManagerState( null, BuilderMode.BEGIN_NON_EDIT);
    }

    /**
     * Enters INSERT on the first drag only; later drags update the highlights.
     */
    public void mouseDragged( MouseEvent e )
    {
      if( _mode == BuilderMode.BEGIN_NON_EDIT )
      {
        StudioPCFConfigManager studioPCFConfigManager = _btn.getManager();
        setManagerState( studioPCFConfigManager, BuilderMode.INSERT );
      }
      highlightNearestDropTarget( _activeManager, (Component) e.getSource(), e.getPoint() );
      if( _view != null )
      {
        _view.repaint();
      }
    }

    /**
     * In INSERT a release outside the palette drops the widget, a release over the palette cancels
     * it, and either way the mode returns to EDIT.
     */
    public void mouseReleased( MouseEvent e )
    {
      if( _mode == BuilderMode.INSERT ) // drop
      {
        if( !_view.isInPalette( e ) )
        {
          handleNewDrop( e );
        }
        setManagerState( null, BuilderMode.EDIT );
      }
      else // change mode on next drag
      {
        // No drag happened, so releasing on the button itself arms INSERT.
        if( _btn.contains( e.getPoint() ) )
        {
          StudioPCFConfigManager studioPCFConfigManager = _btn.getManager();
          setManagerState( studioPCFConfigManager, BuilderMode.INSERT);
        }
      }
    }
  }


  /**
   * Drives selection, drag, drop and linking on the canvas from mouse events, according to _mode.
   */
  class BuilderViewMouseListener extends MouseInputAdapter
  {
    public void mousePressed( MouseEvent e )
    {
      // do nothing
    }

    /**
     * Scrolls to keep the mouse visible. The first drag in EDIT selects the node under the point
     * and moves to BEGIN_NON_EDIT, before the view or handleDrag picks MOVE or COPY.
     */
    public void mouseDragged( MouseEvent e )
    {
      // let the model know what it is all about
      _view.getCanvas().scrollRectToVisible( new Rectangle( e.getPoint() ) );
      if( _mode == BuilderMode.EDIT )
      {
        if( _view != null )
        {
          _view.selectNodeAt( e.getPoint(), false );
        }
        setManagerState( null, BuilderMode.BEGIN_NON_EDIT );
      }
      // The view handles the drag when there is one; otherwise handleDrag is called directly.
      if( _view != null )
      {
        _view.handleDrag( e );
      }
      else
      {
        handleDrag( e );
      }
    }

    /**
     * A move after a finished operation returns to EDIT. In EDIT and LINK the hover follows the
     * closest enclosing panel, limited to the candidates when the list is not empty. In other
     * modes the drop highlights follow the mouse.
     */
    public void mouseMoved( MouseEvent e )
    {
      if( _mode == BuilderMode.OPERATION_FINISHED )
      {
        setManagerState( null, BuilderMode.EDIT );
      }
      // The second argument to getClosestEnclosingXMLNodePanel is false in LINK mode and true
      // otherwise.
      if( _mode == BuilderMode.EDIT || _mode == BuilderMode.LINK )
      {
        if( _view != null )
        {
          XMLNodePanel closest = _view.getClosestEnclosingXMLNodePanel( e.getPoint(),
            _mode != BuilderMode.LINK );
          if( !_possibleTargetNodes.isEmpty() )
          {
            if( _possibleTargetNodes.contains( closest ) )
            {
              _hoverNodePanel = closest;
            }
          }
          else
          {
            _hoverNodePanel = closest;
          }
        }
      }
      else
      {
        // Reached in INSERT after a palette click and in PASTE, where the widget follows the mouse
        // until release.
        highlightNearestDropTarget( _activeManager, (Component) e.getSource(), e.getPoint() );
      }

      if( _view != null )
      {
        _view.repaint();
      }
    }

    /**
     * Each drop branch ends with a mode change, so at most one of the drop branches below runs.
     * Every mode other than LINK reaches the final else and is reset to EDIT with a null manager.
     */
    public void mouseReleased( MouseEvent e )
    {
      // The view handles the release first, before any drop for the current mode runs.
      if( _view != null )
      {
        _view.handleRelease( e );
      }
      // Properties are closed before each drop, because the drop changes the tree they show.
      if( _mode == BuilderMode.MOVE )
      {
        PropertiesUIHelper.closeProperties( getProject() );
        handleMoveDrop( e );
        setManagerState( null, BuilderMode.EDIT );
      }
      if( _mode == BuilderMode.COPY )
      {
        PropertiesUIHelper.closeProperties( getProject() );
        handleCopyDrop( e );
        setManagerState( null, BuilderMode.EDIT );
      }
      if( _mode == BuilderMode.PASTE )
      {
        PropertiesUIHelper.closeProperties( getProject() );
        handlePasteDrop( e );
        setManagerState( null, BuilderMode.EDIT );
      }
      // The alt-key state is read from the release event's extended modifiers.
      if( _mode == BuilderMode.INSERT ) // drop
      {
        PropertiesUIHelper.closeProperties( getProject() );
        handleNewDrop( e );

        final boolean altKeyHeld = (e.getModifiersEx() & MouseEvent.ALT_DOWN_MASK) != 0;

        if( !altKeyHeld ) // if dropped with the modifier held down, allow the same component to be dropped again
        {
          setManagerState( null, BuilderMode.OPERATION_FINISHED );
        }
      }
      // The first release on a candidate sets the link start and recomputes candidates as link
      // targets. A second release on a different candidate sets the end and runs the link on a
      // later event-thread turn. Releases elsewhere leave LINK unchanged.
      if( _mode == BuilderMode.LINK )
      {
        PropertiesUIHelper.closeProperties( getProject() );
        XMLNodePanel closest = _view.getClosestEnclosingXMLNodePanel( e.getPoint(), false );
        if( _possibleTargetNodes.contains( closest ) )
        {
          if( _linkStartNodePanel == null )
          {
            _linkStartNodePanel = closest;
            // The target search is narrowed by whether the start is an iterator reference and
            // whether it is a tree buttons node.
            _possibleTargetNodes = _rootController.findAcceptableLinkTargets(
              new ArrayList<XMLNodePanel>(),
              _linkStartNodePanel.getNode() instanceof IteratorRefAttributes,
              _linkStartNodePanel.getNode() instanceof TreeButtonsNode);
            _view.repaint();
          }
          else
          {
            _linkEndNodePanel = closest;
            // Releasing on the start panel again does nothing; LINK continues.
            if( _linkEndNodePanel != _linkStartNodePanel )
            {
              _view.repaint();
              // Deferred so the repaint above shows the chosen end before the wait cursor and the
              // link edits; the link state is reset only after handleLinkWidgets returns.
              SwingUtilities.invokeLater(
                new Runnable()
                {
                  public void run()
                  {
                    _view.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    try {
                      handleLinkWidgets();
                      _linkStartNodePanel = null;
                      _linkEndNodePanel = null;
                      _possibleTargetNodes.clear();
                    } finally {
                      _view.setCursor(Cursor.getDefaultCursor());
                      _view.repaint();
                    }
                  }
                });
              // Marks the gesture done; the next move or click returns to EDIT.
              setManagerState( null, BuilderMode.OPERATION_FINISHED );
            }
          }
        }
      }
      else
      {
        setManagerState( null, BuilderMode.EDIT );
      }
    }

    /**
     * In EDIT a single left click selects the node at the point and a double click opens the panel
     * under the event through handleDoubleClick. The first click after a finished operation only
     * returns to EDIT.
     */
    public void mouseClicked( MouseEvent e )
    {
      if( _mode == BuilderMode.OPERATION_FINISHED )
      {
        setManagerState( null, BuilderMode.EDIT );
      }
      else if( _mode == BuilderMode.EDIT)
      {
        if( e.getButton() == MouseEvent.BUTTON1)
        {
          if( _view != null )
          {
            if( e.getClickCount() == 1 )
            {
              _view.selectNodeAt( e.getPoint(), false );
            }
            else if( e.getClickCount() == 2 )
            {
              XMLNodePanel targetPanel = _view.getTargetPanel( e );
              if( targetPanel != null )
              {
                handleDoubleClick( targetPanel );
              }
            }
          }
        }
      }
    }

    /**
     * Leaving the canvas clears drop highlights, except in LINK where the candidate list must
     * survive, and always clears the hover.
     */
    public void mouseExited( MouseEvent e )
    {
      if( _mode != BuilderMode.LINK )
      {
        clearDropPoints();
      }
      _hoverNodePanel = null;
      if( _view != null )
      {
        _view.repaint();
      }

    }
  }

  /**
   * Enters LINK with a crosshair cursor and makes every acceptable link source in the main tree
   * and in the popup content a candidate. mouseReleased then picks the start and end.
   */
  public void linkWidgets()
  {
    setManagerState( null, BuilderMode.LINK );
    _view.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
    // The popup's sources are appended to the same list, with false instead of true as the second
    // argument.
    _possibleTargetNodes = _rootController.findAcceptableLinkSources(new ArrayList<XMLNodePanel>(), true);
    if (_contentPopup != null && _contentPopup.getContentPanel()!= null){
      _contentPopup.getContentPanel().findAcceptableLinkSources(_possibleTargetNodes, false);
    }
    _view.repaint();
  }

  /**
   * Shows the selected node's XML, written in the diff-friendly format, in a read-only 20 by 80
   * text area inside a new frame at 100, 100. Does nothing without a selection.
   */
  public void showSelectedSource()
  {
    XMLNodePanel selection = getSelectedNodePanel();
    if(selection != null) {
      PLXMLNode node = (PLXMLNode) selection.getNode();
      JFrame frame = new JFrame(PCFBundle.message( "PCFBuilder.Selected_element_source" ));
      Container contentPane = frame.getContentPane();
      contentPane.setLayout(new java.awt.BorderLayout());
      StringWriter writer = new StringWriter();
      try {
        // Writing to a StringWriter is not expected to fail; an IOException is rethrown unchecked.
        node.writeTo( new XMLNodeWriter(writer, IXMLNodeFormat.DIFF_FRIENDLY, false) );
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
      JTextArea text = new JTextArea(writer.toString(), 20, 80);
      text.setEditable(false);
      JBScrollPane scroll = new JBScrollPane(text);
      contentPane.add(scroll, "Center");
      frame.pack();
      frame.setLocation(100, 100);
      frame.setVisible(true);
    }
  }

  /**
   * Converter used by converRootNode. It skips commented nodes entirely, so they get no config
   * object or editing context.
   */
  private static class PCFEditorNewNodeToOldNodeConverter extends NewNodeToOldNodeConverter
  {
    public PCFEditorNewNodeToOldNodeConverter( PCFConfigFactory factory )
    {
      super( factory );
    }

    protected void initNode( PLXMLNode newNode, XMLNodeConvertible oldNode )
    {
      // For other nodes, the config object is initialized and linked both ways: it holds its node,
      // and the node sets up its editing context from it.
      if( !newNode.isCommented() )
      {
        super.initNode( newNode, oldNode );
        ((PCFElementConfig)oldNode).setXMLNode( newNode );
        ((AbstractPCFXMLNode)newNode).setupEditingContext( (PCFElementConfig)oldNode );
      }
    }
  }

  /**
   * Holds the popup's content panel and, when the builder has a view, the popup view drawn on the
   * canvas glass pane. It is an inner class because it reads the builder's view, so it must be
   * built after createView.
   */
  class PCFContentPopup {
    private PCFWidgetContainerPanel _contentPanel;
    private PCFBuilderView.PCFContentPopupView _popupView;

    /**
     * Starts hidden; showMenuEditorForElement shows it after setting content.
     */
    public PCFContentPopup() {
      if (_view != null) {
         _popupView = _view.new PCFContentPopupView(_view.getCanvasGlassPane());
        _popupView.setVisible(false);
      }
    }

    /**
     * The content panel is stored even without a view, so searches still reach it.
     */
    public void setContent( PCFWidgetContainerPanel xmlNodePanel )
    {
      if (_popupView != null) {
         _popupView.setContent((PCFWidgetContainerPanelView) xmlNodePanel.getView());
      }
      _contentPanel = xmlNodePanel;

    }

    public PCFWidgetContainerPanel getContentPanel() {
      return _contentPanel;
    }

    public PCFBuilderView.PCFContentPopupView getView() {
      return _popupView;
    }
  }

  /**
   * Comments out or restores the selected element. If the element carries a comment, the user must
   * confirm first, because the toggle clears it. Editing permission is checked only after the
   * confirmation.
   */
  public void toggleCommented() {
    XMLNodePanel selection = getSelectedNodePanel();
    if(selection != null) {
      AbstractPCFXMLNode node = (AbstractPCFXMLNode) selection.getNode();
      if(node.getComment()!=null) {
        if(MessageDisplay.displayConfirmation( PCFBundle.message( "PCFBuilder.This_element_has_a_comment_on_it___Disa" ), JOptionPane.YES_NO_OPTION)
          != JOptionPane.YES_OPTION) {
         return;
        }
      }
      if( _pcfEditor.shouldEdit())
      {
        toggleCommented(node, true);
      }
    }
  }

  /**
   * Records the undo edit before changing the node, so the edit can capture the comment and which
   * descendants are commented. Then it clears the comment and the text, flips the flag, uncomments
   * all descendants when commenting, and refreshes through modelChanged.
   */
  private void toggleCommented( AbstractPCFXMLNode node, boolean generateUndo )
  {
    if( generateUndo )
    {
      getUndoManager().addEdit( new PCFBuilderToggleWidgetCommentedEdit(node) );
    }
    node.setComment( null);
    // Text is kept for "Code" elements and elements whose name starts with "Template".
    if( !node.getElementName().equals( "Code" ) && !node.getElementName().startsWith( "Template" ))
      node.setText(null);
    node.setCommented( !node.isCommented() );
    // Only the top commented node keeps the flag; its descendants are uncommented below it.
    if( node.isCommented() )
    {
      recursivelyUncomment(node);
    }
    // A synthetic event carrying the old and new flag state triggers the same commit and refresh
    // as a real model change.
    modelChanged(new PropertyChangeEvent(this, "disableElement", !node.isCommented(), node.isCommented()));
    getView().repaint();
  }

  /**
   * Depth-first, clearing the flag on every descendant.
   */
  private void recursivelyUncomment(PLXMLNode node) {
    for (PLXMLNode child : node.getChildren()) {
      child.setCommented(false);
      recursivelyUncomment(child);
    }
  }

  /**
   * Undo edit that restores a selection silently, marked as INonStateEdit. Undo and redo run the
   * restore on the event thread: directly when already there, otherwise through invokeAndWait. Any
   * exception is rethrown unchecked.
   */
  private class PCFBuilderSelectionEdit extends AbstractUndoableEdit implements INonStateEdit
  {
    private PLXMLNode _newSelection;
    private PLXMLNode _previousSelection;

    public PCFBuilderSelectionEdit( PLXMLNode newSelection, PLXMLNode previousSelection )
    {
      _newSelection = newSelection;
      _previousSelection = previousSelection;
    }

    public void redo()
      throws CannotRedoException
    {
      super.redo();
      try
      {
        Runnable redo = new Runnable()
        {
          public void run()
          {
            PCFBuilder.this.restoreSelectedNodeSilently( _newSelection );
          }
        };
        // Called off the event thread, this blocks until the restore finishes.
        if( SwingUtilities.isEventDispatchThread() )
        {
          redo.run();
        }
        else
        {
          SwingUtilities.invokeAndWait( redo );
        }
      }
      catch( Exception e )
      {
        throw new RuntimeException(e);
      }
    }

    public void undo()
    {
      super.undo();
      try
      {
        Runnable undo = new Runnable()
        {
          public void run()
          {
            PCFBuilder.this.restoreSelectedNodeSilently( _previousSelection );
          }
        };
        if( SwingUtilities.isEventDispatchThread() )
        {
          undo.run();
        }
        else
        {
          SwingUtilities.invokeAndWait( undo );
        }
      }
      catch( Exception e )
      {
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * Stores the panel rather than the node and looks up the matching panel at undo or redo time, so
   * the edit still works after the tree is re-rendered. It sets the comment with generateUndo
   * false so no new edit is recorded.
   */
  private class PCFBuilderCommentEdit extends AbstractUndoableEdit
  {
    private XMLNodePanel _node;
    private String _oldComment;
    private String _newComment;

    public PCFBuilderCommentEdit( AbstractPCFXMLNode node, String oldComment, String newComment )
    {
      _newComment=newComment;
      // The lookup may open the popup and switch cards to reach the node.
      _node = findNodePanel( node, true, true );
      _oldComment = oldComment;
    }

    public void undo()
      throws CannotUndoException
    {
      super.undo();
      // setComment also commits, reselects and repaints.
      setComment( _node.findMatchingPanel( PCFBuilder.this ).getNode(), _oldComment, false );
    }

    public void redo()
      throws CannotRedoException
    {
      super.redo();
      setComment( _node.findMatchingPanel( PCFBuilder.this ).getNode(), _newComment,  false );
    }
  }


  /**
   * Undo edit for toggleCommented. Undo and redo both flip the commented state again without
   * recording a new edit. When a flip uncomments the node, it restores the saved comment and
   * comments out again the descendants that were commented before.
   */
  private class PCFBuilderToggleWidgetCommentedEdit extends AbstractUndoableEdit
  {
    private XMLNodePanel _node;
    private List<PLXMLNode> _uncommentedChildren;
    private String _comment;

    /**
     * Created before the node changes, so the panel lookup, comment and descendant scan see the
     * state before the toggle.
     */
    public PCFBuilderToggleWidgetCommentedEdit( AbstractPCFXMLNode node )
    {
      _node = findNodePanel( node, true, true );
      _comment = node.getComment();
      _uncommentedChildren = new ArrayList<PLXMLNode>();
      // Descendants are scanned only when the node is about to be commented, since commenting it
      // uncomments all of them.
      if(!_node.getNode().isCommented()) {
        findCommentedDescendants(_node.getNode());
      }
    }

    /**
     * Collects every commented node below, depth-first, including those below other commented
     * nodes.
     */
    private void findCommentedDescendants(PLXMLNode node) {
      for (PLXMLNode child : node.getChildren()) {
        if(child.isCommented()) {
          _uncommentedChildren.add(child);
        }
        findCommentedDescendants(child);
      }
    }

    public void undo()
        throws CannotUndoException
    {
      super.undo();
      toggle();
    }

    public void redo()
        throws CannotRedoException
    {
      super.redo();
      toggle();
    }

    /**
     * For example, with A uncommented and child C commented, commenting A clears C. Undo
     * uncomments A, restores A's comment and toggles C back to commented.
     */
    private void toggle() {
      AbstractPCFXMLNode node = _node.findMatchingPanel( PCFBuilder.this ).getNode();
      toggleCommented(node, false);
      // Taken when the flip just uncommented the node.
      if (!node.isCommented()){
        // we've just uncommented
        node.setComment(_comment);
        for (PLXMLNode uncommentedChild : _uncommentedChildren) {
          toggleCommented((AbstractPCFXMLNode) uncommentedChild, false);
        }
      }
    }
  }
}
