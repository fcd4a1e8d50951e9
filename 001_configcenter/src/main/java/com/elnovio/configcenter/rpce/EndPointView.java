/*
 * Editor view for one web service end point file. make finds the end point registered under the
 * editor's module and file name, repairs it when needed, and wraps it in a controller and an
 * EndPointPanel. Edits reach the document through the controller's flushIntoDocument, which runs
 * on commit and on dispose when the document is writable.
 */
package com.elnovio.configcenter.rpce;

import com.elnovio.configcenter.editor.StudioEditor;
import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.view.AbstractView;
import com.elnovio.configcenter.view.ILabel;
import com.elnovio.pl.system.webservices.typeloader.EndPoint;
import com.elnovio.pl.system.webservices.typeloader.IEndPoint;
import com.elnovio.pl.system.webservices.typeloader.SoapRegistry;
import com.elnovio.pl.system.webservices.typeloader.repair.RepairEndPointUtil;

import java.io.IOException;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;

public class EndPointView extends AbstractView implements ILabel
{

  private final WebServiceController _ctrl;

  public static EndPointView make( final StudioEditor editor )
  {
    String wsname = editor.getVirtualFile().getName();
    String moduleName = editor.getModule().getName();
    IEndPoint endPoint = findEndPoint( moduleName, wsname );
    WebServiceController controller = new WebServiceController( editor, moduleName, endPoint );
    EndPointView view = new EndPointView( editor, controller );
    view.init();
    return view;
  }

  private static IEndPoint findEndPoint( String moduleName, String wsname )
  {
    // Matches by exact file name; only EndPoint instances are repaired, and other IEndPoint types
    // are returned as found. With no match a RuntimeException is thrown, which
    // RPCEEditor.createView turns into an invalid-input error.
    List<IEndPoint> endPoints = SoapRegistry.getEndPointsForModule( moduleName );
    for( IEndPoint endpoint : endPoints )
    {
      if( wsname.equals( endpoint.getFileName() ) )
      {
        if( endpoint instanceof EndPoint )
        {
          if( RepairEndPointUtil.needsRepair( endpoint ) )
          {
            RepairEndPointUtil.repair( (EndPoint) endpoint );
          }
        }
        return endpoint;
      }
    }
    throw new RuntimeException( "unable to find webservice in SoapRegistry with name " + wsname );
  }

  public EndPointView( StudioEditor editor, WebServiceController ctrl )
  {
    super( editor, false );
    _ctrl = ctrl;
  }

  protected JComponent generateMainPanel()
  {
    EndPointPanelBase _endPointPanel = new EndPointPanel( this, _ctrl );
    return _endPointPanel;
  }

  @Override
  public void refresh()
  {
    // dispose flushes pending edits before the panel is rebuilt; clearing the flag afterwards lets
    // the next dispose flush again.
    dispose();
    resetMainPanel();
    disposed = false;
    super.refresh();
  }

  public String getDisplayName()
  {
    return _ctrl.getEndPoint().getDisplayName();
  }

  protected void edit()
  {
    _ctrl.acceptForEdit();
  }

  public void commitChanges() throws IOException
  {
    if( getDocument().isWritable() )
    {
      _ctrl.flushIntoDocument();
    }
  }

  public boolean isDirty()
  {
    return false;
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioIcons.WEBSERVICE;
  }

  /**
   * Package-visible so RPCEEditor can set it before reopening the file; once it is true, dispose
   * returns without flushing.
   */
  boolean disposed = false;

  @Override
  public void dispose()
  {
    if( disposed )
    {
      return;
    }
    disposed = true;
    if( getDocument().isWritable() && getProject().isOpen() )
    {
      _ctrl.flushIntoDocument();
    }
  }
}
