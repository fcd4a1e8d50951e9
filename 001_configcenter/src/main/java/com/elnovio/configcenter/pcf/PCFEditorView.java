/*
 * Hosts an editable PCF node tree as an editor view with two bottom tabs: the visual builder from
 * PCFBuilder and an XML text viewer for the same file. A type-system listener reruns verification
 * when the root's type or the whole type system refreshes. Each verification run then notifies
 * every open PCF view and repaints the active one. Switching the view off saves the properties
 * tool window's tab and child selection, and switching it back on restores them. Commits write the
 * root's parent PCFNode into the file's document and save it, either on request or on dispose;
 * clipboard and edit actions are delegated to the builder.
 */
package com.elnovio.configcenter.pcf;

import com.google.common.collect.Lists;
import com.elnovio.configcenter.editor.StudioEditor;
import com.elnovio.configcenter.editor.TextViewer;
import com.elnovio.configcenter.pcf.manager.property.ChildListEditorPanel;
import com.elnovio.configcenter.pcf.manager.property.DefaultPCFChildrenPropertiesPane;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.configcenter.properties.PropertiesUIHelper;
import com.elnovio.configcenter.settings.StudioSettings;
import com.elnovio.configcenter.util.MessageDisplay;
import com.elnovio.configcenter.util.StudioUtilities;
import com.elnovio.configcenter.util.undo.AtomicUndoManager;
import com.elnovio.configcenter.view.AbstractView;
import com.elnovio.configcenter.view.IView;
import com.elnovio.pl.web.config.PCFVerificationService;
import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.elnovio.pl.web.schema.current.PCFNode;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileTypes.PlainTextFileType;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.ui.components.JBTabbedPane;
import com.intellij.ui.content.Content;
import com.intellij.usages.UsageView;

import gw.lang.reflect.AbstractTypeSystemListener;
import gw.lang.reflect.IType;
import gw.lang.reflect.RefreshRequest;
import gw.lang.reflect.TypeSystem;
import gw.pl.util.ExceptionUtil;
import gw.plugin.ij.util.FileUtil;

import java.awt.BorderLayout;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NonNls;

public class PCFEditorView extends AbstractView implements ClipboardOwner, IUndoableEditor {

  private PCFBuilder _pcfBuilder;
  private AtomicUndoManager _undoMgr;
  private AbstractPCFXMLNode _rootNode;
  /**
   * Title of the properties tool window, saved on deactivation and passed to showTab on the next
   * activation.
   */
  private String _activePropsTab;
  /**
   * Child index saved from a children properties pane; it is only restored when greater than -1.
   */
  private int _propsTabChildSelection;
  private AbstractTypeSystemListener _typeSystemListener;
  /**
   * Cleared through setCommitOnDispose(false) to stop dispose from writing the tree back.
   */
  private AtomicBoolean commitOnDispose = new AtomicBoolean(true);
  /**
   * Last state given to activateUI, used to skip repeated calls with the same state.
   */
  private AtomicBoolean activated = new AtomicBoolean(false);
  private TextViewer textViewer;

  public PCFEditorView(StudioEditor editor, AbstractPCFXMLNode rootNode) {
    super(editor, false);
    _rootNode = rootNode;
    // All UI building happens here, so with a null root the view stays empty.
    init();
  }

  public PCFBuilder getEditor() {
    return _pcfBuilder;
  }

  public static PCFEditorView getActivePCFEditor() {
    IView ae = StudioUtilities.getActiveView();
    if (ae instanceof PCFEditorView) {
      return (PCFEditorView) ae;
    }
    return null;
  }

