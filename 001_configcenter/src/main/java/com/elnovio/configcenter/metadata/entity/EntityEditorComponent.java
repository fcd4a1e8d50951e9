/*
 * Editor component for an entity metadata file, shown as two bottom tabs: an entity tree view and
 * an XML text viewer, with validation errors beneath them. On construction it finds the other
 * source files defining the same entity that are visible from this file. It registers a
 * file-system listener on each, so that saving any of them marks this editor as modified
 * externally. The listeners are kept in a map and unregistered in dispose. The tree view's PSI
 * class is resolved through the Gosu type system from the entity's type name, falling back to the
 * default when that fails.
 */
package com.elnovio.configcenter.metadata.entity;

import com.elnovio.commons.entity.type.EntityUtil;
import com.elnovio.commons.metadata.internal.loader2.EntityNameUtil;
import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.commons.metadata.schema.dm2.EntityNodeBase;
import com.elnovio.configcenter.editor.TextViewer;
import com.elnovio.configcenter.entities.EntityBundle;
import com.elnovio.configcenter.metadata.FileVisibilityUtil;
import com.elnovio.configcenter.metadata.MetadataControllerFactory;
import com.elnovio.configcenter.metadata.MetadataEditor;
import com.elnovio.configcenter.metadata.MetadataEditorComponent;
import com.elnovio.configcenter.metadata.MetadataViewComponent;
import com.elnovio.configcenter.metadata.MetadataViewFactory;
import com.elnovio.configcenter.metadata.actions.ValidateAction;
import com.elnovio.configcenter.plugins.PluginsBundle;
import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.openapi.fileTypes.PlainTextFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileAdapter;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileListener;
import com.intellij.psi.PsiClass;
import com.intellij.psi.xml.XmlTag;
import com.intellij.testFramework.LightVirtualFile;

import gw.fs.IFile;
import gw.lang.parser.CICS;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IModule;
import gw.plugin.ij.lang.psi.impl.CustomPsiClassCache;
import gw.plugin.ij.util.GosuModuleUtil;

import java.awt.BorderLayout;
import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

public class EntityEditorComponent extends MetadataEditorComponent {

  /**
   * Keyed by the watched file; each value is the listener registered on that file's file system,
   * so dispose can remove it from the same place.
   */
  private final Map<VirtualFile, VirtualFileListener> myParentVirtualFileListeners = new LinkedHashMap<VirtualFile, VirtualFileListener>();
  
  private JTabbedPane myTabbedPane;
    private TextViewer myTextViewer;

  public EntityEditorComponent(Project project, VirtualFile file, MetadataEditor metadataEditor) {
    super(project, file, metadataEditor);
    addParentListeners();
  }

  protected void addParentListeners() {
    //need to listen to parent entity files.
    String entityName = EntityNameUtil.INSTANCE.getNameStrict(new File(myFile.getPath()));
    // A null entity name leaves the editor with no parent listeners.
    if (entityName != null) {
      // An in-memory LightVirtualFile gets no IFile, so no parent files are watched for it.
      IFile myIFile = myFile instanceof LightVirtualFile ? null : FileVisibilityUtil.getIFile(myFile);
      // Listeners are added only when the metadata loader knows a base entity node for this name.
      if (myIFile != null && MetadataLoader.getInstance().getBaseEntityNode(CICS.get(entityName)) != null) {
        List<IFile> entityFiles = Arrays.asList(MetadataLoader.getInstance().getEntitySourceFiles(null, entityName));
        for( IFile entityFile : entityFiles) {
          // Skips this editor's own file and any source file not visible from it.
          if( !entityFile.equals(myIFile) && FileVisibilityUtil.isFileVisible(entityFile, myIFile) ) {
            VirtualFile entityVirtualFile = StudioUtilities.getVirtualFile(entityFile.toJavaFile());
            MyParentVirtualFileListener listener = new MyParentVirtualFileListener(entityVirtualFile);
            // The listener sees events for the whole file system, which is why contentsChanged
            // compares files.
            entityVirtualFile.getFileSystem().addVirtualFileListener(listener);
            myParentVirtualFileListeners.put(entityVirtualFile, listener);
          }
        }
      }
    }
  }

