/*
 * Edits the Gosu code of an XMLNodePanel owner in an embedded LightweightGosuEditor backed by a
 * generated .gsp virtual file. The constructor builds the editor once. refresh and refreshFromCode
 * copy the owner's code into the editor document. Losing focus, or starting Go To Declaration or
 * Find Usages, writes changed text back through setCode. The editor's PSI file carries a symbol
 * table, a validator and this panel as injected element provider, and all of these are cleared
 * when the editor is disposed. getInjectedFile maps the owner's node back to the injected Gosu PSI
 * inside the host XML file.
 */
package com.elnovio.configcenter.pcf.manager.property;

import com.elnovio.configcenter.pcf.PCFGosuParserConfigurer;
import com.elnovio.configcenter.pcf.PCFLanguageInjector;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.configcenter.property.IPropertyEditor;
import com.elnovio.configcenter.property.PropertiesEditorPanel;
import com.elnovio.configcenter.util.StudioUtilities;
import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.intellij.codeInsight.navigation.actions.GotoDeclarationAction;
import com.intellij.find.actions.FindUsagesAction;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.ex.AnActionListener;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.ReadonlyStatusHandler;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;

import gw.lang.reflect.IPropertyInfo;
import gw.plugin.ij.editors.LightweightGosuEditor;
import gw.plugin.ij.util.IFileAccessRequestor;
import gw.plugin.ij.util.IInjectedElementProvider;
import gw.plugin.ij.util.InjectedElementEditor;
import gw.plugin.ij.util.TypeUtil;
import gw.xml.FileNameAndLineNumber;
import gw.xml.parser2.PLXMLNode;

import java.awt.BorderLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Acts as the IInjectedElementProvider stored on the editor's PSI file, so getInjectedFile is the
 * link from the editor back to the host XML.
 */
public class CodeEditorPanel extends PropertiesEditorPanel implements IInjectedElementProvider {
  /**
   * May be null; in that case the constructor returns before creating the editor, and _editor
   * stays null.
   */
  private XMLNodePanel _owner;
  private LightweightGosuEditor _editor;

  /**
   * Stored on the generated virtual file. The file argument is not used: write access is requested
   * for the owner's real XML file, and the files that are still read-only are returned.
   */
  private IFileAccessRequestor _fileAccessRequestor = new IFileAccessRequestor() {

    @Override
    public VirtualFile[] ensureFilesWritable(VirtualFile file) {
      ReadonlyStatusHandler readonlyStatusHandler = ReadonlyStatusHandler.getInstance(_owner.getProject());
      VirtualFile readonlyVirtualFile = _owner.getVirtualFile();
      ReadonlyStatusHandler.OperationStatus operationStatus =
          readonlyStatusHandler.ensureFilesWritable(new VirtualFile[]{readonlyVirtualFile});

      return operationStatus.getReadonlyFiles();
    }

  };

  public CodeEditorPanel(XMLNodePanel owner) {
    super(owner);

    _owner = owner;
    // The layout is set before the null check, so a panel without an owner is still an empty
    // BorderLayout container.
    setLayout(new BorderLayout());

    if (owner == null) {
      return;
    }

    _editor = createGosuEditor();

    add(_editor.getComponent(), BorderLayout.CENTER);
  }

