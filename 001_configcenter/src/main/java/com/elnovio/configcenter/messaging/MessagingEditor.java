/*
 * IDE file editor for a messaging configuration XML file, showing a form tab and a raw XML tab.
 * The constructor only checks that the file loads; the UI is built lazily in getComponent, which
 * then calls reloadModel to read the file, attach this editor as the model's ActionExecutor and
 * hand the model to the form on the event thread. getDocumentContent goes the other way, turning
 * the form's current model into XML text through modelToString.
 */
package com.elnovio.configcenter.messaging;

import com.google.common.base.Charsets;
import com.elnovio.configcenter.binding.actions.ActionExecutor;
import com.elnovio.configcenter.editor.PureStudioEditor;
import com.elnovio.configcenter.editor.StudioInvalidInputException;
import com.elnovio.configcenter.editor.TextViewer;
import com.elnovio.configcenter.messaging.model.AppMessagingList;
import com.elnovio.configcenter.messaging.xml.MessagingConfig;
import com.elnovio.configcenter.util.JAXBSaveLoadUtil;
import com.elnovio.configcenter.util.MessageDisplay;
import com.elnovio.pl.system.integration.messaging.config.MessagingConfigParser;
import com.elnovio.pl.system.integration.messaging.schema.MessagingConfigNode;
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
import javax.swing.SwingConstants;

import org.jetbrains.annotations.NotNull;

public class MessagingEditor extends PureStudioEditor implements NavigatableFileEditor, DumbAware, ActionExecutor {
  /**
   * Passed to the JAXB writer as the header comment of every saved file.
   */
  private static final String HEADER_COMMENT =
      new StringBuilder()
          .append( " ==============================================================================\n" )
          .append( "   Messaging Configuration\n" )
          .append( "  ============================================================================== " )
          .toString();

  private MessagingEditorForm editor;
  private JBTabbedPane mainPanel;
  private TextViewer textViewer;

  /**
   * Unmarshals the file with JAXB into MessagingConfig, then converts that into the editable
   * AppMessagingList model; parse errors propagate to the caller.
   */
  private static AppMessagingList loadModel(VirtualFile file) {
    MessagingConfig messagingConfig = JAXBSaveLoadUtil.loadFromFile(file, MessagingConfig.class);
    return MessagingModelConverter.toAppMessagingList(messagingConfig);
  }

  /**
   * Model to XML in three stages: convert to JAXB objects, marshal to a string with the header,
   * then reparse that string with MessagingConfigParser and write the parsed node back out in
   * DIFF_FRIENDLY format.
   */
  public static String modelToString(AppMessagingList model) {
    MessagingConfig messagingConfig = MessagingModelConverter.toMessagingConfig(model);
    String content = JAXBSaveLoadUtil.saveToString(MessagingConfig.class, messagingConfig, HEADER_COMMENT);
    // UTF-8 bytes here match the UTF-8 decoding at the end, so non-ASCII names survive the round
    // trip.
    final InputStream is = new ByteArrayInputStream(content.getBytes(Charsets.UTF_8));
    final MessagingConfigNode messagingConfigNode = MessagingConfigParser.parseMessagingConfig(is);
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // runWriteAction runs the Runnable synchronously, so bytes is fully written before it is
    // decoded below; on an IOException the error is shown and whatever was written so far is
    // returned.
    ApplicationManager.getApplication().runWriteAction(new Runnable() {
      @Override
      public void run() {
        try {
          messagingConfigNode.writeTo(bytes, IXMLNodeFormat.DIFF_FRIENDLY);
          bytes.close();
          is.close();
        } catch (IOException e) {
          MessageDisplay.displayError(e);
        }
      }
    });

    try {
      return bytes.toString(Charsets.UTF_8.name());
    } catch (UnsupportedEncodingException e) {
      MessageDisplay.displayError(e);
      return e.getMessage();
    }
  }

