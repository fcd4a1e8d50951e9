/*
 * Dialog for creating a PCF file: the user types a base name, optionally a mode, and picks a file
 * type from a tree of empty-file templates. Picking a template changes the suffix label shown
 * after the name and turns the mode field on or off. The OK button stays disabled until there is
 * both a name and a selected template. getFilename joins the name, the suffix, the first mode
 * segment and ".pcf". setOk keeps the dialog open while the PCF service, queried under the
 * dialog's module, already holds an element with the same name and mode.
 */
package com.elnovio.configcenter.pcf.actions;

import com.elnovio.configcenter.pcf.LeafNodeTreeSelectionModel;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.PCFEmptyFileTemplate;
import com.elnovio.configcenter.pcf.PCFNodeCreatorTemplate;
import com.elnovio.configcenter.pcf.PCFUtil;
import com.elnovio.configcenter.pcf.manager.StudioPCFRenderingKit;
import com.elnovio.configcenter.util.DesktopProperties;
import com.elnovio.configcenter.util.IdentifierTextField;
import com.elnovio.configcenter.util.MessageDisplay;
import com.elnovio.configcenter.util.StudioUtilities;
import com.elnovio.configcenter.view.AbstractOkCancelDialog;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.web.config.PCFElementConfig;
import com.elnovio.pl.web.config.SectionWidgetConfig;
import com.intellij.ui.components.JBScrollPane;

import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IModule;
import gw.xml.parser2.PLXMLNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.commons.lang.StringUtils;

public class NewPCFDialog extends AbstractOkCancelDialog
{
  /**
   * Base name field; its text plus the suffix label form the element id that getName returns.
   */
  JTextField _name;
  /**
   * Shows the selected template's suffix, which getName appends to the typed name unless the name
   * already ends with it.
   */
  JLabel _suffix;
  /**
   * Enabled only for templates that allow modes; getMode returns null while it is disabled,
   * whatever text it holds.
   */
  private JTextField _mode;
  /**
   * Tree of file-type templates; the user object of its last selected node is the chosen template.
   */
  JTree _templateList;
  /**
   * Module pushed onto the type system while isUnique looks up existing configs.
   */
  private IModule _module;
  /**
   * Path from the root to the Page node, filled in as a side effect of getTemplates and used as
   * the tree's initial selection.
   */
  private Object[] _defaultSelection;

  public NewPCFDialog( Frame owner, IModule module )
  {
    super( owner, PCFBundle.message( "NewPCFDialog.New_PCF_File" ), true );

    _module = module;

    configUi();
  }

  /**
   * Besides toggling the field, switches its background between white and the look-and-feel
   * "control" colour so that a disabled field looks inactive.
   */
  private void setModeEnabled( boolean enabled )
  {
    _mode.setEnabled( enabled );
    Color color = enabled ? Color.WHITE : UIManager.getColor( "control" );
    _mode.setBackground( color );
  }

  private Object[] getDefaultSelectionPath()
  {
    return _defaultSelection;
  }

  /**
   * Runs the same OK-enable check as the listeners once the base class has set up the dialog; the
   * check dereferences _name and _templateList, so createControls must already have assigned them.
   */
  @Override
  protected void configUi()
  {
    super.configUi();
    enableOkButton( _name.getText().length() > 0 && _templateList.getLastSelectedPathComponent() != null );
  }

  /**
   * Builds "<name><suffix>[.<mode>].pcf" and keeps only the part of the mode before the first "|".
   * Example: name "Claim", suffix "DV" and mode "Auto|Home" give "ClaimDV.Auto.pcf"; with the mode
   * field disabled getMode returns null and the result is "ClaimDV.pcf".
   */
  public String getFilename()
  {
    // Create the filename from the element name, mode and suffix
    String filename = getName();

    String mode = getMode();
    boolean bModeText = mode != null && mode.length() > 0;
    if( bModeText )
    {
      // setOk cuts the mode at the first "|" in the same way, so its uniqueness check matches the
      // file name built here.
      if( mode.contains( "|" ) )
      {
        mode = mode.substring( 0, mode.indexOf( "|" ) );
      }
      filename += "." + mode;
    }

    filename += ".pcf";

    return filename;
  }

