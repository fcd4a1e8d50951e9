/*
 * Backs the graphical editor for PCF files in the IDE. createView parses the file into a PCF node
 * tree under the file's module and wraps its single top element in a PCFEditorView. A document
 * change is handled by closing and later reopening the file, which rebuilds the view. navigateTo
 * and getGosuEditorAt map a position in the XML text to a node in the view's tree and select it.
 * For an attribute or code node, getGosuEditorAt also activates the matching editor in the
 * properties tool window and hands back its IntelliJ Editor.
 */
package com.elnovio.configcenter.pcf;

import com.elnovio.configcenter.editor.StudioEditor;
import com.elnovio.configcenter.editor.StudioInvalidInputException;
import com.elnovio.configcenter.pcf.manager.property.CodeEditorPanel;
import com.elnovio.configcenter.properties.PropertiesUIHelper;
import com.elnovio.configcenter.property.IPropertyEditor;
import com.elnovio.configcenter.property.PropertiesEditorPanel;
import com.elnovio.configcenter.property.PropertiesPane;
import com.elnovio.configcenter.property.PropertyCellEditor;
import com.elnovio.configcenter.util.StudioUtilities;
import com.elnovio.configcenter.view.IView;
import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.elnovio.pl.web.schema.current.AbstractTopElementNode;
import com.elnovio.pl.web.schema.current.CodeNode;
import com.elnovio.pl.web.schema.current.PCFNode;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.impl.EditorComponentImpl;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.content.ContentManager;

import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IModule;
import gw.plugin.ij.util.ExceptionUtil;
import gw.plugin.ij.util.FileUtil;
import gw.plugin.ij.util.XmlLocation;
import gw.xml.parser2.PLXMLNode;

import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public class PCFFileEditor extends StudioEditor {

  public PCFFileEditor(Project project, VirtualFile file) {
    super(project, file, PCFFileEditorProvider.ID);
  }

  @Override
  protected IView createView() {
    // The module is pushed so types met while loading resolve against this file's module. The
    // finally block pops it, so the stack stays balanced even when parsing throws.
    IModule module = getModule();
    TypeSystem.pushModule(module);
    try {
      PCFNode pcfNode = PCFFileController.instance().loadPCFNodeFromFile(getVirtualFile());
      List<AbstractTopElementNode> topElements = pcfNode.getTopElements();
      // With zero or several top elements the view gets a null root. getGosuEditorAt then returns
      // null at its root check.
      AbstractTopElementNode rootNode = topElements.size() == 1 ? topElements.get(0) : null;
      return new PCFEditorView(this, rootNode);
    } catch (Exception e) {
      // Failure disposes the editor before rethrowing. The message joins the file name with the
      // collected exception messages so the user sees why parsing failed.
      e.printStackTrace();
      dispose();
      String error = ExceptionUtil.collectMessage(e);
      throw new StudioInvalidInputException(getVirtualFile().getName() + " is not a valid PCF file. " + '\n' + error, e);
    } finally {
      TypeSystem.popModule(module);
    }
  }

  @Override
  protected void refreshUI(DocumentEvent event) {
    // The file and manager are captured now because the reopen runs later on the UI thread, after
    // the current document event finishes.
    final VirtualFile file = getVirtualFile();
    final FileEditorManager manager = FileEditorManager.getInstance(getProject());
    ApplicationManager.getApplication().invokeLater(new Runnable() {
      public void run() {
        ((PCFEditorView) getView()).setCommitOnDispose(false);
        manager.closeFile(file);
        manager.openFile(file, true);
      }
    });
  }

  @Override
  public void explicitSave() {
    // An explicit save only flushes property cell edits that have not been persisted yet.
    PropertyCellEditor.saveUnpersistedEdits();
  }

  @Override
  public void navigateTo(@NotNull Navigatable navigatable) {
    // An OpenPCFFileDescriptor already carries the target node, so it is selected directly. Any
    // other navigatable goes to the base editor.
    if (navigatable instanceof OpenPCFFileDescriptor) {
      ((PCFEditorView) getView()).getPCFEditor().setSelection(((OpenPCFFileDescriptor) navigatable).getNode());
    } else {
      super.navigateTo(navigatable);
    }
  }

  @Override
  public com.intellij.openapi.editor.Editor getGosuEditorAt(OpenFileDescriptor descr) {
    // Finds the PSI element at the descriptor's offset. The innermost enclosing tag decides which
    // node is targeted, and an offset outside every tag yields null.
    PsiElement element = PsiDocumentManager.getInstance(getProject()).getPsiFile(getDocument()).findElementAt(descr.getOffset());
    final XmlTag tag = (XmlTag) PsiTreeUtil.getParentOfType(element, XmlTag.class);
    if (tag == null) {
      return null;
    }

    // The attribute is null when the offset lies in tag text rather than in an attribute.
    final XmlAttribute attr = (XmlAttribute) PsiTreeUtil.getParentOfType(element, XmlAttribute.class);

    final XmlLocation location = FileUtil.getXmlTagLocation(tag);
    AbstractPCFXMLNode rootNode = ((PCFEditorView) getView()).getRootNode();
    if (rootNode == null) return null;
    // The tag's XML location is matched against the view's tree. A tag with no node there returns
    // null before anything is selected.
    PLXMLNode foundNode = StudioUtilities.findNodeByLocation(rootNode, location, 1);
    if (foundNode == null) return null;
    List<? extends IPropertyInfo> properties = foundNode.getTypeInfo().getProperties();

    ((PCFEditorView) getView()).getPCFEditor().setSelection(foundNode);

    // Picks the first property whose name equals the attribute name exactly. With no attribute or
    // no match this stays null.
    IPropertyInfo activePropInfo = null;
    if (attr != null) {
      String attributeName = attr.getName();
      for (IPropertyInfo prop : properties) {
        if (prop.getName().equals(attributeName)) {
          activePropInfo = prop;
          break;
        }
      }
    }

    JComponent editorComponent = null;
    ToolWindow propertiesToolWindow = PropertiesUIHelper.getPropertiesToolWindow(getProject());
    // Without the properties tool window there is no component to focus, so the result is null.
    if (propertiesToolWindow == null) {
      return null;
    }

    ContentManager contentManager = propertiesToolWindow.getContentManager();
    // Example: an offset inside an attribute named after a property activates that property's cell
    // editor in the selected pane. Otherwise a CodeNode uses the editor of the "Code" content. Any
    // other case leaves the component null.
    if (activePropInfo != null) {
      PropertiesPane propPane = ((PropertiesPane) contentManager.getSelectedContent().getComponent());
      IPropertyEditor iPropertyEditor = propPane.makePropertyEditorActive(foundNode, activePropInfo, 0, 0);
      editorComponent = iPropertyEditor == null ? null : iPropertyEditor.getPropertyCellEditor().getEditorComponent();
    } else if (foundNode instanceof CodeNode) {
      PropertiesPane pane = ((PropertiesPane) contentManager.findContent("Code").getComponent());
      PropertiesEditorPanel propertiesEditorPanel = pane.getPropertiesEditorPanel();
      CodeEditorPanel codeEditorPanel = (CodeEditorPanel) propertiesEditorPanel;
      Editor editor = codeEditorPanel.getEditor();
      editorComponent = editor.getContentComponent();
    }
    // Only an EditorComponentImpl yields an Editor; any other component, or null, returns null.
    return editorComponent instanceof EditorComponentImpl ? ((EditorComponentImpl) editorComponent).getEditor() : null;
  }
}
