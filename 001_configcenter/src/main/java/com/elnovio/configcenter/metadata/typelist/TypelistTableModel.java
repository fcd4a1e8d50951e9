/*
 * Supplies the attribute table for typelist metadata nodes, with dropdown editors for
 * typelist-name and typecode attributes and read-only rules for some attributes. The constructors
 * turn the edited VirtualFile into an IFile once. That IFile decides which typelist source files
 * are visible for the dropdown choices, whether another external extension already supplies a
 * description, and whether override type info is returned. The renderer rules and isCellEditable
 * apply the same read-only checks, so a value that is drawn as read-only also refuses edits. The
 * attributes in MATCH_BY_ATTR are reported as non-overridable.
 */
package com.elnovio.configcenter.metadata.typelist;

import com.google.common.collect.Sets;
import com.google.gdata.util.common.base.StringUtil;
import com.elnovio.commons.metadata.internal.loader2.EntityXMLNodeMerger;
import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.commons.metadata.internal.loader2.MetadataNodeFactory;
import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.commons.metadata.schema.typelists2.CategorylistNode;
import com.elnovio.commons.metadata.schema.typelists2.ExcludeNode;
import com.elnovio.commons.metadata.schema.typelists2.ExternalTypelistExtensionNode;
import com.elnovio.commons.metadata.schema.typelists2.IncludeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypefilterNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistExtensionNodeBase;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.configcenter.metadata.ActionPredicate;
import com.elnovio.configcenter.metadata.FileVisibilityUtil;
import com.elnovio.configcenter.metadata.IPLXMLNodeModificationContext;
import com.elnovio.configcenter.metadata.OverrideAwareController;
import com.elnovio.configcenter.metadata.PLXMLMutableTreeNode;
import com.elnovio.configcenter.metadata.table.ComboTableCellEditor;
import com.elnovio.configcenter.metadata.table.MetadataTableModel;
import com.elnovio.configcenter.metadata.table.OverrideAwareTableModel;
import com.elnovio.configcenter.metadata.table.TextTableCellRenderer;
import com.elnovio.configcenter.typelist.TypelistUtil;
import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import gw.fs.IFile;
import gw.lang.parser.CICS;
import gw.xml.XMLParser;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeInstanceTypeInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.table.DefaultTableCellRenderer;

public class TypelistTableModel extends OverrideAwareTableModel {

  /**
   * Identity-based set, so membership is decided by the declaration object reference rather than
   * by equals; the same instance is handed out by getNonOverridableAttributes.
   */
  private static final Set<XMLAttributeDeclaration> MATCH_BY_ATTR = Sets.newIdentityHashSet();
  static {
    MATCH_BY_ATTR.addAll(Arrays.asList(new XMLAttributeDeclaration[]{TypecodeNode.CODE, TypefilterNode.NAME,
        CategoryNode.TYPELIST, CategoryNode.CODE, CategorylistNode.TYPELIST,
        IncludeNode.CODE, ExcludeNode.CODE}));
  }

  protected final VirtualFile myFile;
  /**
   * Null whenever no VirtualFile was given. Every method that reads it checks for null first and
   * then treats the file as unknown: the visibility filter gets null and the description and
   * override checks give up.
   */
  protected final IFile myIFile;

  public TypelistTableModel(PLXMLNode node, Document document, VirtualFile file, ActionPredicate editPredicate,
                            JTree tree, final TreeTable treeTable, IPLXMLNodeModificationContext modificationContext,
                            boolean readonly) {
    // TYPELIST_ATTR_ORDER gives the base model the row order of attributes for each typelist
    // element kind.
    super(node, document, editPredicate, tree, treeTable, TypelistTreeTableColumnInfo.TYPELIST_ATTR_ORDER, modificationContext, readonly);
    myFile = file;
    myIFile = myFile != null ? FileVisibilityUtil.getIFile(myFile) : null;
  }