  /**
   * Puts the name, suffix and mode in a vertical box at the top and the template tree in the
   * centre. It wires the listeners that keep the suffix, mode state and OK button in step with the
   * inputs, then centres the dialog on its owner.
   */
  private void createControls( Container container )
  {
    Box topPanel = new Box( BoxLayout.PAGE_AXIS );
    topPanel.setBorder( BorderFactory.createEmptyBorder( 5, 5, 0, 5 ) );

    // Name
    Box namePanel = new Box( BoxLayout.LINE_AXIS );
    // An X alignment of 0 left-aligns each child of the page-axis box, so the labels, the name row
    // and the mode field share one left edge.
    namePanel.setAlignmentX( 0 );

    JLabel label = new JLabel( PCFBundle.message( "NewPCFDialog.File_name_" ) );
    label.setAlignmentX( 0 );
    topPanel.add( label );

    // Every edit re-runs the OK check; the listener reads _templateList, which is only assigned
    // further down, so the field must not change before the tree exists.
    _name = new IdentifierTextField( false, true );
    _name.getDocument().addDocumentListener( new DocumentListener()
    {
      public void insertUpdate( DocumentEvent documentEvent )
      {
        enableOkButton( _name.getText().length() > 0 && _templateList.getLastSelectedPathComponent() != null );
      }

      public void removeUpdate( DocumentEvent documentEvent )
      {
        enableOkButton( _name.getText().length() > 0 && _templateList.getLastSelectedPathComponent() != null );
      }

      public void changedUpdate( DocumentEvent documentEvent )
      {
        enableOkButton( _name.getText().length() > 0 && _templateList.getLastSelectedPathComponent() != null );
      }
    } );
    namePanel.add( _name );

    // The first suffix and mode state come from getDefaultTemplate rather than from the tree. The
    // tree's initial selection is set before its selection listener is attached, so that listener
    // never runs for it.
    _suffix = new JLabel( getDefaultTemplate().getSuffix() );
    _suffix.setPreferredSize( new Dimension( 200, 20 ) );

    namePanel.add( _suffix );
    topPanel.add( namePanel );

    label = new JLabel( PCFBundle.message( "NewPCFDialog.Mode_" ) );
    label.setAlignmentX( 0 );
    topPanel.add( label );

    _mode = new JTextField();
    _mode.setAlignmentX( 0 );
    setModeEnabled( getDefaultTemplate().allowsMode() );
    topPanel.add( _mode );

    container.add( topPanel, BorderLayout.NORTH );

    JPanel templatePanel = new JPanel( new BorderLayout() );
    templatePanel.setBorder( BorderFactory.createEmptyBorder( 0, 5, 5, 5 ) );

    JLabel templateLabel = new JLabel( PCFBundle.message( "NewPCFDialog.File_type_" ) );
    templateLabel.setAlignmentX( 0 );

    templatePanel.add( templateLabel, BorderLayout.NORTH );

    // getTemplates also fills _defaultSelection, so it must run before getDefaultSelectionPath is
    // read below.
    _templateList = new JTree( getTemplates() );
    _templateList.setSelectionModel( new LeafNodeTreeSelectionModel() );
    // The selection mode is set on the replacement model, because setSelectionModel swaps out the
    // tree's previous model.
    _templateList.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
    // With the root hidden, its children appear as top-level rows, and the root handles keep any
    // deeper nodes expandable.
    _templateList.setRootVisible( false );
    _templateList.setShowsRootHandles( true );

    DefaultTreeCellRenderer cellRenderer = new NewPCFTreeCellRenderer();
    // The empty icon is only a placeholder, since NewPCFTreeCellRenderer sets the real leaf icon
    // for each row; null open and closed icons give non-leaf rows no icon.
    cellRenderer.setLeafIcon( new ImageIcon() );
    cellRenderer.setOpenIcon( null );
    cellRenderer.setClosedIcon( null );
    _templateList.setCellRenderer( cellRenderer );
    _templateList.setRowHeight( 18 );

    // Selects the Page template before the listener below is attached, so OK stays disabled (the
    // name is still empty) and suffix and mode keep the values set from getDefaultTemplate.
    _templateList.setSelectionPath( new TreePath( getDefaultSelectionPath() ) );

    // Keeps the suffix label and mode field in line with the chosen template; with nothing
    // selected, OK is disabled regardless of the name.
    _templateList.addTreeSelectionListener( new TreeSelectionListener()
    {
      public void valueChanged( TreeSelectionEvent event )
      {
        DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)_templateList.getLastSelectedPathComponent();
        if( selectedNode != null )
        {
          PCFNodeCreatorTemplate template = (PCFNodeCreatorTemplate)selectedNode.getUserObject();
          _suffix.setText( template.getSuffix() );
          setModeEnabled( template.allowsMode() );

          // A template is known to be selected in this branch, so only the name decides.
          enableOkButton( _name.getText().length() > 0 );
        }
        else
        {
          enableOkButton( false );
        }
      }
    } );