  public MessagingEditor(@NotNull Project project, @NotNull VirtualFile file) {
    super(project, file);

    // The loaded model is thrown away; this call only proves the file parses, so an invalid file
    // is rejected before any UI is built.
    try {
      loadModel(file);
    } catch (Exception e) {
      // Set before dispose() so the flag is already in effect while disposal runs.
      setCommitOnDispose(false);
      dispose();
      throw new StudioInvalidInputException("The messaging config file is not valid. \n\n" + e.getMessage(), e);
    }
  }

  @NotNull
  public JComponent getComponent() {
    // Built once on the first call; later calls return the same tabbed pane.
    if (editor == null) {
      editor = new MessagingEditorForm();
      mainPanel = new JBTabbedPane(SwingConstants.BOTTOM, JTabbedPane.WRAP_TAB_LAYOUT);
      mainPanel.addTab(MessagingBundle.message("Tab.Messaging"), editor.getPanel());

      textViewer = new TextViewer(project, file);
      // Ties the text viewer's lifetime to this editor, so disposing the editor disposes the
      // viewer.
      Disposer.register(this, textViewer);
      mainPanel.addTab(MessagingBundle.message("Tab.Xml"), PlainTextFileType.INSTANCE.getIcon(), textViewer.getComponent());
      // Must follow the creation of editor, because reloadModel dereferences it.
      reloadModel();
    }
    if (mainPanel == null) {
      throw new IllegalStateException("@NotNull method com/elnovio/configcenter/messaging/MessagingEditor.getComponent must not return null");
    }
    return mainPanel;
  }

  /**
   * Requires getComponent to have run first, since that is where editor is created.
   */
  public JComponent getPreferredFocusedComponent() {
    return editor.getPreferredFocusedComponent();
  }

  @NotNull
  public String getName() {
    String result = "Messaging Editor";
    if (result == null) {
      throw new IllegalStateException("@NotNull method com/elnovio/configcenter/messaging/MessagingEditor.getName must not return null");
    }
    return result;
  }

  @NotNull
  public FileEditorState getState(@NotNull FileEditorStateLevel level) {
    // The editor keeps no per-file state: every level gets the shared empty state and setState
    // ignores what it is given.
    FileEditorState result = FileEditorState.INSTANCE;
    if (result == null) {
      throw new IllegalStateException("@NotNull method com/elnovio/configcenter/messaging/MessagingEditor.getState must not return null");
    }
    return result;
  }

  public void setState(@NotNull FileEditorState state) {
  }

  public boolean isValid() {
    return true;
  }

  public void selectNotify() {
  }

  public BackgroundEditorHighlighter getBackgroundHighlighter() {
    return null;
  }

  public FileEditorLocation getCurrentLocation() {
    return null;
  }

  public StructureViewBuilder getStructureViewBuilder() {
    return null;
  }

  public boolean canNavigateTo(@NotNull Navigatable navigatable) {
    return false;
  }

  @Override
  public void navigateTo(@NotNull Navigatable navigatable) {
  }

  @Override
  public String getDocumentContent() {
    // Same precondition as getPreferredFocusedComponent: editor must already exist.
    return modelToString(editor.getMessagingConfig());
  }

  @Override
  protected void reloadModel() {
    final AppMessagingList model = loadModel(file);
    // Lets MessagingActionExecutors resolve any node of this model to this editor, so edits made
    // in the form run through it.
    model.putUserData(ActionExecutor.EXECUTOR, this);
    Application app = ApplicationManager.getApplication();
    // Swing components may only be touched on the event dispatch thread; from any other thread the
    // form update is queued with invokeLater and happens later.
    if (app.isDispatchThread())
      editor.setMessagingConfig(model);
    else
      ApplicationManager.getApplication().invokeLater(new Runnable() {
        @Override
        public void run() {
          editor.setMessagingConfig(model);
        }
      });
  }
}
