package com.elnovio.configcenter.gx;

import com.elnovio.commons.system.gx.GXModellerXMLModel;
import com.elnovio.commons.system.gx.GXPropertyInclusionType;
import com.elnovio.commons.system.gx.GXTypeLoader;
import com.elnovio.configcenter.editor.TextViewer;
import com.elnovio.configcenter.gx.tree.FilteringTreeModel;
import com.elnovio.configcenter.util.StudioUtilities;
import com.elnovio.configcenter.util.undo.AtomicUndoManager;
import com.elnovio.configcenter.view.AbstractView;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileTypes.PlainTextFileType;
import com.intellij.openapi.ui.Splitter;
import com.intellij.openapi.vfs.ReadonlyStatusHandler;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.components.JBTabbedPane;

import gw.internal.xml.xsd.typeprovider.XmlSchemaIndex;
import gw.lang.reflect.IErrorType;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeLoaderListener;
import gw.lang.reflect.RefreshRequest;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IModule;
import gw.plugin.ij.filesystem.IDEAFile;
import gw.plugin.ij.util.ExceptionUtil;
import gw.plugin.ij.util.ExecutionUtil;
import gw.plugin.ij.util.FileUtil;
import gw.plugin.ij.util.SafeCallable;
import gw.plugin.ij.util.UIUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TooManyListenersException;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

public class GXModellerView extends AbstractView implements GXTransferableSource, ITypeLoaderListener
{
  private final AtomicUndoManager _undoManager = new AtomicUndoManager();
  
  private GXSelectedPathsList _selectedPathsList;
  private GXModellerVisualModel _gxVisualModel;
  private JTree _sourceTree;
  private boolean _dragging;
  private JEditorPane _xsdPreviewEditor;
  private JEditorPane _xmlPreviewEditor;
  private FilteringTreeModel<GXModellerTreeNode> _sourceModel;
  private GXTreeNodeFilter _filter;
  private JTextField _filterField;
  private JSpinner _filterSearchDepthSpinner;
  private boolean _active;
  private boolean _reloadFromFileOnActivate;
  private boolean _adjustingSelection;
  private IDEAFile file;
  private TextViewer textViewer;

  public GXModellerView( GXModelFileEditor editor, VirtualFile file )
  {
    super( editor, false );
    this.file = FileUtil.toIFile(file);
    // Registered as a weak reference; dispose removes it again.
    TypeSystem.addTypeLoaderListenerAsWeakRef(this);
    IModule module = getModule();
    // init runs through SafeCallable with this view's module.
    ExecutionUtil.execute(new SafeCallable(module) {
      public Object execute() {
        GXModellerView.this.init();
        return null;
      }
    });
  }

  protected JComponent generateMainPanel()
  {
    // Tabs sit at the bottom and wrap rather than scroll.
    JBTabbedPane folder = new JBTabbedPane(SwingConstants.BOTTOM, JBTabbedPane.WRAP_TAB_LAYOUT);
    folder.addTab(GXBundle.message( "Tab.GX" ), generateEditorPanel());

    textViewer = new TextViewer(getProject(), getVirtualFile());
    folder.addTab(GXBundle.message( "Tab.Xml" ), PlainTextFileType.INSTANCE.getIcon(), textViewer.getComponent());

    return folder;
  }

  public void reloadFromFile()
  {
    try
    {
      GXModellerXMLModel model = makeGXModellerXMLModel();
      _gxVisualModel = new GXModellerVisualModel( model );
      _sourceModel = new FilteringTreeModel<>( _gxVisualModel.getRootNode() );
  
      // Assign the source model to this view.  Note that we're doing it by creating
      // a FilteringTreeModel around the original model returned by GXModeller.  Subsequently
      // the model we're actually attaching to the view is the filtering model wrapper.
      _sourceTree.setModel( _sourceModel );
  
      // We only allow the view is to change filter characteristics, rather than control caching
      // which the wrapping FilteringTreeModel does for free.
      _sourceModel.addFilter( _filter );

      // Applies the current filter text and depth to the new model.
      refilter();
  
      // Populate from our source model (GXModeller) if we've just been opened.
      refreshData( null );
  
      reloadXSD();
      
      // Make sure scroll bars are pushed all the way left.
      _sourceTree.scrollRectToVisible( new Rectangle( 0, 0, 0, 0 ) );
    }
    catch ( IOException ex )
    {
      throw new RuntimeException(ex);
    }
  }

