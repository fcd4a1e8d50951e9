/*
 * Ties one web-service endpoint, the module it belongs to and the editor showing its XML file
 * together, so UI panels can push edits into the document and run a WSDL fetch. Edits go one way:
 * flushIntoDocument serializes the endpoint object and replaces the editor's document text inside
 * a write action. listenFocus makes that happen whenever a component loses focus. fetch runs the
 * endpoint's fetchAndSaveWSDLGraph for the module inside a named command. acceptForEdit and
 * acceptForEditResources ask the platform to make the XML file, or the WSDL and its resource
 * files, writable before any change.
 */
package com.elnovio.configcenter.rpce;

import com.google.common.base.Charsets;
import com.google.common.collect.Lists;
import com.elnovio.configcenter.editor.StudioEditor;
import com.elnovio.pl.system.webservices.typeloader.EndPoint;
import com.elnovio.pl.system.webservices.typeloader.EndPointSettings;
import com.elnovio.pl.system.webservices.typeloader.IEndPoint;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.command.UndoConfirmationPolicy;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.ReadonlyStatusHandler;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import gw.xml.IXMLNodeFormat;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;

import org.apache.commons.lang.ObjectUtils;

public class WebServiceController
{
  /**
   * Shared logger, used here when a WSDL path cannot be turned into a URL.
   */
  protected final static Logger LOG = Logger.getInstance( WebServiceController.class );
  private final String module;
  private final IEndPoint endPoint;
  private final StudioEditor editor;

  public WebServiceController( StudioEditor editor, String module, IEndPoint endPoint )
  {
    this.module = module;
    this.endPoint = endPoint;
    this.editor = editor;
  }

  public VirtualFile getXmlFile()
  {
    return editor.getVirtualFile();
  }

  public Project getProject()
  {
    return editor.getProject();
  }

  public StudioEditor getEditor()
  {
    return editor;
  }

  /**
   * Returns true without prompting when the endpoint has no WSDL file for this module or the path
   * cannot become a URL. Otherwise it collects the WSDL's virtual file, if the VFS knows it, and
   * every child of the matching resources directory, then asks the platform to make them writable;
   * false means the request was refused.
   */
  public boolean acceptForEditResources()
  {
    VirtualFile xmlFile = getXmlFile();
    File wsdlFile = endPoint.getWSDLFile( module );
    if( wsdlFile == null )
    {
      return true;
    }

    List<VirtualFile> files = Lists.newArrayList();
    URL wsdlUrl = getUrl( wsdlFile );
    if( wsdlUrl == null )
    {
      return true;
    }

    VirtualFile virtualWSDL = VfsUtil.findFileByURL( wsdlUrl );
    if( virtualWSDL != null )
    {
      files.add( virtualWSDL );
    }

    // The resources directory's name comes from the WSDL location, but it is looked up as a
    // sibling of the XML file, not beside the WSDL.
    File ioResourcesDirectory = EndPoint.getResourcesDirectory( wsdlFile );
    VirtualFile parentDir = xmlFile.getParent();
    if( parentDir != null )
    {
      VirtualFile resourcesDir = parentDir.findChild( ioResourcesDirectory.getName() );
      if( resourcesDir != null )
      {
        files.addAll( Arrays.asList( resourcesDir.getChildren() ) );
      }
    }
    // The array can be empty here when neither the WSDL nor the resources directory is found in
    // the VFS.
    return ReadonlyStatusHandler.ensureFilesWritable( getProject(), files.toArray( new VirtualFile[files.size()] ) );
  }

  /**
   * Goes through toURI so the path gets file-URL escaping; a failure is logged and mapped to null,
   * which the caller treats as nothing to check.
   */
  private URL getUrl( File wsdlFile )
  {
    try
    {
      return wsdlFile.toURI().toURL();
    }
    catch( MalformedURLException e )
    {
      LOG.error( e );
      return null;
    }
  }

  public boolean acceptForEdit()
  {
    return ReadonlyStatusHandler.ensureFilesWritable( getProject(), getXmlFile() );
  }

  public IEndPoint getEndPoint()
  {
    return endPoint;
  }

  /**
   * Linear scan over the settings. ObjectUtils.equals lets a null env or server match settings
   * whose value is null; for example, settingsExist(null, "a") finds an entry with no env and
   * server "a".
   */
  public boolean settingsExist( String env, String server )
  {
    for( EndPointSettings settings : endPoint.getSettingsList() )
    {
      if( ObjectUtils.equals( env, settings.getEnv() ) && ObjectUtils.equals( server, settings.getServer() ) )
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Replaces the whole document text with the endpoint written in diff-friendly format and decoded
   * as UTF-8. It runs as a write action because document changes need one. A read-only document is
   * silently left unchanged, and an IOException from writeTo is rethrown unchecked.
   */
  public void flushIntoDocument()
  {
    ApplicationManager.getApplication().runWriteAction( new Runnable()
    {
      @Override
      public void run()
      {
        if( !editor.getDocument().isWritable() )
        {
          return;
        }
        try {
          ByteArrayOutputStream out = new ByteArrayOutputStream();
          endPoint.writeTo( out, IXMLNodeFormat.DIFF_FRIENDLY );

          Document document = editor.getDocument();
          document.setText( out.toString( Charsets.UTF_8.name() ) );
        }
        catch (IOException e) {
          throw new RuntimeException(e);
        }
      }
    } );
  }

  /**
   * Wraps the fetch in a command named after the XML file, with undo confirmation requested; any
   * exception is shown in an error dialog rather than propagated to the caller.
   */
  public void fetch()
  {
    CommandProcessor.getInstance().executeCommand( getProject(), new Runnable()
    {
      @Override
      public void run()
      {
        ApplicationManager.getApplication().runWriteAction( new Runnable()
        {
          @Override
          public void run()
          {
            try
            {
              endPoint.fetchAndSaveWSDLGraph( module );
            }
            catch( Exception e )
            {
              Messages.showErrorDialog( e.getMessage(), RPCBundle.message( "Dialog.FetchError" ) );
            }
          }
        } );
      }
    }, RPCBundle.message( "Dialog.GenerateWSDLfor" ) + " " + getXmlFile().getName(), null, UndoConfirmationPolicy.REQUEST_CONFIRMATION );
  }

  public void flushAndFetch()
  {
    // Flushing first puts the endpoint's current state into the document before the fetch command
    // runs.
    flushIntoDocument();
    fetch();
  }

  public String getModule()
  {
    return module;
  }

  /**
   * Each focus loss on the component triggers a full flush, so edits reach the document when the
   * user moves away from the field.
   */
  public void listenFocus( JComponent c )
  {
    c.addFocusListener( new FocusAdapter()
    {
      @Override
      public void focusLost( FocusEvent e )
      {
        flushIntoDocument();
      }
    } );
  }
}