  protected TypelistTableModel(MetadataTableModel.AttributeNameValuePairsProvider provider, PLXMLNode node, Document document,
                               VirtualFile file, ActionPredicate editPredicate, JTree tree, final TreeTable treeTable,
                               IPLXMLNodeModificationContext modificationContext, boolean readonly) {
    // Same as the public constructor, but rows come from the supplied name/value provider.
    super(provider, node, document, editPredicate, tree, treeTable, TypelistTreeTableColumnInfo.TYPELIST_ATTR_ORDER, modificationContext, readonly);
    myFile = file;
    myIFile = myFile != null ? FileVisibilityUtil.getIFile(myFile) : null;
  }

  protected void initCellEditorMap() {
    // The base editors are set up first, and the typelist-specific combo editors are put into the
    // map afterwards for their attributes.
    super.initCellEditorMap();
    ComboTableCellEditor.IComboElementsProvider typelistsProvider = new ComboTableCellEditor.IComboElementsProvider() {
      // Recomputed on every call, so new or removed typelist files show up without rebuilding the
      // editor. A name is offered when at least one of its source files is a typelist file visible
      // from myIFile; the break stops after the first match, so each name appears once.
      public Collection<String> getElements() {
        List<String> result = new ArrayList<String>();
        for (String typelistName : MetadataLoader.getInstance().getTypelistNames()) {
          IFile[] typelistFiles = MetadataLoader.getInstance().getTypelistSourceFiles(typelistName);
          for (IFile file : typelistFiles) {
            VirtualFile virtualFile = StudioUtilities.getVirtualFile(file.toJavaFile());
            if (TypelistUtil.isTypelistFile(virtualFile) && FileVisibilityUtil.isFileVisible(file, myIFile)) {
              result.add(typelistName);
              break;
            }
          }
        }
        Collections.sort(result, String.CASE_INSENSITIVE_ORDER);
        return result;
      }
    };
    ComboTableCellEditor.IComboElementsProvider typecodeProvider = new ComboTableCellEditor.IComboElementsProvider() {
      public Collection<String> getElements() {
        TypelistNodeBase rootNode = null;
        // Walks up from the edited node, starting with the node itself, to the nearest
        // TypelistNodeBase; include and exclude codes are therefore chosen from the enclosing
        // typelist.
        for (PLXMLNode node = myNode; node != null; node = (PLXMLNode) node.getParent()) {
          if (node instanceof TypelistNodeBase) {
            rootNode = (TypelistNodeBase) node;
            break;
          }
        }
        if (rootNode != null) {
          List<? extends TypecodeNode> typecodeNodes = rootNode.getTypecodes();
          List<String> result = new ArrayList<String>(typecodeNodes.size());
          for (TypecodeNode typecodeNode : typecodeNodes) {
            String code = typecodeNode.getCode();
            // Typecodes without a code are skipped, so the list can be shorter than the typecode
            // count.
            if (code != null) {
              result.add(code);
            }
          }
          Collections.sort(result, String.CASE_INSENSITIVE_ORDER);
          return result;
        }
        return Collections.emptyList();
      }
    };
    ComboTableCellEditor.IComboElementsProvider categoryTypecodeProvider = new ComboTableCellEditor.IComboElementsProvider() {
      // Unlike typecodeProvider, this lists the codes of the typelist named in the category's
      // typelist attribute. It rebuilds that typelist from its visible source files on each call,
      // so codes added by extensions are included. For any node that is not a CategoryNode the
      // list is empty.
      public Collection<String> getElements() {
        if (myNode instanceof CategoryNode) {
          MetadataNodeFactory nodeFactory = new MetadataNodeFactory();
          nodeFactory.setParsingTypelists();
          XMLParser<PLXMLNode> parser = new XMLParser<PLXMLNode>(nodeFactory);
          EntityXMLNodeMerger merger = new EntityXMLNodeMerger();
          TypelistNode typelist = null;
          String typelistName = ((CategoryNode) myNode).getTypelist();
          if (typelistName != null) {
            IFile[] typelistFiles = MetadataLoader.getInstance().getTypelistSourceFiles(typelistName);
            for (IFile file : typelistFiles) {
              if (FileVisibilityUtil.isFileVisible(file, myIFile)) {
                PLXMLNode node = parser.parseFile(file.toJavaFile());
                // The first visible file must parse to a base TypelistNode. Otherwise the loop
                // stops with typelist still null and an empty list is returned. Later visible
                // files that are not extensions are ignored.
                if (typelist == null) {
                  if (node instanceof TypelistNode) {
                    typelist = (TypelistNode) node;
                  } else {
                    break;
                  }
                } else if (node instanceof TypelistExtensionNodeBase) {
                  // The flag is set again for each extension file before merging, because one
                  // typelist can mix customer and non-customer extensions.
                  merger.setMergingCustomerExtensions(FileVisibilityUtil.isCustomerExtension(node));
                  typelist = (TypelistNode)merger.merge(typelist, node);
                }
              }
            }
          }
          if (typelist != null) {
            List<? extends TypecodeNode> typecodeNodes = typelist.getTypecodes();
            List<String> result = new ArrayList<String>(typecodeNodes.size());
            for (TypecodeNode typecodeNode : typecodeNodes) {
              String code = typecodeNode.getCode();
              if (code != null) {
                result.add(code);
              }
            }
            Collections.sort(result, String.CASE_INSENSITIVE_ORDER);
            return result;
          }
        }
        return Collections.emptyList();
      }
    };
    // Both typelist-reference attributes share one provider. Category codes depend on the
    // referenced typelist, while include and exclude codes come from the enclosing typelist.
    myAttrCellEditorMap.put(CategoryNode.TYPELIST, new ComboTableCellEditor(typelistsProvider, myEditPredicate));
    myAttrCellEditorMap.put(CategoryNode.CODE, new ComboTableCellEditor(categoryTypecodeProvider, myEditPredicate));
    myAttrCellEditorMap.put(CategorylistNode.TYPELIST, new ComboTableCellEditor(typelistsProvider, myEditPredicate));
    myAttrCellEditorMap.put(IncludeNode.CODE, new ComboTableCellEditor(typecodeProvider, myEditPredicate));
    myAttrCellEditorMap.put(ExcludeNode.CODE, new ComboTableCellEditor(typecodeProvider, myEditPredicate));
  }