  private GXModellerXMLModel makeGXModellerXMLModel() throws IOException
  {
    // The namespace is derived from the file's URL and its resource name in the module's file
    // repository.
    String namespace = XmlSchemaIndex.normalizeSchemaNamespace( XmlSchemaIndex.getGosuNamespaceWithoutNormalization( file.toURI().toURL(), getModule() ), getModule().getFileRepository().getResourceName( file.toURI().toURL() ) );
    return new GXModellerXMLModel( namespace, file, getModule());
  }

  private void reloadXSD()
  {
    try {
      GXModellerXMLModel gxModel = makeGXModellerXMLModel();
      _xsdPreviewEditor.setText(gxModel.getXSDRTF());
      _xmlPreviewEditor.setText(gxModel.getSampleXMLRTF());
    } catch (IOException ex) {
      throw new RuntimeException(ex);
    }
  }

  @Override
  public boolean isDirty()
  {
    // Every change is written to the file as soon as a transfer is handled, so nothing is pending.
    return false;
  }

  @SuppressWarnings({"FeatureEnvy", "unchecked"})
  protected JComponent generateEditorPanel()
  {
    _filter = new GXTreeNodeFilter();
    // Use swing so we can style the entries.
    _sourceTree = new JTree();
    _xsdPreviewEditor = new JEditorPane( "text/rtf", "" );
    _xmlPreviewEditor = new JEditorPane( "text/rtf", "" );
    _xsdPreviewEditor.setCaret( new GXModellerViewCaret( _xsdPreviewEditor ) );
    _xmlPreviewEditor.setCaret( new GXModellerViewCaret( _xsdPreviewEditor ) );
    JPanel mainPanel = new JPanel( new BorderLayout() );

    // The root node of the source model is shown, without root handles.
    _sourceTree.setRootVisible( true );
    _sourceTree.setShowsRootHandles( false );

    // Make the outside margin look a bit nicer.
    mainPanel.setBorder( new EmptyBorder( 5, 5, 5, 5 ) );

    JBTabbedPane tabPane = new JBTabbedPane( SwingConstants.BOTTOM );
    tabPane.addTab( GXBundle.message( "GXModellerView.SampleXML" ), new JBScrollPane( _xmlPreviewEditor ) );
    tabPane.addTab( GXBundle.message( "GXModellerView.Schema" ), new JBScrollPane( _xsdPreviewEditor ) );

    _xsdPreviewEditor.setEditable( false );
    _xmlPreviewEditor.setEditable( false );

    // Populate the tree lists - need to create the target list on which we depend.

    _selectedPathsList = new GXSelectedPathsList(this);
    
    JPanel filterPanel = makeFilterPanel();

    JPanel treePanel = new JPanel( new BorderLayout() );
    treePanel.setBorder( new EmptyBorder( 0, 0, 5, 0 ) );
    
    treePanel.add( filterPanel, BorderLayout.NORTH );
    treePanel.add( new JBScrollPane( _sourceTree ), BorderLayout.CENTER );

    // Divide the view vertically.
    Splitter split1 = new Splitter( false, 0.5f );
    // The tree and the selected paths list share the upper area half and half; the previews get
    // the lower 40 percent.
    split1.setFirstComponent( treePanel );
    split1.setSecondComponent( new JBScrollPane( _selectedPathsList ) );
    Splitter split2 = new Splitter( true, 0.6f );
    split2.setFirstComponent( split1 );
    split2.setSecondComponent( tabPane );
    mainPanel.add( split2, BorderLayout.CENTER );

    TreeSelectionListener treeSelectionListener = new TreeSelectionListener()
    {
      public void valueChanged( TreeSelectionEvent e )
      {
        unselectNonMappableProperties();

        // If any selection is mappable, the add button is enabled.  Otherwise it is disabled.
        // We check for mappability by looking for leaf nodes that are not already mapped.
        boolean foundMappableItem = false;
        // getSelectionPaths returns null when nothing is selected, so the count is checked first.
        if ( _sourceTree.getSelectionCount() > 0 )
        {
          for ( TreePath path : _sourceTree.getSelectionPaths() )
          {
            GXModellerTreeNode node = ( GXModellerTreeNode )path.getLastPathComponent();
            if ( node.isMappable() && !_gxVisualModel.getMappedProperties().contains( node ) )
            {
              foundMappableItem = true;
              break;
            }
          }
        }
        
        // Only a single selection of a repeating type may be added when nothing else in the
        // selection is mappable.
        if ( !foundMappableItem && _sourceTree.getSelectionCount() == 1 )
        {
          GXModellerTreeNode node = ( GXModellerTreeNode )_sourceTree.getSelectionPath().getLastPathComponent();
          
          // In order to allow a repeating type node to be added to the visual model we have to treat a single selection
          // of a repeating type like we treat a selection of a simple property (with no subtype).
          if ( node.getSubtype() == null && node.getSpec() != null && node.getSpec().getBaseType() != null )
          {
            // If the repeating GxProperty has already been selected then we don't allow it to be selected again.
            if ( !_gxVisualModel.getMappedProperties().contains( node ) )
            {
              // A repeating type is addable only if at least one GX model's root type is
              // assignable from its base type.
              if ( !getApplicableGXModelsForType( node.getSpec().getBaseType() ).isEmpty() )
              {
                foundMappableItem = true;
              }
            }
          }
        }
        _selectedPathsList.setAddButtonEnabled(foundMappableItem);

        // The add-button state above is computed on every event, including ones caused by
        // handleSelectedPathsListSelectionChanged; only the push back into the list is suppressed,
        // to stop the two selection handlers from calling each other.
        if ( _adjustingSelection )
        {
          return;
        }
        _adjustingSelection = true;
        try
        {
          Set<GXModellerTreeNode> selectedNodes = new HashSet<>();
          TreePath[] selectedPaths = _sourceTree.getSelectionPaths();
          if (selectedPaths == null) {
            selectedPaths = new TreePath[0];
          }
          for (TreePath path : selectedPaths) {
            selectedNodes.add((GXModellerTreeNode) path.getLastPathComponent());
          }

          _selectedPathsList.setSelectedNodes(selectedNodes);
        }
        finally
        {
          _adjustingSelection = false;
        }
      }
    };
    _selectedPathsList.getList().addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        handleSelectedPathsListSelectionChanged();
      }
    });

    // Make it so we can do drag-n-drop from the model to the tree.
    _sourceTree.addTreeSelectionListener(treeSelectionListener);
    _sourceTree.setDragEnabled(true);
    _sourceTree.setTransferHandler(new TransferHandler() {
      public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
        for(DataFlavor flavor : transferFlavors) {
          if (flavor instanceof GXDataFlavor) {
            GXDataFlavor gxdf = (GXDataFlavor) flavor;
            // Only non-tree flavors are accepted, so nodes dragged from this tree (getTransferable
            // marks them as tree) cannot be dropped back onto it.
            if (!gxdf.isTree()) {
              return true;
            }
          }
        }
        return false;
      }

      public boolean importData(JComponent comp, Transferable t) {
        // A drop onto the source tree is an unmapping, so no inclusion type is passed.
        return handleTransfer(t, true, null);
      }

      public int getSourceActions(JComponent c) {
        return COPY;
      }

      protected Transferable createTransferable(JComponent c) {
        // When nothing in the selection can be added, no transferable is created and no drag
        // starts.
        return _selectedPathsList.isAddButtonEnabled() ? getTransferable() : null;
      }
    });
    // Track drags over the source tree so that the selection model below does not change the selection while
    // something is being dragged over it.
    try {
      // Swing installs a drop target with the transfer handler, so one exists here to attach to.
      _sourceTree.getDropTarget().addDropTargetListener(new DropTargetAdapter() {
        @Override
        public void dragEnter(DropTargetDragEvent dtde) {
          _dragging = true;
        }

        @Override
        public void dragExit(DropTargetEvent dte) {
          _dragging = false;
        }

        @Override
        public void drop(DropTargetDropEvent dtde) {
          _dragging = false;
        }
      });
    } catch (TooManyListenersException ex) {
      throw new RuntimeException(ex);
    }
    _sourceTree.setSelectionModel(new DefaultTreeSelectionModel() {
      public void setSelectionPaths(TreePath[] pPaths) {
        // Only whole-selection replacement is blocked during a drag; addSelectionPaths,
        // removeSelectionPaths and clearSelection still go through.
        if (!_dragging) {
          super.setSelectionPaths(pPaths);
        }
      }
    });
    // Every edit to the filter text refilters and reloads the tree.
    _filterField.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        refilter();
      }

      public void removeUpdate(DocumentEvent e) {
        refilter();
      }

      public void changedUpdate(DocumentEvent e) {
        refilter();
      }
    });
    _filterSearchDepthSpinner.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        refilter();
      }
    });
    // Must come after the tree, filter, filter field, spinner, previews and selected paths list
    // exist, because reloading and refiltering use all of them.
    reloadFromFile();
    _sourceTree.setCellRenderer(new GXModellerTreeCellRenderer());
    // The listener ignores its event, so a null event just initializes the add button for the
    // freshly loaded tree.
    treeSelectionListener.valueChanged(null);
    return mainPanel;
  }
  
  public void handleSelectedPathsListSelectionChanged()
  {
    if ( _adjustingSelection )
    {
      return;
    }
    _adjustingSelection = true;
    try
    {
      /**
       * First, clear selection.
       */
      _sourceTree.clearSelection();
      /**
       * Now, we select the items selected in the right list.
       */
      // Scroll the tree to the first value or the left tree will not display properly.  Note that scrolling may slow
      // down the rendering so we do it only once with the first selected path.
      TreePath firstPath = null;
      List<TreePath> toAdd;
      Object[] selectedValues = _selectedPathsList.getList().getSelectedValues();

      toAdd = new ArrayList<>(selectedValues.length);
      for (Object obj : selectedValues) {
        // The FilteringTreeList has to select in terms of the filtered paths in the tree.  We will probably
        // have a different TreePath for this selection than what exists in the target list.
        GXModellerTreeNode node = (GXModellerTreeNode) obj;
        // If we cannot find this node in our filtered tree we won't select that entry.
        if (_filter.matches(node)) {
          TreePath path = node.getTreePath();
          if (firstPath == null) {
            firstPath = path;
          }
          toAdd.add(path);
        }
      }
      // addSelectionPaths is used because the drag-blocking selection model ignores
      // setSelectionPaths.
      if (!toAdd.isEmpty()) {
        _sourceTree.getSelectionModel().addSelectionPaths(toAdd.toArray(new TreePath[toAdd.size()]));
      }
      if (firstPath != null) {
        // Only the first path is scrolled to, since scrolling can slow rendering.
        _sourceTree.scrollPathToVisible(firstPath);
      }
    }
    finally
    {
      _adjustingSelection = false;
    }
  }
  
  // Todo: maybe better place for this method?
  private boolean hasAncestorOrDecendant( GXModellerTreeNode node, Collection<GXModellerTreeNode> toSearch )
  {
    // todo: Map from parent to set of children is what is really needed here and in a couple other situations.
    for ( GXModellerTreeNode alreadyMappedNode : toSearch )
    {
      // Make like a tree and walk up the parent from the mapped node to see if is an ancestor to the node we're adding.
      GXModellerTreeNode parent = alreadyMappedNode.getParent();
      while ( parent != null )
      {
        // Only strict ancestors are compared, so a node never conflicts with itself when toSearch
        // also contains it.
        if ( parent.equals( node ) )
        {
          return true;
        }
        parent = parent.getParent();
      }

      // Make like a tree and walk up the parent from the node we're adding here to see if the node we're adding is an ancestor to
      // to something already mapped.
      parent = node.getParent();
      while ( parent != null )
      {
        if ( parent.equals( alreadyMappedNode ) )
        {
          return true;
        }
        parent = parent.getParent();
      }
    }
    return false;
  }
  
  private void refilter()
  {
    // Keep the current selection across the reload of the tree.
    TreePath[] paths = _sourceTree.getSelectionPaths();
    String text = _filterField.getText().trim();
    // The spinner model is numeric and limited to 1 to 100.
    int depth = (Integer) _filterSearchDepthSpinner.getValue();
    _filter.setFilterCriteria(text, depth);
    _sourceModel.reload();
    // This restore goes through the drag-blocking selection model, so while a drag is over the
    // tree the selection is not restored. A null from getSelectionPaths clears the selection.
    _sourceTree.setSelectionPaths(paths);
  }

  private JPanel makeFilterPanel()
  {
    JPanel filterPanel = new JPanel(new BorderLayout(5, 5));

    filterPanel.add(new JBLabel(GXBundle.message( "GXModellerView.FilterLabel" )), BorderLayout.WEST );

    _filterField = new JTextField();
    _filterField.setBorder(null);
    filterPanel.add(_filterField, BorderLayout.CENTER);

    JPanel depthPanel = new JPanel(new BorderLayout());

    depthPanel.add(new JLabel(GXBundle.message( "GXModellerView.FilterDepthLabel" )), BorderLayout.WEST );
    SpinnerNumberModel spinnerModel = new SpinnerNumberModel();
    spinnerModel.setMinimum(1);
    spinnerModel.setMaximum(100);
    _filterSearchDepthSpinner = new JSpinner(spinnerModel);
    _filterSearchDepthSpinner.setBorder(null);
    // Sizing the spinner while it shows 100, its widest allowed value, keeps three digits visible
    // after the size is fixed; the default of 2 is set only afterwards.
    _filterSearchDepthSpinner.setValue(100);
    _filterSearchDepthSpinner.setMinimumSize(_filterSearchDepthSpinner.getPreferredSize());
    _filterSearchDepthSpinner.setMaximumSize(_filterSearchDepthSpinner.getPreferredSize());
    _filterSearchDepthSpinner.setValue(2);
    depthPanel.add(_filterSearchDepthSpinner, BorderLayout.CENTER);
    filterPanel.add(depthPanel, BorderLayout.EAST);

    // We ignore the filter panel height and prefer to keep the panel smallish.  This makes the content right above
    // the tree seem nicer.
    JPanel spacer = new JPanel();
    // A zero-size spacer in the south slot keeps the filter panel at its minimum height.
    spacer.setPreferredSize(new Dimension(0, 0));
    filterPanel.add(spacer, BorderLayout.SOUTH);

    return filterPanel;
  }

  /**
   * When several nodes are selected, only already mapped properties and mappable properties without a mapped or
   * selected ancestor or decendant stay selected.
   */
  private void unselectNonMappableProperties()
  {
    TreePath[] paths = _sourceTree.getSelectionPaths();
    if ( paths == null || paths.length < 2 )
    {
      // We only have to be bound by restrictions if we've got multiple items selected.
      return;
    }

    // Map the selected nodes to their tree paths, keeping the selection order.
    Map<GXModellerTreeNode, TreePath> nodes = new LinkedHashMap<>();
    for ( TreePath path : paths )
    {
      GXModellerTreeNode node = ( GXModellerTreeNode )path.getLastPathComponent();
      nodes.put( node, path );
    }

    // Walk thru each selected tree path and keep it if it is already mapped, or if it is mappable and has neither
    // a mapped nor a selected ancestor or decendant.  Everything else is deselected.
    List<TreePath> toRemove = new ArrayList<>();
    for ( Iterator<Map.Entry<GXModellerTreeNode, TreePath>> iter = nodes.entrySet().iterator(); iter.hasNext(); )
    {
      Map.Entry<GXModellerTreeNode, TreePath> entry = iter.next();
      GXModellerTreeNode node = entry.getKey();
      // && binds tighter than ||, so a node stays if it is already mapped, or if it is mappable
      // and has no mapped or selected ancestor or descendant.
      if ( !( _gxVisualModel.getMappedProperties().contains( node ) || node.isMappable() &&
              !hasAncestorOrDecendant( node, _gxVisualModel.getMappedPropertiesSortedForOutput() ) &&
              !hasAncestorOrDecendant( node, nodes.keySet() ) ) )
      {
        // Entries removed here no longer count as selected for the nodes after them, so the result
        // depends on selection order. With A selected before A/B, both mappable and unmapped, A is
        // dropped for having a selected descendant, and then A/B is kept because A is gone.
        iter.remove();
        toRemove.add( entry.getValue() );
      }
    }

    // Changing the tree selection while the tree restricts it seems to mess things up a bit.  If we change the
    // selection from within a valueChanged() listener then the selection is just what we give it.
    _sourceTree.removeSelectionPaths( toRemove.toArray( new TreePath[toRemove.size()] ) );
  }
  
  private List<GXModellerTreeNode> getSelectedNodes()
  {
    TreePath[] paths = _sourceTree.getSelectionPaths();
    if (paths == null) {
      return Collections.emptyList();
    }
    List<GXModellerTreeNode> nodes = new ArrayList<>(paths.length);
    for (TreePath path : paths) {
      nodes.add( ( GXModellerTreeNode )path.getLastPathComponent() );
    }
    return nodes;
  }

  @Override
  protected AtomicUndoManager getUndoManager()
  {
    return _undoManager;
  }

  private boolean acceptEdit( IDEAFile file )
  {
    return ReadonlyStatusHandler.ensureFilesWritable(StudioUtilities.getDefaultProject(), new VirtualFile[] {file.getVirtualFile()});
  }

  public void commitChanges()
          throws IOException
  {
    // If the file cannot be made writable, the mapping changes are not written.
    if (acceptEdit(file)) {
      // Paired with popGlobalModule in the finally block, so the global module is popped even if
      // writing fails.
      TypeSystem.pushGlobalModule();
      try {
        file.getParent().create();

        final ByteArrayOutputStream stringWriter = new ByteArrayOutputStream();
        // The model is first written to a byte buffer and then decoded as UTF-8 into the document.
        _gxVisualModel.writeTo(stringWriter);
        // Write the new content into the file's document and save it.
        ApplicationManager.getApplication().runWriteAction(new Runnable() {
          public void run() {
            getStudioEditor().updateDocument(new Runnable() {
              public void run() {
                try {
                  Document document = FileDocumentManager.getInstance().getDocument(file.getVirtualFile());
                  document.setText(stringWriter.toString("UTF-8"));
                  FileDocumentManager.getInstance().saveDocument(document);
                } catch (UnsupportedEncodingException e) {
                  throw new RuntimeException(e);
                }
              }
            });
          }
        });
      } finally {
        TypeSystem.popGlobalModule();
      }
    }
  }

  public void dispose()
  {
    // Also unregisters the type loader listener added in the constructor.
    textViewer.dispose();
    TypeSystem.removeTypeLoaderListener(this);
  }

  public String getDisplayName()
  {
    return file.getName();
  }

  public Icon getIcon( int iTypeFlags )
  {
    return null;
  }

  /**
   * A reload requested while the view was inactive is done once, on the next activation.
   */
  public void activateUI( boolean bActivate ) {
    _active = bActivate;
    if ( _active && _reloadFromFileOnActivate )
    {
      _reloadFromFileOnActivate = false;
      reloadFromFile();
    }
  }

  public void refreshData( Set<GXModellerTreeNode> toHighlight )
  {
    boolean clearSelection = false;
    if ( toHighlight == null )
    {
      clearSelection = true;
      // Copied into a set so the selection-clearing case highlights every mapped property.
      toHighlight = new HashSet<>( _gxVisualModel.getMappedPropertiesSortedByCategory() );
    }
    _selectedPathsList.setData(_gxVisualModel.getMappedPropertiesSortedByCategory(), toHighlight);
    if ( clearSelection )
    {
      _sourceTree.clearSelection();
    }
  }
  
  public boolean handleTransfer(Transferable t, boolean isTree, GXPropertyInclusionType options) {
    Set<GXModellerTreeNode> toHighlight = new HashSet<>();
    int changeCount = 0;
    try {
      GXTransferable gxt = (GXTransferable) t.getTransferData( new GXDataFlavor( false, Collections.emptySet() ) );
      // A null transfer payload means there is nothing to import.
      if (gxt == null) {
        return false;
      }
      int mappableTypes = 0;
      int hasMappedAncestorOrDecendant = 0;
      List<GXModellerTreeNode> nodes = gxt.getNodes();

      for ( GXModellerTreeNode node : nodes )
      {
        IType type = node.getSpec().getBaseType();
        // Categories, and properties dropped on the tree without a base type wrapper, need a model
        // chosen in a dialog. That is only done for a single node; in a multi-node transfer they
        // are skipped and not counted in mappableTypes.
        if ( node.isCategory() || ( gxt.isTree() && node.getSpec().getBaseTypeWrapper() == null ) )
        {
          if ( nodes.size() != 1 )
          {
            continue;
          }
          // This is a complex property.  Find the GXModels for that type and display a dialog box to allow the user
          // to choose which one to associate with this model.
          Set<GXModellerXMLModel> applicableGXModels = getApplicableGXModelsForType( type );
          if ( applicableGXModels.isEmpty() )
          {
            JOptionPane.showMessageDialog( GXModellerView.this,
                                           GXBundle.message( "GXModellerView.NoGXModelForTypeDialogText" ),
                                           GXBundle.message( "GXModellerView.NoGXModelForTypeDialogTitle" ),
                                           JOptionPane.PLAIN_MESSAGE );
            return false;
          }

          GXModelSelectionDialog dialog = new GXModelSelectionDialog(UIUtil.getFrame(null), applicableGXModels);
          dialog.setVisible( true );
          if ( !dialog.isOk() )
          {
            return false;
          }

          //noinspection ConstantConditions
          node.setReferencedModel( dialog.getGXModel().getName() );
        }
        mappableTypes++;
        // If we are dragging ( !isTree ), we have to check if the item is already mapped, either directly or indirectly..
        boolean exists = _gxVisualModel.getMappedProperties().contains( node );
        // options is only read when dragging, because the tree drop path passes null.
        if ( !isTree && exists && options.equals( node.getPropertyInclusionType() ) )
        {
          // We're dragging and this entry already exists on the list with the same inclusion type.  Do nothing.
          continue;
        }
        // Counted separately so a single rejected node can report the ancestor or descendant
        // conflict rather than a duplicate.
        if ( !isTree && hasAncestorOrDecendant( node, _gxVisualModel.getMappedPropertiesSortedForOutput() ) )
        {
          hasMappedAncestorOrDecendant++;
          continue;
        }
        // Removing the existing mapping first means re-adding with a new inclusion type replaces
        // the entry instead of duplicating it.
        if ( node.getPropertyInclusionType() != null )
        {
          // The node is already mapped; drop the existing entry first.
          _gxVisualModel.removeMappedProperty( node );
        }
        if ( isTree )
        {
          // Dropped onto the source tree: the property is no longer mapped.
          node.setReferencedModel( null );
          node.setPropertyInclusionType( null );
        }
        else
        {
          // Adding via dragging
          node.setPropertyInclusionType( options );
          _gxVisualModel.addMappedProperty( node );
          toHighlight.add( node );
        }
        changeCount++;
      }

      String message = null;
      // For example, with 3 nodes of which 2 reach the mapping steps but none change, the message
      // is that all properties are already in the target list; with 0 such nodes, it is that no
      // mappable types were found.
      if ( changeCount == 0 )
      {
        if ( nodes.size() == 1 )
        {
          if ( hasMappedAncestorOrDecendant > 0 )
          {
            message = GXBundle.message( "GXModellerView.AncestorOrDecendantOfSelectedPropertyIsAlreadyMapped" );
          }
          else
          {
            message = GXBundle.message( "GXModellerView.SelectedPropertyIsAlreadyInTheList" );
          }
        }
        else if ( mappableTypes == 0 )
        {
          message = GXBundle.message( "GXModellerView.NoMappableTypesFoundInSelection" );
        }
        else
        {
          message = GXBundle.message( "GXModellerView.AllPropertiesAlreadyInTargetList" );
        }
      }
      if ( message != null )
      {
        // Show the message later on the event dispatch thread so the tree isn't blocked while waiting for
        // the OK from the user.
        final String fmessage = message;
        // Shown on a later event, so the transfer can finish and the tree is not blocked while the
        // dialog waits.
        SwingUtilities.invokeLater( new Runnable()
        {
          public void run()
          {
            try
            {
              JOptionPane.showMessageDialog( GXModellerView.this, fmessage, "Message", JOptionPane.INFORMATION_MESSAGE );
            }
            catch ( ClassCastException ex )
            {
              JOptionPane.showMessageDialog( GXModellerView.this, fmessage, "Message", JOptionPane.INFORMATION_MESSAGE );
            }
          }
        } );
      }
      _sourceTree.repaint();
      // The file is rewritten even when changeCount is 0.
      commitChanges();
      return true;
    } catch (Exception ex) {
      ExceptionUtil.showNonFatalError(null, ex);
      return false;
    } finally {
      // Runs even when an exception follows some changes, so the list and previews still reflect
      // what was applied.
      if (changeCount > 0) {
        refreshData(toHighlight);
        reloadXSD();
      }
    }
  }

  public static Set<GXModellerXMLModel> getApplicableGXModelsForType( IType type )
  {
    Set<GXModellerXMLModel> applicableGXModels = new HashSet<>();
    GXTypeLoader typeLoader = (GXTypeLoader)TypeSystem.getTypeLoader( GXTypeLoader.class );
    for ( GXModellerXMLModel refModel : typeLoader.getAllGXModels() )
    {
      // Models whose root type failed to resolve are skipped.
      if ( !( refModel.getRootType() instanceof IErrorType ) )
      {
        if ( refModel.getRootType().isAssignableFrom( type ) ) {
          applicableGXModels.add( refModel );
        }
      }
    }
    return applicableGXModels;
  }

  public GXTransferable getTransferable()
  {
    // true marks these nodes as coming from the source tree, which canImport rejects.
    return new GXTransferable( true, getSelectedNodes() );
  }

  public void refreshedTypes( final RefreshRequest request )
  {
    // Handled on the event dispatch thread, because the view's Swing state is touched. Each
    // matching name in the request triggers its own reload.
    SwingUtilities.invokeLater( new Runnable()
    {
      public void run()
      {
        for ( String type : request.types )
        {
          if ( containsType( type ) )
          {
            if ( _active )
            {
              reloadFromFile();
            }
            else
            {
              _reloadFromFileOnActivate = true;
            }
          }
        }
      }
    } );
  }

  private boolean containsType( String name )
  {
    // Matches either the model's root type or any type in the already built node tree.
    return name.equals( _gxVisualModel.getRootType().getName() ) || containsType( _gxVisualModel.getRootNode(), name );  
  }

  private boolean containsType( GXModellerTreeNode node, String name )
  {
    if ( node.getSpec() != null )
    {
      if ( name.equals( node.getSpec().getType().getName() ) )
      {
        return true;
      }
    }
    List<GXModellerTreeNode> children = node.getChildrenNoCalc();
    // A null child list ends the walk at this node.
    if ( children != null )
    {
      for ( GXModellerTreeNode child : children )
      {
        if ( containsType( child, name ) )
        {
          return true;
        }
      }
    }
    return false;
  }

  public void refreshed()
  {
    SwingUtilities.invokeLater( new Runnable()
    {
      public void run()
      {
        if ( _active )
        {
          reloadFromFile();
        }
        else
        {
          _reloadFromFileOnActivate = true;
        }
      }
    } );
  }

  /**
   * Lets the selected paths list suppress both selection handlers while it changes selection
   * itself.
   */
  public void setAdjustingSelection( boolean b )
  {
    _adjustingSelection = b;
  }

  private static class GXModellerViewCaret extends DefaultCaret
  {

    public GXModellerViewCaret( JTextComponent comp )
    {
      // Use the blink rate of the component's current caret.
      this.setBlinkRate( comp.getCaret().getBlinkRate() );
    }

    /**
     * Left empty so that setting the preview text does not scroll the pane to the caret.
     */
    protected void adjustVisibility( Rectangle nloc )
    {
    }
  }
}
