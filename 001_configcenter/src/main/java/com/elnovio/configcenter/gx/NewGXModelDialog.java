/*
 * A modal dialog asks the user to pick one type from every type name the type system reports for a
 * module, and to name a new model file with the ".gx" extension in a given folder. The constructor
 * stores the module and folder before it calls configUi, and getTypeNames reads _module. Picking a
 * type fills the name field with that type's last name segment plus "Model", and the user may then
 * edit it. setOk refuses an empty name or one whose file already exists, and callers read the
 * outcome through getModelName and getEntity.
 */
package com.elnovio.configcenter.gx;

import com.elnovio.configcenter.dialog.TypeSelectionListener;
import com.elnovio.configcenter.dialog.TypeSelectionPane;
import com.elnovio.configcenter.util.MessageDisplay;
import com.elnovio.configcenter.view.AbstractOkCancelDialog;
import com.intellij.openapi.vfs.VirtualFile;

import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IModule;
import gw.plugin.ij.util.ExecutionUtil;
import gw.plugin.ij.util.SafeCallable;
import gw.plugin.ij.util.UIUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.HeadlessException;
import java.io.File;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;

import org.apache.commons.lang.StringUtils;

public class NewGXModelDialog extends AbstractOkCancelDialog
{
  /**
   * Created in createCenterPanel, so getEntity depends on the panel having been built first.
   */
  private TypeSelectionPane _typePane;
  private final IModule _module;
  /**
   * Target folder for the new model, which setOk uses to look for an existing "<name>.gx" file.
   */
  private VirtualFile _folder;
  private JTextField _modelName;

  public NewGXModelDialog( IModule module, VirtualFile folder ) throws HeadlessException
  {
    super( UIUtil.getFrame( null ), GXBundle.message("NewGXModelDialog.Title"), true );
    _module = module;
    _folder = folder;
    configUi();
  }

  protected JComponent createCenterPanel()
  {
    final JPanel panel = new JPanel( new BorderLayout() );

    Box centerBox = new Box( BoxLayout.PAGE_AXIS );
    // Passes the full list of type names to the pane, and the anonymous subclass swaps in a
    // renderer that splits each qualified name into two parts.
    _typePane = new TypeSelectionPane( getTypeNames(), true )
    {
      protected ListCellRenderer getListCellRenderer()
      {
        return new ListCellRenderer()
        {
          @Override
          public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus )
          {
            // For "a.b.Claim" the row shows a bold "Claim" followed by a gray "(a.b)". A name with
            // no dot shows the whole name followed by "()".
            String qname = value.toString();
            String html = "<html><b>" + getRelativeName( qname ) + "</b> <font color='gray'>(" + getNamespace( qname ) + ")</font></html>";
            // Builds a fresh DefaultListCellRenderer for every cell and passes false for
            // cellHasFocus, so rows never get the focus border.
            return new DefaultListCellRenderer().getListCellRendererComponent( list, html, index, isSelected, false );
          }
        };
      }
    };
    // BoxLayout lines children up by alignmentX, so the pane has to match the left alignment of
    // the label above it.
    _typePane.setAlignmentX( JPanel.LEFT_ALIGNMENT );

    centerBox.add( new JLabel( GXBundle.message( "NewGXModelDialog.Entity" ) ) );
    centerBox.add( _typePane );

    panel.add( centerBox, BorderLayout.CENTER );

    Box southBox = Box.createVerticalBox();
    // Adds 5 pixels above and below the name section to separate it from the type list.
    southBox.setBorder( BorderFactory.createEmptyBorder( 5, 0, 5, 0 ) );
    JLabel label = new JLabel( GXBundle.message( "NewGXModelDialog.ModelName" ) );
    label.setAlignmentX( JPanel.LEFT_ALIGNMENT );
    southBox.add( label );
    _modelName = new JTextField();
    _modelName.setAlignmentX( JPanel.LEFT_ALIGNMENT );
    southBox.add( _modelName );
    panel.add( southBox, BorderLayout.SOUTH );

    _typePane.addSelectionListener(
      new TypeSelectionListener()
      {
        @Override
        public void typeSelected( String fullyQualifiedTypeName )
        {
          // A null name leaves the current text in place. A selected "a.b.Claim" fills in
          // "ClaimModel", replacing anything the user typed.
          if( fullyQualifiedTypeName != null )
          {
            _modelName.setText( getRelativeName( fullyQualifiedTypeName ) + "Model" );
          }
        }
      } );

    return panel;
  }

  /**
   * Returns the text after the last dot, or the whole string if there is no dot. "a.b.C" gives
   * "C", and "a.b." gives "".
   */
  private String getRelativeName( String qname )
  {
    int idx = qname.lastIndexOf( '.' );
    String relativeName;
    if( idx < 0 )
    {
      relativeName = qname;
    }
    else
    {
      relativeName = qname.substring( idx + 1 );
    }
    return relativeName;
  }
  /**
   * Returns the text before the last dot, or "" if there is no dot. "a.b.C" gives "a.b".
   */
  private String getNamespace( String qname )
  {
    int idx = qname.lastIndexOf( '.' );
     String namespace;
     if( idx < 0 )
     {
       namespace = "";
     }
     else
     {
       namespace = qname.substring( 0, idx );
     }
     return namespace;
  }

  /**
   * Passes a SafeCallable built with _module to ExecutionUtil.execute and returns whatever that
   * call returns from TypeSystem.getAllTypeNames.
   */
  private Collection<? extends CharSequence> getTypeNames()
  {
    return ExecutionUtil.execute( new SafeCallable<Collection<? extends CharSequence>>( _module )
    {
      @Override
      public Collection<? extends CharSequence> execute() throws Exception
      {
        return TypeSystem.getAllTypeNames();
      }
    } );
  }

  @Override
  protected void setInitialSize()
  {
    super.setInitialSize();
    // Keeps the height the superclass picked and sets the width to 600 pixels.
    setSize(600, getHeight());
  }

  @Override
  public boolean setOk( boolean bOk )
  {
    // On either failure it shows an error and returns false without calling super.setOk.
    // StringUtils.isEmpty treats only null and "" as empty.
    String modelName = getModelName();
    if( StringUtils.isEmpty( modelName ) )
    {
      MessageDisplay.displayError( GXBundle.message( "NewGXModelDialog.Error.MissingModelName" ) );
      return false;
    }

    // Name "Claim" in folder /x checks for /x/Claim.gx directly on disk with java.io.File.
    File file = new File( _folder.getPath(), modelName + ".gx" );
    if( file.exists() )
    {
      MessageDisplay.displayError( GXBundle.message( "NewGXModelDialog.Error.DuplicateModelName" ) );
      return false;
    }

    return super.setOk( bOk );
  }

  public String getModelName()
  {
    return _modelName.getText();
  }

  /**
   * Hands back whatever type the selection pane currently holds.
   */
  public IType getEntity()
  {
    return _typePane.getType();
  }
}