  protected final class MyParentVirtualFileListener extends VirtualFileAdapter {
    private final VirtualFile _file;

    public MyParentVirtualFileListener(VirtualFile file) {
      _file = file;
    }

    public void contentsChanged(VirtualFileEvent event) {
      // Only content changes caused by a save of the watched file trigger the
      // external-modification update.
      if (event.isFromSave()) {
        VirtualFile file = event.getFile();
        if (_file.equals(file)) {
          updateModifiedExternally();
        }
      }
    }
  }

  @Override
  protected JPanel createFileViewComponent() {
    // The controller has to exist first, because the view is built from its root node and the
    // controller also fills the view's last two arguments.
    myFileViewController =
        MetadataControllerFactory.createMetadataController(myDocument, myFile, myValidationErrorsComponent.getValidationErrors());
    myFileView =
        MetadataViewFactory.createMetadataView(myFileViewController.getRootNode(), myDocument, myFile, myFileViewController, myFileViewController);
    myFileViewComponent = new MetadataViewComponent(myFileView, myFileViewController, myDocument, myFile) {
      @Override
      protected void createUI() {
        super.createUI();
        // The validate action is appended after the base toolbar actions and runs against this
        // editor's controller.
        myToolbarActions.add(new ValidateAction(EntityEditorComponent.this.myFileViewController));
      }

      @Override
      protected PsiClass getPsiClass() {
        IModule module = GosuModuleUtil.findModuleForFile(EntityEditorComponent.this.myFile, EntityEditorComponent.this.myProject);
        // The file's module is pushed for the type lookups and popped in finally, so the module
        // stack stays balanced on an early return or an exception.
        TypeSystem.pushModule(module);
        try {
          String entityName = EntityNameUtil.INSTANCE.getName(new File(EntityEditorComponent.this.myFile.getPath()));
          if (entityName != null) {
            EntityNodeBase entity = MetadataLoader.getInstance().getEntity(entityName);
            if (entity != null) {
              IType entityType = TypeSystem.getByFullNameIfValid(EntityUtil.getEntityTypeName(entityName));
              if (entityType != null) {
                return CustomPsiClassCache.instance().getPsiClass(entityType);
              }
            }
          }
        } finally {
          TypeSystem.popModule(module);
        }
        // Reached when the entity name, the entity node or the entity type is null.
        return super.getPsiClass();
      }
    };
    return myFileViewComponent;
  }

  protected void createUI() {
    setLayout(new BorderLayout());
    myTabbedPane = new JTabbedPane(SwingConstants.BOTTOM);
    // The entity tree tab is added first, so it has index 0, which navigateTo and
    // navigateToElement select.
    myTabbedPane.addTab(EntityBundle.message("Tabs.Entity"), createFileViewComponent());
    myTextViewer = new TextViewer(myProject, myFile);
    myTabbedPane.addTab(PluginsBundle.message("Tab.Xml"), PlainTextFileType.INSTANCE.getIcon(), myTextViewer.getComponent());
    add(myTabbedPane, BorderLayout.CENTER);
    add(getValidationErrorsComponent(), BorderLayout.SOUTH);
  }

  /**
   * Switches to the tree tab before delegating, so navigation lands on a visible tab even when the
   * XML tab is showing.
   */
  @Override
  public void navigateTo(XmlTag xmlTag) {
    myTabbedPane.setSelectedIndex(0); // select the metadata tab
    super.navigateTo(xmlTag);
  }

  @Override
  public void navigateToElement(Object element) {
    myTabbedPane.setSelectedIndex(0); // select the metadata tab
    super.navigateToElement(element);
  }

  @Override
  public void dispose() {
    // Every parent listener is unregistered before the map is cleared, then the text viewer and
    // finally the superclass are disposed.
    for (Map.Entry<VirtualFile, VirtualFileListener> entry : myParentVirtualFileListeners.entrySet()) {
      entry.getKey().getFileSystem().removeVirtualFileListener(entry.getValue());
    }
    myParentVirtualFileListeners.clear();
    myTextViewer.dispose();
    super.dispose();
  }
}
