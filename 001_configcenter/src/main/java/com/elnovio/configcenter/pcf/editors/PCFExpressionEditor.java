/*
 * Property editor for Gosu expressions held in PCF XML attributes, built on a one-line lightweight
 * Gosu editor backed by a generated in-memory Gosu file. createEditor builds that editor and wires
 * a focus-loss handler that writes the edited text back into the node's property. setValue then
 * loads each value, attaches the symbol table and validator to the editor's PSI file, and shows a
 * boolean popup button when the expected return type is boolean. As an IInjectedElementProvider,
 * the editor also maps back to the injected PSI of the attribute in the real PCF file, and a
 * disposable clears the user data it attached.
 */
package com.elnovio.configcenter.pcf.editors;

import com.elnovio.configcenter.pcf.PCFGosuParserConfigurer;
import com.elnovio.configcenter.pcf.PCFLanguageInjector;
import com.elnovio.configcenter.property.IPropertiesOwner;
import com.elnovio.configcenter.property.IPropertyEditorContainer;
import com.elnovio.configcenter.property.PropertyCellEditor;
import com.elnovio.configcenter.property.editors.ExpressionEditor;
import com.elnovio.configcenter.util.StudioUtilities;
import com.elnovio.configcenter.util.undo.AtomicUndoManager;
import com.intellij.codeInsight.navigation.actions.GotoDeclarationAction;
import com.intellij.find.actions.FindUsagesAction;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.ex.AnActionListener;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.ReadonlyStatusHandler;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;

import gw.lang.parser.ISymbolTable;
import gw.lang.parser.StandardSymbolTable;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.java.JavaTypes;
import gw.plugin.ij.editors.LightweightGosuEditor;
import gw.plugin.ij.util.IFileAccessRequestor;
import gw.plugin.ij.util.IInjectedElementProvider;
import gw.plugin.ij.util.InjectedElementEditor;
import gw.plugin.ij.util.TypeUtil;
import gw.xml.FileNameAndLineNumber;
import gw.xml.parser2.DynamicReturnTypeProvider;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLGosuExpression;

import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.ObjectUtils;

public class PCFExpressionEditor extends ExpressionEditor implements IInjectedElementProvider {
  /**
   * Registered on the generated file so that write requests are redirected to the property owner's
   * real PCF file. It returns the files that are still read-only after the IDE's read-only status
   * handler has asked to make them writable.
   */
  private IFileAccessRequestor fileAccessRequestor = new IFileAccessRequestor() {
    public VirtualFile[] ensureFilesWritable(VirtualFile file) {
      final IPropertiesOwner propertyOwner = getPropertyEditorContainer().getPropertyOwner();
      return ReadonlyStatusHandler.getInstance(propertyOwner.getProject()).ensureFilesWritable(new VirtualFile[]{propertyOwner.getVirtualFile()}).getReadonlyFiles();
    }
  };

  /**
   * Expects an XMLGosuExpression; any other value type fails this cast.
   */
  public void setValue(Object value) {
    final XMLGosuExpression val = (XMLGosuExpression) value;
    ISymbolTable symbolTable = PCFLanguageInjector.getSymbolTable(val);
    IType returnType = null;
    DynamicReturnTypeProvider typeProvider = val.getExpectedType();
    // The expected return type is resolved only when the expression has a type provider, and the
    // type-system lock is released in finally even if resolution throws. The popup button is shown
    // for Boolean or boolean. Without a provider, its visibility is left as it was.
    if (typeProvider != null) {
      TypeSystem.lock();
      try {
        returnType = typeProvider.getReturnType(val.getXMLContext(), symbolTable, val.getExpression());
      } finally {
        TypeSystem.unlock();
      }
      _cellEditor.setBooleanPopupButtonVisible(JavaTypes.BOOLEAN().equals(returnType) || JavaTypes.pBOOLEAN().equals(returnType));
    }

    // Commons Lang ObjectUtils.toString already yields an empty string for null, so the null check
    // before changeString is a second guard.
    String strValue = ObjectUtils.toString(value);

    // The symbol table and validator are attached to the PSI file before the text is replaced, so
    // both are in place by the time the new text is set.
    _cellEditor._editor.getPsiFile().putUserData(PCFGosuParserConfigurer.SYMBOL_TABLE, symbolTable);
    _cellEditor._editor.getPsiFile().putUserData(PCFGosuParserConfigurer.VALIDATOR, PCFLanguageInjector.getValidator(val, symbolTable));

    _cellEditor.changeString(strValue == null ? "" : strValue, false);
  }