  /**
   * Wires the editor in a fixed order: name and create the file, attach the access requestor,
   * build the editor, attach the symbol table and validator, register cleanup and listeners,
   * register this panel as provider, and load the owner's code last.
   */
  private LightweightGosuEditor createGosuEditor() {
    final AbstractPCFXMLNode node = _owner.getNode();
    final Project project = _owner.getProject();
    // Joins the first type found for the owner's file, the literal _INJECTED_, the node's location
    // path, and _Code_editor.gsp. For type a.B and path X this gives
    // a.B_INJECTED_X_Code_editor.gsp. get(0) needs at least one type for the file.
    String newFileName = String.format("%s%s%s_%s%s.gsp",
        TypeUtil.getTypesForFile(_owner.getModule(), _owner.getVirtualFile()).get(0),
        "_INJECTED_",
        StudioUtilities.getLocationPath(node),
        "Code",
        "_editor");

    // Created with empty content; the real text arrives through refreshFromCode at the end of this
    // method.
    final VirtualFile virtualFile = StudioUtilities.createGosuVirtualFile(project, _owner.getModule(), newFileName,
        "");

    virtualFile.putUserData(IFileAccessRequestor.FILE_ACCESS_REQUESTOR, _fileAccessRequestor);
    final LightweightGosuEditor editor = new LightweightGosuEditor(project, virtualFile, this, true);

    // Writes back only when the document text differs from the owner's current code, so leaving
    // the editor without edits never calls setCode. getCode must not return null, because toString
    // is called on it.
    final FocusAdapter focusAdapter = new FocusAdapter() {
      public void focusLost(FocusEvent e) {
        if (_owner == null) {
          return;
        }

        Object oldValue = CodeEditorPanel.this._owner.getCode();
        if (oldValue.toString().equals(editor.getDocument().getText())) {
          return;
        }

        CodeEditorPanel.this._owner.setCode(editor.getDocument().getText(), false);
      }
    };

    // Kept on the PSI file under the PCFGosuParserConfigurer keys. refresh later replaces the
    // symbol table when the node may have changed.
    editor.getPsiFile().putUserData(PCFGosuParserConfigurer.SYMBOL_TABLE, PCFLanguageInjector.getSymbolTable(node));
    editor.getPsiFile().putUserData(PCFGosuParserConfigurer.VALIDATOR, PCFLanguageInjector.CODE_VALIDATOR);

    // Tied to the editor's lifetime: it removes the focus listener and clears the five user-data
    // entries this method sets on the virtual file and the PSI file.
    Disposer.register(editor, new Disposable() {
      public void dispose() {
        editor.getContentComponent().removeFocusListener(focusAdapter);
        virtualFile.putUserData(IFileAccessRequestor.FILE_ACCESS_REQUESTOR, null);
        editor.getPsiFile().putUserData(PCFGosuParserConfigurer.SYMBOL_TABLE, null);
        editor.getPsiFile().putUserData(PCFGosuParserConfigurer.VALIDATOR, null);
        editor.getPsiFile().putUserData(InjectedElementEditor.INJECTED_ELEMENT_PROVIDER, null);
      }
    });

    // Passing the editor as the parent disposable removes this listener when the editor is
    // disposed.
    ActionManager.getInstance().addAnActionListener(new AnActionListener() {
      @Override
      public void beforeActionPerformed(AnAction action, DataContext dataContext, AnActionEvent event) {
        // Commit pending edits before navigating away from the editor
        if (action instanceof GotoDeclarationAction || action instanceof FindUsagesAction) {
          // Null is passed as the event because focusLost never reads it.
          focusAdapter.focusLost(null);
        }
      }

      @Override
      public void afterActionPerformed(AnAction action, DataContext dataContext, AnActionEvent event) {
      }

      @Override
      public void beforeEditorTyping(char c, DataContext dataContext) {
      }

    }, editor);

    editor.getContentComponent().addFocusListener(focusAdapter);

    editor.getPsiFile().putUserData(InjectedElementEditor.INJECTED_ELEMENT_PROVIDER, this);

    // Fills the empty document with the owner's code. This runs after the symbol table and
    // validator are attached.
    refreshFromCode(editor.getDocument());

    return editor;
  }

  /**
   * Focuses the editor and selects the offsets from startSelection to selectionEnd. The node and
   * property info are ignored, and no separate property editor exists, so null is returned.
   */
  @Override
  public IPropertyEditor makePropertyEditorActive(PLXMLNode node, IPropertyInfo propertyInfo, int startSelection, int selectionEnd) {
    _editor.getContentComponent().requestFocus();
    _editor.getEditor().getEditor().getSelectionModel().setSelection(startSelection, selectionEnd);
    return null;
  }

  @Override
  public void makePropertyEditorVisible(IPropertyInfo propertyInfo) {

  }

  @Override
  public void refresh() {
    // Skips the refresh while the editor has focus, so uncommitted typing is not overwritten. The
    // text is committed only on focus loss or before navigation.
    if (_owner == null || _editor.getContentComponent().hasFocus()) {
      return;
    }

    // Rebuilds the symbol table from the current node before reloading the text.
    _editor.getPsiFile().putUserData(PCFGosuParserConfigurer.SYMBOL_TABLE, PCFLanguageInjector.getSymbolTable(_owner.getNode()));
    refreshFromCode(_editor.getDocument());
  }

  private void refreshFromCode(final Document document) {
    // Document changes must run inside an application write action. The whole text is replaced by
    // the owner's code.
    ApplicationManager.getApplication().runWriteAction(
        new Runnable() {
          @Override
          public void run() {
            document.setText(_owner.getCode());
          }
        });
  }

  /**
   * Finds the XML tag at the node's recorded line and column, takes its Code text, and returns
   * that text's injected PSI. Returns null when there is no node, no Code text, on cancellation
   * (silently), or on any other exception (which is printed).
   */
  public PsiFile getInjectedFile() {
    try {
      PLXMLNode node = _owner.getNode();
      if (node == null) {
        return null;
      }
      FileNameAndLineNumber position = node.getLocation();

      PsiElement currentLocation =
          StudioUtilities.findPsiElementByLocation(_owner.getVirtualFile(), position.getLineNumber(),
              position.getColumnNumber(), _owner.getProject());
      XmlTag tag = PsiTreeUtil.getParentOfType(currentLocation, XmlTag.class);
      PsiElement element = InjectedElementEditor.getHostInjectionXMLText(tag, "Code");
      return element == null ? null : InjectedElementEditor.getInjectionPsiElement(_owner.getProject(), element);
    } catch (ProcessCanceledException e) {

    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  public LightweightGosuEditor getEditor() {
    return _editor;
  }
}