    JBScrollPane scroll = new JBScrollPane( _templateList );
    // An outer empty border adds 2 px of side padding around an inner line drawn in the control
    // shadow colour.
    scroll.setBorder( BorderFactory.createCompoundBorder( BorderFactory.createEmptyBorder( 0, 2, 0, 2 ),
                                                          BorderFactory.createLineBorder( DesktopProperties.CONTROL_SHADOW.get() ) ) );

    templatePanel.add( scroll, BorderLayout.CENTER );

    container.add( templatePanel, BorderLayout.CENTER );

    StudioUtilities.centerWindowInFrame( this, getOwner() );
  }

  @Override
  protected void setInitialSize()
  {
    super.setInitialSize();
    // Replaces whatever size the base class chose with a fixed 450x350.
    setSize( 450, 350 );
  }

  @Override
  protected JComponent createCenterPanel()
  {
    // createControls adds its parts with BorderLayout constraints, so this panel must use
    // BorderLayout.
    JPanel panel = new JPanel( new BorderLayout() );
    createControls( panel );
    return panel;
  }

  /**
   * Returns false and leaves the dialog open when the name and mode pair already exists, or when
   * the file name is empty; otherwise it defers to the base class. The warning names the mode only
   * when one was given.
   */
  @Override
  public boolean setOk( boolean bOk )
  {
    String mode = getMode();
    boolean bModeText = mode != null && mode.length() > 0;

    if( bModeText )
    {
      if( mode.contains( "|" ) )
      {
        mode = mode.substring( 0, mode.indexOf( "|" ) );
      }
    }

    // getName includes the suffix, so the id checked is, for example, "ClaimDV" rather than
    // "Claim".
    if( !isUnique( getName(), mode ) )
    {
      if( !StringUtils.isEmpty( mode ) )
      {
        MessageDisplay.displayWarning( PCFBundle.message( "NewPCFDialog.A_PCF_file_with_the_name_m", getName(), mode ) );
      }
      else
      {
        MessageDisplay.displayWarning( PCFBundle.message( "NewPCFDialog.A_PCF_file_with_the_name__", getName() ) );
      }
      return false;
    }

    String filename = getFilename();
    if( filename == null || filename.length() == 0 )
    {
      return false;
    }

    return super.setOk( bOk );
  }

  /**
   * Check to see if the name/mode combination is unique
   *
   * @param id the element id to search for
   * @param mode the modes for this element
   * @return true if there is not already an element with this name and mode combination, false everything else
   */
  private boolean isUnique( String id, String mode )
  {
    final PCFElementConfig typeConfig;
    List<PCFElementConfig> configList;

    // The config lookup resolves types against _module. The module is pushed for the lookup and
    // popped in finally, which keeps the type system's module stack balanced even if the lookup
    // throws.
    TypeSystem.pushModule( _module );
    try
    {
      typeConfig = PLDependencies.getPCFService().getConfig( PCFUtil.getTypeNameFromId( id ) );
      // if there is no config then it is unique
      if( typeConfig == null )
      {
        return true;
      }

      // A section widget can exist in several modes, so all its mode variants are collected and
      // compared; any other config counts as one variant.
      if( typeConfig instanceof SectionWidgetConfig )
      {
        SectionWidgetConfig sectionConfig = (SectionWidgetConfig)typeConfig;
        configList = sectionConfig.getConfigsForAllModes();
      }
      else
      {
        configList = Collections.singletonList( typeConfig );
      }
    }
    finally
    {
      TypeSystem.popModule( _module );
    }

    // loop through the modes looking for non-distinct mode combination
    for( PCFElementConfig config : configList )
    {
      // A variant without modes clashes only with a request that has no mode, empty or null
      // (getMode gives null when the field is disabled). A variant with modes clashes when the
      // requested mode is one of them. Example: if only "ClaimDV" for mode "Auto" exists, mode
      // "Auto" is rejected and an empty mode is accepted.
      if( StringUtils.isEmpty( config.getModeString() ) )
      {
        if( StringUtils.isEmpty( mode ) )
        {
          return false;
        }
      }
      else
      {
        if( !StringUtils.isEmpty( mode ) && config.hasMode( mode ) )
        {
          return false;
        }
      }
    }

    return true;
  }

  /**
   * Overrides Component.getName, so any caller asking this dialog for its name gets the element
   * id. With suffix "DV", both "Claim" and "ClaimDV" give "ClaimDV".
   */
  public String getName()
  {
    String name = _name.getText();
    String suffix = _suffix.getText();

    return name.endsWith( suffix ) ? name : (name + suffix);
  }

  /**
   * Returns null instead of the typed text while the current template does not allow modes.
   */
  public String getMode()
  {
    return _mode.isEnabled() ? _mode.getText() : null;
  }

  /**
   * Casts without checks, so a selection must exist; the OK button is only enabled while one does.
   */
  public PCFNodeCreatorTemplate getTemplate()
  {
    return (PCFNodeCreatorTemplate)((DefaultMutableTreeNode)_templateList.getLastSelectedPathComponent()).getUserObject();
  }

  /**
   * Builds a flat tree: an invisible root with one leaf per file type, each holding a
   * PCFEmptyFileTemplate. It also stores the path to the Page node in _defaultSelection, so the
   * initial selection refers to nodes of this same model; each call replaces that path.
   */
  protected TreeModel getTemplates()
  {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    TreeModel model = new DefaultTreeModel( root );

    // Kept in a variable so its path can be recorded as the default selection at the end.
    DefaultMutableTreeNode page = new DefaultMutableTreeNode( new PCFEmptyFileTemplate( PCFBundle.message( "NewPCFDialog.Page" ), "Page", "", false ) );

    root.add( page );
    root.add( new DefaultMutableTreeNode( new PCFEmptyFileTemplate( PCFBundle.message( "NewPCFDialog.Popup" ), "Popup", "Popup", false ) ) );
    root.add( new DefaultMutableTreeNode( new PCFEmptyFileTemplate( PCFBundle.message( "NewPCFDialog.Accel_Menu_Actions" ), "AcceleratedMenuActions", "AcceleratedMenuActions", true ) ) );
    root.add( new DefaultMutableTreeNode( new PCFEmptyFileTemplate( PCFBundle.message( "NewPCFDialog.Card_View" ), "CardViewPanel", "CV", true ) ) );
    root.add( new DefaultMutableTreeNode( new PCFEmptyFileTemplate( PCFBundle.message( "NewPCFDialog.Chart_View" ), "ChartPanel", "Chart", true ) ) );
    root.add( new DefaultMutableTreeNode( new PCFEmptyFileTemplate( PCFBundle.message( "NewPCFDialog.Detail_View" ), "DetailViewPanel", "DV", true ) ) );
    root.add( new DefaultMutableTreeNode( new PCFEmptyFileTemplate( PCFBundle.message( "NewPCFDialog.Entry_Point" ), "EntryPoint", "", false ) ) );
    root.add( new DefaultMutableTreeNode( new PCFEmptyFileTemplate( PCFBundle.message( "NewPCFDialog.Exit_Point" ), "ExitPoint", "", false ) ) );
    root.add( new DefaultMutableTreeNode( new PCFEmptyFileTemplate( PCFBundle.message( "NewPCFDialog.Info_Bar" ), "InfoBar", "InfoBar", true ) ) );
    root.add( new DefaultMutableTreeNode( new PCFEmptyFileTemplate( PCFBundle.message( "NewPCFDialog.Input_Set" ), "InputSet", "InputSet", true ) ) );
    root.add( new DefaultMutableTreeNode( new PCFEmptyFileTemplate( PCFBundle.message( "NewPCFDialog.List_View" ), "ListViewPanel", "LV", true ) ) );
    root.add( new DefaultMutableTreeNode( new PCFEmptyFileTemplate( PCFBundle.message( "NewPCFDialog.List_Detail_View" ), "ListDetailPanel", "", false ) ) );
    root.add( new DefaultMutableTreeNode( new PCFEmptyFileTemplate( PCFBundle.message( "NewPCFDialog.Location_Group" ), "LocationGroup", "", false ) ) );
    root.add( new DefaultMutableTreeNode( new PCFEmptyFileTemplate( PCFBundle.message( "NewPCFDialog.Menu_Actions_Set" ), "MenuActions", "MenuActions", true ) ) );
    root.add( new DefaultMutableTreeNode( new PCFEmptyFileTemplate( PCFBundle.message( "NewPCFDialog.Menu_Items" ), "MenuItemSet", "MenuItemSet", true ) ) );
    root.add( new DefaultMutableTreeNode( new PCFEmptyFileTemplate( PCFBundle.message( "NewPCFDialog.Menu_Links_Set" ), "MenuLinks", "MenuLinks", true ) ) );
    root.add( new DefaultMutableTreeNode( new PCFEmptyFileTemplate( PCFBundle.message( "NewPCFDialog.Modal_Cell" ), "ModalCell", "", true ) ) );
    root.add( new DefaultMutableTreeNode( new PCFEmptyFileTemplate( PCFBundle.message( "NewPCFDialog.Navigation_Forward" ), "Forward", "Forward", false ) ) );
    root.add( new DefaultMutableTreeNode( new PCFEmptyFileTemplate( PCFBundle.message( "NewPCFDialog.Navigation_Tree" ), "MenuTree", "MenuTree", false ) ) );
    root.add( new DefaultMutableTreeNode( new PCFEmptyFileTemplate( PCFBundle.message( "NewPCFDialog.Panel_Row" ), "PanelRow", "", false ) ) );
    root.add( new DefaultMutableTreeNode( new PCFEmptyFileTemplate( PCFBundle.message( "NewPCFDialog.Panel_Set" ), "PanelSet", "PanelSet", true ) ) );
    root.add( new DefaultMutableTreeNode( new PCFEmptyFileTemplate( PCFBundle.message( "NewPCFDialog.Popup_Wizard" ), "PopupWizard", "PopupWizard", false ) ) );
    root.add( new DefaultMutableTreeNode( new PCFEmptyFileTemplate( PCFBundle.message( "NewPCFDialog.Row_Set" ), "RowSet", "RowSet", true ) ) );
    root.add( new DefaultMutableTreeNode( new PCFEmptyFileTemplate( PCFBundle.message( "NewPCFDialog.Screen" ), "Screen", "Screen", true ) ) );
    root.add( new DefaultMutableTreeNode( new PCFEmptyFileTemplate( PCFBundle.message( "NewPCFDialog.Search_Panel" ), "SearchPanel", "SearchPanel", false ) ) );
    root.add( new DefaultMutableTreeNode( new PCFEmptyFileTemplate( PCFBundle.message( "NewPCFDialog.Tab_Bar" ), "TabBar", "TabBar", false ) ) );
    root.add( new DefaultMutableTreeNode( new PCFEmptyFileTemplate( PCFBundle.message( "NewPCFDialog.Toolbar_Buttons" ), "ToolbarButtonSet", "ToolbarButtonSet", true ) ) );
    root.add( new DefaultMutableTreeNode( new PCFEmptyFileTemplate( PCFBundle.message( "NewPCFDialog.Wizard" ), "Wizard", "Wizard", false ) ) );
    root.add( new DefaultMutableTreeNode( new PCFEmptyFileTemplate( PCFBundle.message( "NewPCFDialog.Wizard_Steps" ), "WizardStepSet", "WizardStepSet", true ) ) );
    root.add( new DefaultMutableTreeNode( new PCFEmptyFileTemplate( PCFBundle.message( "NewPCFDialog.Wizard_Step_Subgroup" ), "WizardStepGroup", "WizardStepGroup", true ) ) );
    root.add( new DefaultMutableTreeNode( new PCFEmptyFileTemplate( PCFBundle.message( "NewPCFDialog.Worksheet" ), "Worksheet", "Worksheet", false ) ) );

    _defaultSelection = new Object[]{root, page};

    return model;
  }

  /**
   * Returns a new template built with the same arguments as the Page node; it seeds the suffix and
   * mode state before the tree exists.
   */
  private PCFNodeCreatorTemplate getDefaultTemplate()
  {
    return new PCFEmptyFileTemplate( PCFBundle.message( "NewPCFDialog.Page" ), "Page", "", false );
  }

  /**
   * DefaultTreeCellRenderer reads its leaf icon inside the super call, so setting it on each call
   * gives every row the icon for its template's root element type from the rendering kit. Rows
   * whose user object is not a template keep whatever leaf icon was set last.
   */
  private class NewPCFTreeCellRenderer extends DefaultTreeCellRenderer
  {
    @Override
    public Component getTreeCellRendererComponent( JTree tree,
                                                   Object object,
                                                   boolean selected,
                                                   boolean expanded,
                                                   boolean leaf,
                                                   int row,
                                                   boolean hasFocus )
    {
      if( object instanceof DefaultMutableTreeNode )
      {
        Object value = ((DefaultMutableTreeNode)object).getUserObject();
        if( value instanceof PCFNodeCreatorTemplate )
        {
          Class<? extends PLXMLNode> rootType = ((PCFNodeCreatorTemplate)value).getRootElementType();

          setLeafIcon( StudioPCFRenderingKit.instance().getConfigManagerForClass( rootType ).getIcon() );
        }
      }
      return super.getTreeCellRendererComponent( tree, object, selected, expanded, leaf, row, hasFocus );
    }
  }
}
