/*
 * File editor for plugin files, offering a form tab and an XML text tab. The constructor loads the
 * file once only as a check, so an unparsable file fails before any UI exists. On its first call
 * getComponent builds the tabs and then calls reloadModel. reloadModel loads a fresh
 * AppPluginModel, tags it with this editor as its EXECUTOR and hands it to the form on the event
 * dispatch thread. getDocumentContent turns the form's current model back into XML text through
 * modelToString.
 */
package com.elnovio.configcenter.plugins;

import com.google.common.base.Charsets;
import com.elnovio.configcenter.binding.actions.ActionExecutor;
import com.elnovio.configcenter.editor.PureStudioEditor;
import com.elnovio.configcenter.editor.StudioInvalidInputException;
import com.elnovio.configcenter.editor.TextViewer;
import com.elnovio.configcenter.plugins.model.AppPluginModel;
import com.elnovio.configcenter.plugins.xml.Plugin;
import com.elnovio.configcenter.util.JAXBSaveLoadUtil;
import com.elnovio.configcenter.util.MessageDisplay;
import com.elnovio.pl.plugin.schema.PluginNode;
import com.elnovio.pl.system.integration.plugins.PluginNodeParser;
import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileEditor.FileEditorLocation;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.FileEditorStateLevel;
import com.intellij.openapi.fileEditor.NavigatableFileEditor;
import com.intellij.openapi.fileTypes.PlainTextFileType;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;
import com.intellij.ui.components.JBTabbedPane;

import gw.xml.IXMLNodeFormat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import org.jetbrains.annotations.NotNull;

public class PluginsEditor extends PureStudioEditor implements NavigatableFileEditor, DumbAware, ActionExecutor {

  private JBTabbedPane mainPanel;
  private PluginEditorForm editor;
  private TextViewer textViewer;

  private static AppPluginModel loadModel( VirtualFile file ) {
    // Reads the file with JAXB into the Plugin XML class and converts the result into the editable
    // model.
    return ModelConverter.toAppPlugin(JAXBSaveLoadUtil.loadFromFile(file, Plugin.class));
  }

  /**
   * Serializes in three steps: JAXB writes the model as XML text, PluginNodeParser reads that text
   * back as a PluginNode, and the node writes itself in the DIFF_FRIENDLY format.
   */
  public static String modelToString( AppPluginModel model ) {
    final String content = JAXBSaveLoadUtil.saveToString( Plugin.class, ModelConverter.toPlugin( model ) );
    final InputStream is = new ByteArrayInputStream( content.getBytes( Charsets.UTF_8 ) );
    final PluginNode pluginPlNode = PluginNodeParser.parsePlugin( is, null );

    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ApplicationManager.getApplication().runWriteAction( new Runnable() {
      @Override
      public void run() {
        try {
          pluginPlNode.writeTo( bytes, IXMLNodeFormat.DIFF_FRIENDLY );
          bytes.close();
          is.close();
        } catch( IOException e ) {
          MessageDisplay.displayError( e );
        }
      }
    } );

    try {
      return bytes.toString( Charsets.UTF_8.name() );
    } catch( UnsupportedEncodingException e ) {
      MessageDisplay.displayError( e );
      return e.getMessage(); 
    }
  }


  public PluginsEditor( @NotNull Project project, @NotNull VirtualFile file ) {
    super(project, file);
    try {
      // The loaded model is discarded; this call only checks that the file parses.
      loadModel( file );
    } catch( Exception ex ) {
      // The partly built editor is disposed with commit-on-dispose turned off, and the failure is
      // rethrown as StudioInvalidInputException with the parse message, so
      // PluginsEditorProvider.createEditorImpl throws instead of returning an editor.
      setCommitOnDispose( false );
      dispose();

      throw new StudioInvalidInputException( "The plugin file is not valid. \n\n" + ex.getMessage(), ex );
    }
  }

  @org.jetbrains.annotations.NotNull
  @Override
  public JComponent getComponent() {
    // The null check means the UI, the text viewer and the first model load are created once, on
    // the first call.
    if( editor == null ) {
      editor = new PluginEditorForm();

      mainPanel = new JBTabbedPane( JTabbedPane.BOTTOM, JTabbedPane.WRAP_TAB_LAYOUT );
      mainPanel.addTab( PluginsBundle.message( "Tab.Plugin" ), editor.getPanel() );

      textViewer = new TextViewer( project, file );
      Disposer.register( this, textViewer );

      mainPanel.addTab( PluginsBundle.message( "Tab.Xml" ), PlainTextFileType.INSTANCE.getIcon(), textViewer.getComponent() );

      // Has to follow creating the form, because reloadModel passes the model to editor.setModel.
      reloadModel();
    }
    return mainPanel;
  }

  @Override
  public JComponent getPreferredFocusedComponent() {
    // Depends on getComponent having created the form first.
    return editor.getPreferredFocusedComponent();
  }

  @NotNull
  @Override
  public String getName() {
    return "Plugins Editor";
  }

  @NotNull
  @Override
  public FileEditorState getState( @NotNull FileEditorStateLevel fileEditorStateLevel ) {
    return FileEditorState.INSTANCE;
  }

  @Override
  public void setState( @NotNull FileEditorState fileEditorState ) {
  }

  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public void selectNotify() {
  }

  @Override
  public BackgroundEditorHighlighter getBackgroundHighlighter() {
    return null;
  }

  @Override
  public FileEditorLocation getCurrentLocation() {
    return null;
  }

  @Override
  public StructureViewBuilder getStructureViewBuilder() {
    return null;
  }

  @Override
  public boolean canNavigateTo( @NotNull Navigatable navigatable ) {
    return false;
  }

  @Override
  public void navigateTo( @NotNull Navigatable navigatable ) {
  }

  @Override
  public String getDocumentContent() {
    return modelToString(editor.getModel());
  }

  @Override
  protected void reloadModel() {
    final AppPluginModel model = loadModel( file );
    // Tagging the model lets code that looks up EXECUTOR on it send actions to this editor, which
    // implements ActionExecutor.
    model.putUserData( EXECUTOR, this );
    Application app = ApplicationManager.getApplication();
    // Swing components must be changed on the event dispatch thread, so from any other thread the
    // update is queued with invokeLater; the model is final so the queued runnable can capture it.
    if(app.isDispatchThread()) {
      editor.setModel( model );
    } else {
      ApplicationManager.getApplication().invokeLater(new Runnable() {
        @Override
        public void run() {
          editor.setModel( model );
        }
      });
    }
  }

}