  protected DefaultTableCellRenderer createTableCellRenderer(boolean readonly) {
    // Default renderer: a typecode's code is shown read-only when the typelist that directly
    // contains the typecode is final.
    return new TextTableCellRenderer(myTypeInfo, readonly) {
      protected boolean isAttributeReadonly(String attrName) {
        if (TypecodeNode.CODE.getAttributeName().equals(attrName)) {
          PLXMLNode parent = (PLXMLNode) myNode.getParent();
          if (parent instanceof TypelistNodeBase) {
            return ((TypelistNodeBase) parent).isFinal();
          }
        }
        return super.isAttributeReadonly(attrName);
      }
    };
  }

  protected void initCellRendererMap() {
    super.initCellRendererMap();
    // Name renderer: on a typelist extension root the name is shown read-only and not required,
    // matching the name rule in isCellEditable.
    TextTableCellRenderer nameCellRenderer = new TextTableCellRenderer(myTypeInfo, isReadonly()) {
      protected boolean isAttributeReadonly(String attrName) {
        if (isTypelistExtension()) {
          return true;
        }
        return super.isAttributeReadonly(attrName);
      }
      protected boolean isAttributeRequired(String attrName) {
        if (isTypelistExtension()) {
          return false;
        }
        return super.isAttributeRequired(attrName);
      }
    };
    myAttrCellRendererMap.put(TypelistNodeBase.NAME, nameCellRenderer);
    // One description renderer serves both description declarations. It marks the value read-only
    // and not required when another external extension file already gives a description.
    TextTableCellRenderer descCellRenderer = new TextTableCellRenderer(myTypeInfo, isReadonly()) {
      protected boolean isAttributeReadonly(String attrName) {
        if (isTypelistExtensionMultipleDescriptions()) {
          return true;
        }
        return super.isAttributeReadonly(attrName);
      }
      protected boolean isAttributeRequired(String attrName) {
        if (isTypelistExtensionMultipleDescriptions()) {
          return false;
        }
        return super.isAttributeRequired(attrName);
      }
    };
    myAttrCellRendererMap.put(TypelistNode.DESC, descCellRenderer);
    myAttrCellRendererMap.put(TypelistExtensionNodeBase.DESC, descCellRenderer);
  }