  @Override
  public void init() {
    // With no root, the builder, undo manager and text viewer stay null; activateUI and dispose
    // check _rootNode for this case.
    if (_rootNode == null) {
      // Closing is deferred with invokeLater so it does not run in the middle of building this
      // view.
      ApplicationManager.getApplication().invokeLater(new Runnable() {
        public void run() {
          FileEditorManager.getInstance(getProject()).closeFile(getVirtualFile());
          Messages.showMessageDialog(getProject(), PCFBundle.message("Error.MultipleModesInOneFile"), "Warning", Messages.getWarningIcon());
        }
      });
      return;
    }

    // Starts with an empty undo history for the freshly loaded tree.
    _undoMgr = new AtomicUndoManager();
    _undoMgr.discardAllEdits();

    _pcfBuilder = new PCFBuilder(this, _rootNode);
    setLayout(new BorderLayout());
    JBTabbedPane folder = new JBTabbedPane(SwingConstants.BOTTOM, JTabbedPane.WRAP_TAB_LAYOUT);
    folder.addTab(PCFBundle.message("Tab.PCF"), _pcfBuilder.getView());
    textViewer = new TextViewer(getProject(), getVirtualFile());
    folder.addTab(PCFBundle.message("Tab.Xml"), PlainTextFileType.INSTANCE.getIcon(), textViewer.getComponent());
    add(folder, BorderLayout.CENTER);

    _typeSystemListener = new AbstractTypeSystemListener() {

      public void refreshedTypes(RefreshRequest request) {
        for (String type : request.types) {
          // Compares against the root's type name for each refreshed type, so a name listed twice
          // triggers two verifications.
          if (type.equals(_rootNode.getTypeName())) {
            fireVerification();
          }
        }
      }

      public void refreshed() {
        fireVerification();
      }
    };
    // The listener is kept in a field so dispose can remove this same instance.
    TypeSystem.addTypeLoaderListenerAsWeakRef(_typeSystemListener);
  }

  @Override
  protected JComponent generateMainPanel() {
    // Returns null because init adds the tabbed pane to this component directly.
    return null; //awt component generated
  }

  /**
   * Verifies the backing file using the root's id attribute and the current settings, with an
   * empty list as the third argument.
   */
  void fireVerification() {
    boolean limitSecondPassVerification = StudioSettings.getInstance().isLimitSecondPassVerification();
    int sectionInclusionLimit = StudioSettings.getInstance().getSectionInclusionLimit();
    PCFVerificationService.instance().verify(
        getIOFile(), _rootNode.getAttributeValue("id"), Lists.<String>newArrayList(),
        limitSecondPassVerification, sectionInclusionLimit, new Runnable() {
          @Override
          public void run() {
            // The completion callback hands UI work to the event dispatch thread before touching
            // any views.
            SwingUtilities.invokeLater(new Runnable() {
              @Override
              public void run() {
                // Every open PCF view is told, not just this one, since one file's verification
                // can change results shown in others.
                for (IView view : StudioUtilities.getOpenViews(getProject())) {
                  if (view instanceof PCFEditorView) {
                    ((PCFEditorView) view).verificationResultsUpdated();
                  }
                }

                PCFEditorView activePCFEditor = getActivePCFEditor();
                if (activePCFEditor != null) {
                  activePCFEditor.repaint();
                }
              }
            });
          }
        }
    );
  }

  @Override
  public void activateUI(boolean bActivate) {
    // Repeated calls with the same state return early, so a second deactivation does not overwrite
    // the saved tab.
    if (activated.get() == bActivate) {
      return;
    }
    activated.set(bActivate);

    // The activation flag is recorded even for an empty view, but nothing else is done.
    if (_rootNode == null) {
      return;
    }

    ToolWindow propertiesToolWindow = PropertiesUIHelper.getPropertiesToolWindow(getProject());
    if (bActivate) {
      getEditor().refreshToolbox();
      getEditor().requestFocus();
      XMLNodePanel selectedNodePanel = _pcfBuilder.getSelectedNodePanel();
      if (selectedNodePanel != null && propertiesToolWindow != null) {
        PropertiesUIHelper.showProperties(selectedNodePanel);

        // try to reselect prop tab
        String p = _activePropsTab;
        // Child selection is restored only if showTab reports the saved tab could be shown again.
        if (p != null && _pcfBuilder.showTab(p)) {
          ToolWindow tw = propertiesToolWindow;
          Content content = tw.getContentManager().getSelectedContent();
          int childSelection = _propsTabChildSelection;
          if (childSelection > -1) {
            JComponent comp = content == null ? null : content.getComponent();
            if (comp instanceof DefaultPCFChildrenPropertiesPane) {
              ((ChildListEditorPanel) ((DefaultPCFChildrenPropertiesPane) comp).getPropertiesEditorPanel()).selectChild(childSelection);
            }
            // Focus returns to the builder after the properties pane's selection changes.
            _pcfBuilder.getView().requestFocus();
          }
        }
      }

      // Shared sections and labels are refreshed on each activation.
      getEditor().refreshSharedSections();
      getEditor().refreshLabels();
    }
    else {
      ToolWindow tw = propertiesToolWindow;
      if (tw == null) {
        return;
      }

      Content content = tw.getContentManager().getSelectedContent();
      // The tab and child index are captured before closeProperties, because closing would lose
      // them.
      _activePropsTab = tw.getTitle();
      JComponent comp = content == null ? null : content.getComponent();
      if (comp instanceof DefaultPCFChildrenPropertiesPane) {
        _propsTabChildSelection = ((ChildListEditorPanel) ((DefaultPCFChildrenPropertiesPane) comp).getPropertiesEditorPanel()).getSelectedChildIndex();
      }

      PropertiesUIHelper.closeProperties(getProject());
    }
  }