  /**
   * Requires the container to be editing exactly one object, a PLXMLNode; the asserts check this
   * only when assertions are enabled.
   */
  protected LightweightGosuEditor createEditor(final AtomicUndoManager undoManager, StandardSymbolTable symbolTable) {
    final IPropertyEditorContainer panel = getPropertyEditorContainer();
    final IPropertyInfo propertyInfo = getPropertyInfo();
    final IPropertiesOwner propertyOwner = panel.getPropertyOwner();
    List<?> objs = panel.getObjects();
    assert objs != null;
    assert objs.size() == 1;
    final PLXMLNode node = (PLXMLNode) objs.get(0);
    final Project project = propertyOwner.getProject();
    // The name joins the first type for the owner's file, the marker _INJECTED_, the node's
    // location path, an underscore and the property name, then _editor.gsp. For example, type a.B,
    // path X and property value give a.B_INJECTED_X_value_editor.gsp.
    String newFileName = String.format("%s%s%s_%s%s.gsp", TypeUtil.getTypesForFile(propertyOwner.getModule(), propertyOwner.getVirtualFile()).get(0),
        "_INJECTED_", StudioUtilities.getLocationPath(node), propertyInfo.getName(), "_editor");
    final VirtualFile virtualFile = StudioUtilities.createGosuVirtualFile(project, propertyOwner.getModule(), newFileName, "");
    virtualFile.putUserData(IFileAccessRequestor.FILE_ACCESS_REQUESTOR, fileAccessRequestor);

    final LightweightGosuEditor lightweightGosuEditor = new LightweightGosuEditor(project, virtualFile, panel, true);
    // Commits the edit when focus is lost. It is also called directly, with a null event, before
    // navigation actions.
    final FocusAdapter focusAdapter = new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent e) {
        if (propertyOwner != null) {
          // Returns early while the container is ignoring value changes. Otherwise it sets that
          // flag for the duration of the write. The finally block clears the flag and pops the
          // module pushed just before, even on the early return below or on an exception.
          if (panel.isIgnoringValueChanges()) return;
          TypeSystem.pushModule(propertyOwner.getModule());
          panel.setIgnoringValueChanges(true);
          try {
            String text = lightweightGosuEditor.getDocument().getText();
            // An empty document counts as null, so clearing the field stores null rather than an
            // empty string.
            text = text.length() == 0 ? null : text;
            Object oldValue = propertyInfo.getAccessor().getValue(node);
            // Skips the write when both values are null, or when the text equals the old value's
            // string form; for example, an old value of 5 and the text "5" cause no write.
            if ((oldValue == null && text == null) ||
                (text != null && oldValue != null && text.equals(oldValue.toString())))
              return;
            propertyInfo.getAccessor().setValue(node, text);
          } finally {
            TypeSystem.popModule(propertyOwner.getModule());
            panel.setIgnoringValueChanges(false);
          }
        }
      }
    };
    // Tied to the editor's lifetime. On disposal it removes the focus listener and clears the
    // file-access-requestor, symbol-table, validator and injected-element-provider keys.
    Disposer.register(lightweightGosuEditor, new Disposable() {
      public void dispose() {
        lightweightGosuEditor.getContentComponent().removeFocusListener(focusAdapter);
        virtualFile.putUserData(IFileAccessRequestor.FILE_ACCESS_REQUESTOR, null);
        lightweightGosuEditor.getPsiFile().putUserData(PCFGosuParserConfigurer.SYMBOL_TABLE, null);
        lightweightGosuEditor.getPsiFile().putUserData(PCFGosuParserConfigurer.VALIDATOR, null);
        lightweightGosuEditor.getPsiFile().putUserData(InjectedElementEditor.INJECTED_ELEMENT_PROVIDER, null);
      }
    });

    // Go to Declaration and Find Usages run the focus-loss handler first, so the typed text
    // reaches the node before they act. The editor is passed as parent disposable, so the listener
    // goes away with it.
    ActionManager.getInstance().addAnActionListener(new AnActionListener() {
      public void beforeActionPerformed(AnAction action, DataContext dataContext, AnActionEvent event) {
        if (action instanceof GotoDeclarationAction || action instanceof FindUsagesAction)
          focusAdapter.focusLost(null);
      }

      public void afterActionPerformed(AnAction action, DataContext dataContext, AnActionEvent event) {
      }

      public void beforeEditorTyping(char c, DataContext dataContext) {
      }
    }, lightweightGosuEditor);

    lightweightGosuEditor.getContentComponent().addFocusListener(focusAdapter);
    // One-line mode matches isSingleLine returning true.
    lightweightGosuEditor.setOneLineMode(true);
    lightweightGosuEditor.getPsiFile().putUserData(InjectedElementEditor.INJECTED_ELEMENT_PROVIDER, this);
    ((JComponent) (lightweightGosuEditor.getContentComponent().getParent().getParent())).setBorder(BorderFactory.createEmptyBorder());
    // forward mouse wheel moves to containing property editor
    lightweightGosuEditor.getContentComponent().addMouseWheelListener(new MouseWheelListener() {
      public void mouseWheelMoved(MouseWheelEvent e) {
        forward(e);
      }

      private void forward(MouseWheelEvent e) {
        // Finds the nearest enclosing PropertyCellEditor, converts the event into its coordinates
        // and posts the converted event on the system event queue. If there is no such ancestor,
        // nothing is forwarded.
        Container container = SwingUtilities.getAncestorOfClass(PropertyCellEditor.class, e.getComponent());
        if (container != null) {
          MouseEvent mouseEvent = SwingUtilities.convertMouseEvent(e.getComponent(), e, container);
          Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(mouseEvent);
        }
      }
    });
    return lightweightGosuEditor;
  }

  public boolean isSingleLine() {
    return true;
  }

        @Override
        /**
         * Forces the associated dialog editor to appear (if applicable for this editor). If the editor
         * will never open a dialog, then this implementation should be a no-op
         */
        public void open() {
          // The popup toggles only while its button is on screen; setValue makes the button
          // visible for boolean-typed expressions.
          if (_cellEditor._showPopupBtn.isShowing()) {
            _cellEditor.toggleBooleanPopup();
          }
        }

  /**
   * Finds the node's position in the owner's real file, takes the enclosing XML tag and then the
   * attribute named after this property, and returns the PSI injected into that attribute. It
   * returns null when that attribute is absent or when an exception is thrown.
   */
  public PsiFile getInjectedFile() {
    try {
      List<?> objects = getPropertyEditorContainer().getObjects();
      IPropertiesOwner propertyOwner = getPropertyEditorContainer().getPropertyOwner();
      assert objects != null;
      assert objects.size() == 1;
      FileNameAndLineNumber location = ((PLXMLNode) objects.get(0)).getLocation();
      PsiElement psiElement = StudioUtilities.findPsiElementByLocation(propertyOwner.getVirtualFile(), location.getLineNumber(), location.getColumnNumber(), propertyOwner.getProject());
      XmlTag xmlTag = PsiTreeUtil.getParentOfType(psiElement, XmlTag.class);
      final PsiElement hostInjectionXML = InjectedElementEditor.getHostInjectionXMLAttr(xmlTag, getPropertyName());
      return hostInjectionXML == null ? null : InjectedElementEditor.getInjectionPsiElement(propertyOwner.getProject(), hostInjectionXML);
    }
    catch (ProcessCanceledException e) {
      return null;
    }
    catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
}