  public boolean isCellEditable(int row, int column) {
    // Only the value column is restricted. Column 0 holds the attribute name, and that name is
    // used to find the declaration compared below.
    if (column == 1) {
      String attrName = (String) getValueAt(row, 0);
      XMLAttributeDeclaration attrDecl = getXMLAttributeDeclaration(attrName);
      if (attrDecl == TypecodeNode.CODE) {
        // Same test as the default renderer: a code cannot be edited when its parent typelist is
        // final.
        PLXMLNode parent = (PLXMLNode) myNode.getParent();
        if (parent instanceof TypelistNodeBase && ((TypelistNodeBase) parent).isFinal()) {
          return false;
        }
      }
      if (attrDecl == TypelistNodeBase.NAME && isTypelistExtension()) {
        return false;
      }
      if ((attrDecl == TypelistExtensionNodeBase.DESC || attrDecl == TypelistNode.DESC) && isTypelistExtensionMultipleDescriptions()) {
        return false;
      }
    }
    // Anything not blocked above falls back to the base editability, including the edit predicate
    // and readonly handling.
    return super.isCellEditable(row, column);
  }

  private boolean isTypelistExtension() {
    return isTypelistExtension(TypelistExtensionNodeBase.class);
  }

  /**
   * Looks only at root tree nodes, whose value object is RootNodeData. The test is true when the
   * root's element class is the given class or a subclass of it. Any other node, or a value object
   * of another type, gives false.
   */
  private boolean isTypelistExtension(Class<? extends TypelistExtensionNodeBase> extensionClass) {
    Object nodeValueObject = myNode.getNodeValueObject();
    if (nodeValueObject instanceof OverrideAwareController.RootNodeData &&
        extensionClass.isAssignableFrom(((OverrideAwareController.RootNodeData) nodeValueObject).elementClass)) {
      return true;
    }
    return false;
  }

  /**
   * True only when the edited root is an external extension and some other external extension of
   * the same typelist, in a different file, has a non-empty description. Example: files A and B
   * both extend typelist X and B sets a description; while A is edited, A's description is locked.
   * If no file is known the result is false.
   */
  private boolean isTypelistExtensionMultipleDescriptions() {
    if (myIFile == null || !isTypelistExtension(ExternalTypelistExtensionNode.class)) {
      return false;
    }
    String typelistName = ((TypelistNodeBase)myNode).getName();
    for (TypelistExtensionNodeBase extension : MetadataLoader.getInstance().getTypelistExtensions(CICS.get(typelistName))) {
      if (extension instanceof ExternalTypelistExtensionNode) {
        String desc = extension.getDesc();
        if (desc != null && !StringUtil.isEmpty(desc) && !myIFile.equals(extension.getLocation().getIFile())) {
          return true;
        }
      }
    }
    return false;
  }

  protected XMLNodeInstanceTypeInfo getOverridingElementTypeInfo() {
    // Override type info is returned only when checkFile reports that the node does not belong to
    // the edited file. It is null when no file is known or when the node belongs to the edited
    // file.
    if (myIFile != null && !PLXMLMutableTreeNode.checkFile(myNode, myIFile.toJavaFile())) {
      return super.getOverridingElementTypeInfo();
    }
    return null;
  }

  protected Set<XMLAttributeDeclaration> getNonOverridableAttributes() {
    // Every instance returns the same static set.
    return MATCH_BY_ATTR;
  }

}