  String getTypeName() {
    return _rootNode.getTypeName();
  }

  public void refresh() {
    // Passes the current root to the builder again and then clears the undo history.
    setRootNode(_rootNode);
    _undoMgr.discardAllEdits();
  }

  public AbstractPCFXMLNode getRootNode() {
    return _rootNode;
  }

  void setRootNode(AbstractPCFXMLNode rootNode) {
    _rootNode = rootNode;
    if (_pcfBuilder != null) {
      _pcfBuilder.setRootNode(_rootNode);
    }
  }

  public boolean isDirty() {
    // Always reports clean; changes are written by commitChanges instead of through a dirty flag.
    return false;
  }

  public void commitChanges() {
    commitChanges(true);
  }

  public void commitChanges(final boolean closeProperties) {
    // For a file that is not editable, nothing is written; the type system is only told that the
    // file's resource has refreshed.
    if (!PCFFileController.instance().isEditable(getVirtualFile())) {
      TypeSystem.refreshed(FileUtil.toIResource(getVirtualFile()));
      return;
    }
    try {
      if (closeProperties) {
        // Passing false closes the properties window without remembering its tab.
        PropertiesUIHelper.closeProperties(getProject(), false); // do not remember prop tab
      }
      // Injected-language caches for the file's PSI are dropped before the document text is
      // replaced.
      InjectedLanguageManager.getInstance(getProject()).dropFileCaches(PsiDocumentManager.getInstance(getProject()).getPsiFile(getDocument()));
      getStudioEditor().updateDocument(new Runnable() {
        @Override
        public void run() {
          // Saves the root's parent, which is cast to PCFNode, so the root is expected to sit
          // under a PCFNode, as PCFEmptyFileTemplate builds it.
          PCFFileController.instance().saveResource((PCFNode) _rootNode.getParent(), getVirtualFile());
        }
      });

      // The document is saved to disk, and the PSI is committed only while the project is still
      // open.
      FileDocumentManager.getInstance().saveDocument(getDocument());
      if (getProject().isOpen()) {
        // Push psi updates to the psi manager
        PsiDocumentManager.getInstance(getProject()).commitDocument(getDocument());
      }
    }
    catch (Throwable t) {
      // Any Throwable is rethrown unchecked, so a failed step stops the rest of the commit.
      ExceptionUtil.throwUnchecked(t);  // commit will not complete if exception occurred
    }
  }

  public File getIOFile() {
    return VfsUtil.virtualToIoFile(getVirtualFile());
  }

  public JComponent getComponent() {
    return this;
  }

  public void dispose() {
    if (textViewer != null) {
      textViewer.dispose();
    }

    // With no root or a file no longer on disk, only the listener is removed and nothing is
    // committed.
    if (_rootNode == null || !LocalFileSystem.getInstance().exists(getVirtualFile())) {
      if (_typeSystemListener != null) {
        TypeSystem.removeTypeLoaderListener(_typeSystemListener);
      }
      return;
    }

    // The undo history is discarded before the final commit on close.
    if (getProject().isOpen() && getCommitOnDispose()) {
      _undoMgr.discardAllEdits();
      commitChanges();
    }
    TypeSystem.removeTypeLoaderListener(_typeSystemListener);
  }

  public String getDisplayName() {
    return "display name stub";
  }

  public Icon getIcon(int iSize) {
    return null;
  }

  public boolean canClipCut(Clipboard c) {
    // Cut is refused for the root panel but copy allows any selection; duplicate and delete below
    // follow the same split.
    return _pcfBuilder.getSelectedNodePanel() != null && _pcfBuilder.getSelectedNodePanel() != _pcfBuilder.getRootController();
  }

  public boolean canClipCopy(Clipboard c) {
    return _pcfBuilder.getSelectedNodePanel() != null;
  }

  public boolean canClipPaste(Clipboard c) {
    // Paste is always enabled; clipPaste reports bad clipboard content itself.
    return true;
  }

  public boolean canDuplicate() {
    return _pcfBuilder.getSelectedNodePanel() != null && _pcfBuilder.getSelectedNodePanel() != _pcfBuilder.getRootController();
  }

  public boolean canDelete() {
    return _pcfBuilder.getSelectedNodePanel() != null;
  }

  public void clipCut(Clipboard c) {
    String s = _pcfBuilder.doCut();
    if (s != null) {
      // This view registers as clipboard owner; its lostOwnership does nothing.
      c.setContents(new StringSelection(s), this);
    }
  }

  public void clipCopy(Clipboard c) {
    String s = _pcfBuilder.doCopy();
    if (s != null) {
      c.setContents(new StringSelection(s), this);
    }
  }

  public void clipPaste(Clipboard c) {
    try {
      // A clipboard without text, or a failure inside doPaste, ends in the same error message.
      String content = (String) c.getData(DataFlavor.stringFlavor);
      _pcfBuilder.doPaste(content);
    } catch (Exception e) {
      MessageDisplay.displayError(PCFBundle.message("PCFEditorView.The_contents_of_the_clipboard_can_no"));
    }
  }

  public void duplicate() {
    _pcfBuilder.doDuplicate();
  }

  public void delete() {
    _pcfBuilder.doDelete();
  }

  public AtomicUndoManager getUndoManager() {
    return _undoMgr;
  }

  public PCFBuilder getPCFEditor() {
    return _pcfBuilder;
  }

  /**
   * Called by fireVerification on every open PCF view; an empty view has no builder and ignores
   * it.
   */
  public void verificationResultsUpdated() {
    if (_pcfBuilder != null ) {
      _pcfBuilder.verificationResultsUpdated();
    }
  }

  public void lostOwnership(Clipboard clipboard, Transferable contents) {
  }

  public boolean shouldEdit() {
    return PCFFileController.instance().acceptEdit(getProject(), getVirtualFile());
  }

  public void setXMLNode(AbstractPCFXMLNode pcfNode) {
    // Unlike setRootNode, this changes only the builder's root and leaves _rootNode as it was.
    _pcfBuilder.setRootNode(pcfNode);
  }

  private boolean getCommitOnDispose() {
    return commitOnDispose.get();
  }

  public void setCommitOnDispose(boolean commit) {
    commitOnDispose.set(commit);
  }

  protected IType getITypeByPsiClass(PsiClass psiClass) {
    // The module is pushed so the type name resolves in this view's module, and the finally block
    // pops it even if lookup throws.
    TypeSystem.pushModule(getModule());
    try {
      String fqn = PCFUtil.getTypeNameFromId(psiClass.getName());
      return TypeSystem.getByFullNameIfValid(fqn);
    }
    finally {
      TypeSystem.popModule(getModule());
    }
  }

  @Override
  public Object getData(@NonNls String dataId) {
    // Usage-target requests are answered from this view; every other data id goes to the
    // superclass.
    if (UsageView.USAGE_TARGETS_KEY.is(dataId)) {
      return calculateUsageTargets();
    }
    return super.getData(dataId);
  }

}
