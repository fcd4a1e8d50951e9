/*
 * Supplies the attribute table for an entity-metadata XML node shown in a tree table, building on
 * the override-aware base model. Its main work is in initCellEditorMap, which first lets the base
 * class fill its editor maps and then binds attribute declarations to combo editors. Each combo
 * editor's provider computes its choices by walking up from the current node (myNode) to an
 * enclosing column, typekey, view or entity node and querying MetadataLoader or DataTypeDefLoader.
 * Files that FileVisibilityUtil reports as not visible from the edited file (myIFile) are filtered
 * out. The renderers and isCellEditable lock the table attribute of entity extensions and the
 * attributes that an override element inherits or uses to name its target.
 */
package com.elnovio.configcenter.metadata.entity;

import com.google.common.collect.SetMultimap;
import com.google.common.collect.Sets;
import com.elnovio.commons.config.CommonsConfigResourceKeys;
import com.elnovio.commons.metadata.MetadataDependencies;
import com.elnovio.commons.metadata.datatype2.def.DataTypeDefLoader;
import com.elnovio.commons.metadata.datatype2.def.DataTypeDefNode;
import com.elnovio.commons.metadata.datatype2.def.ParameterDefNode;
import com.elnovio.commons.metadata.internal.loader2.EntityNameUtil;
import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.commons.metadata.schema.dm2.ArrayNode;
import com.elnovio.commons.metadata.schema.dm2.ColumnNode;
import com.elnovio.commons.metadata.schema.dm2.ColumnOverrideNode;
import com.elnovio.commons.metadata.schema.dm2.ColumnParamNode;
import com.elnovio.commons.metadata.schema.dm2.ContainerMatchType;
import com.elnovio.commons.metadata.schema.dm2.DateTimeOrderingNode;
import com.elnovio.commons.metadata.schema.dm2.DelegateNode;
import com.elnovio.commons.metadata.schema.dm2.EntityExtensionNodeBase;
import com.elnovio.commons.metadata.schema.dm2.EntityNode;
import com.elnovio.commons.metadata.schema.dm2.EntityNodeBase;
import com.elnovio.commons.metadata.schema.dm2.EntityType;
import com.elnovio.commons.metadata.schema.dm2.EventNode;
import com.elnovio.commons.metadata.schema.dm2.ExtensionNodeBase;
import com.elnovio.commons.metadata.schema.dm2.FieldNodeBase;
import com.elnovio.commons.metadata.schema.dm2.FieldOverrideNodeBase;
import com.elnovio.commons.metadata.schema.dm2.ForeignKeyNode;
import com.elnovio.commons.metadata.schema.dm2.ForeignKeyOverrideNode;
import com.elnovio.commons.metadata.schema.dm2.IColumnNode;
import com.elnovio.commons.metadata.schema.dm2.ImplementsEntityNode;
import com.elnovio.commons.metadata.schema.dm2.IndexColNode;
import com.elnovio.commons.metadata.schema.dm2.IndexNode;
import com.elnovio.commons.metadata.schema.dm2.InternalEntityType;
import com.elnovio.commons.metadata.schema.dm2.KeyfilterNode;
import com.elnovio.commons.metadata.schema.dm2.LinkNodeBase;
import com.elnovio.commons.metadata.schema.dm2.LocalizedNode;
import com.elnovio.commons.metadata.schema.dm2.MonetaryAmountNode;
import com.elnovio.commons.metadata.schema.dm2.MonetaryAmountRange;
import com.elnovio.commons.metadata.schema.dm2.Operator;
import com.elnovio.commons.metadata.schema.dm2.RemoveIndexNode;
import com.elnovio.commons.metadata.schema.dm2.ScriptabilityType;
import com.elnovio.commons.metadata.schema.dm2.SearchColumnNode;
import com.elnovio.commons.metadata.schema.dm2.SearchTypekeyNode;
import com.elnovio.commons.metadata.schema.dm2.SubtypeNode;
import com.elnovio.commons.metadata.schema.dm2.TagNode;
import com.elnovio.commons.metadata.schema.dm2.TypekeyNode;
import com.elnovio.commons.metadata.schema.dm2.TypekeyOverrideNode;
import com.elnovio.commons.metadata.schema.dm2.ValidateTypekeyInSetNode;
import com.elnovio.commons.metadata.schema.dm2.ValidateTypekeyNotInSetNode;
import com.elnovio.commons.metadata.schema.dm2.ViewEntityNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypefilterNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNode;
import com.elnovio.configcenter.entities.EntityUtil;
import com.elnovio.configcenter.metadata.ActionPredicate;
import com.elnovio.configcenter.metadata.FileVisibilityUtil;
import com.elnovio.configcenter.metadata.IPLXMLNodeModificationContext;
import com.elnovio.configcenter.metadata.OverrideAwareController;
import com.elnovio.configcenter.metadata.PLXMLMutableTreeNode;
import com.elnovio.configcenter.metadata.table.ComboTableCellEditor;
import com.elnovio.configcenter.metadata.table.OverrideAwareTableModel;
import com.elnovio.configcenter.metadata.table.TextTableCellRenderer;
import com.elnovio.configcenter.typelist.TypelistUtil;
import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import gw.config.CommonServices;
import gw.datatype.IDataType;
import gw.fs.IFile;
import gw.lang.parser.CICS;
import gw.lang.reflect.TypeSystem;
import gw.xml.FileNameAndLineNumber;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.SchemaValidationResults;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeInstanceTypeInfo;
import gw.xml.parser2.XMLNodeIntrinsicTypeInfoFromJava;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JTree;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Editors and renderers are chosen by attribute declaration, so one editor instance can serve
 * several attributes that share the same kind of value.
 */
public class EntityTableModel extends OverrideAwareTableModel{

  /**
   * Built with Sets.newIdentityHashSet, so membership is decided by the identity of the
   * declaration object rather than by equals. The static block fills it once, and
   * getNonOverridableAttributes hands out this same instance.
   */
  private static final Set<XMLAttributeDeclaration> MATCH_BY_ATTR = Sets.newIdentityHashSet();
  /**
   * May be null. It is read directly when the column-name provider derives the current file's
   * entity name.
   */
  private final VirtualFile myFile;
  /**
   * Resolved once from myFile and null when myFile is null. Visibility checks and the
   * customer-extension filter compare other files against it.
   */
  private final IFile myIFile;

  static {
    MATCH_BY_ATTR.addAll(Arrays.asList(FieldOverrideNodeBase.NAME, TypecodeNode.CODE, TypefilterNode.NAME, ColumnParamNode.NAME, EventNode.NAME));
  }

  public EntityTableModel(PLXMLNode node, Document document, VirtualFile file, ActionPredicate editPredicate, JTree tree, TreeTable treeTable, IPLXMLNodeModificationContext modificationContext, boolean readonly) {
    // ENTITY_ATTR_ORDER goes to the base model together with the node, document and tree widgets.
    // The file fields are set only after this call returns.
    super(node, document, editPredicate, tree, treeTable, EntityTreeTableColumnInfo.ENTITY_ATTR_ORDER, modificationContext, readonly);
    myFile = file;
    myIFile = myFile != null ? FileVisibilityUtil.getIFile(myFile) : null;
  }

  @Override
  protected void initCellEditorMap() {
    super.initCellEditorMap();
    // Each attribute whose value type is one of these enums gets an editor looked up by the enum
    // class rather than by attribute declaration.
    myCellEditorMap.put(InternalEntityType.class, new EnumTableCellEditor(InternalEntityType.class, myEditPredicate));
    myCellEditorMap.put(ScriptabilityType.class, new EnumTableCellEditor(ScriptabilityType.class, myEditPredicate));
    myCellEditorMap.put(Operator.class, new EnumTableCellEditor(Operator.class, myEditPredicate));
    myCellEditorMap.put(ContainerMatchType.class, new EnumTableCellEditor(ContainerMatchType.class, myEditPredicate));
    myCellEditorMap.put(MonetaryAmountRange.class, new EnumTableCellEditor(MonetaryAmountRange.class, myEditPredicate));
    myCellEditorMap.put(EntityType.class, new EnumTableCellEditor(EntityType.class, myEditPredicate));

    // One instance is shared by the array-entity, FK-entity, implements-entity name and subtype
    // supertype attributes. It lists every visible entity except the enclosing one.
    ComboTableCellEditor entityTableCellEditor = new ComboTableCellEditor(new EntityNameProvider(), myEditPredicate);

    // For each typelist name, the name is added at the first source file that is a typelist file
    // and visible from myIFile. The break stops the scan there, so a name with several visible
    // source files appears only once. The list is sorted case-insensitively.
    ComboTableCellEditor.IComboElementsProvider typelistProvider = new ComboTableCellEditor.IComboElementsProvider() {
      public Collection<String> getElements() {
        List<String> result = new ArrayList<String>();
        for (String typelistName : MetadataLoader.getInstance().getTypelistNames()) {
          IFile[] typelistFiles = MetadataLoader.getInstance().getTypelistSourceFiles(typelistName);
          for(IFile file : typelistFiles) {
            VirtualFile virtualFile = StudioUtilities.getVirtualFile(file.toJavaFile());
            if(TypelistUtil.isTypelistFile(virtualFile)) {
              if(FileVisibilityUtil.isFileVisible(file, myIFile)) {
                result.add(typelistName);
                break;
              }
            }
          }
        }
        Collections.sort(result, String.CASE_INSENSITIVE_ORDER);
        return result;
      }
    };
    ComboTableCellEditor typelistTableCellEditor = new ComboTableCellEditor(typelistProvider, myEditPredicate);

    // Offers each data type that has a ".dti" file in a visible datatypes directory. A name is
    // kept only if its definition loads and validates without errors and the data type factory can
    // build it from an empty parameter map. The TreeSet merges names found in several directories
    // and sorts them case-sensitively.
    ComboTableCellEditor.IComboElementsProvider entityColumnTypeProvider = new ComboTableCellEditor.IComboElementsProvider() {
      public Collection<String> getElements() {
        Set<String> result = new TreeSet<String>();
        for (File dir : CommonsConfigResourceKeys.DATATYPES_DIR.getDir().resolve()) {
          if (dir.isDirectory()) {
            // Directory-level filter. A hidden directory's files are never looked at.
            if (!FileVisibilityUtil.isFileVisible(CommonServices.getFileSystem().getIDirectory(dir), myIFile)) {
              //filter out driectory that won't be visible from this file
              continue;
            }
            for (String fileName : dir.list(new FilenameFilter() {
              public boolean accept(File dir, String name) {
                return name.endsWith(".dti");
              }
            })) {
              // The name is the file name minus the four-character suffix, e.g. "money.dti"
              // becomes "money".
              String dataTypeName = fileName.substring(0, fileName.length() - ".dti".length());
              DataTypeDefNode dataTypeDef = DataTypeDefLoader.getInstance().getDataTypeDef(dataTypeName);
              if (dataTypeDef != null) {
                SchemaValidationResults validationResults = dataTypeDef.validateSchema();
                // A null validation result counts as having no errors.
                if (validationResults == null || !validationResults.hasErrors()) {
                  IDataType dataType = null;
                  try {
                    // Any Throwable leaves dataType null, so a type that cannot be built without
                    // parameters is simply left out of the choices.
                    dataType = MetadataDependencies.getDataTypeFactory().getDataType(dataTypeName, Collections.EMPTY_MAP);
                  } catch (Throwable t) {
                  }
                  if (dataType != null) {
                    result.add(dataTypeName);
                  }
                }
              }
            }
          }
        }
        return result;
      }
    };

    // Choices for an index column: fields that have a database column and are not of type "blob"
    // or "clob". addNodeToResult is overridden so the column name is offered instead of the field
    // name.
    ComboTableCellEditor.IComboElementsProvider columnInDbFieldNameProvider = new EntityFieldNameProvider() {
      protected boolean checkFieldNode(PLXMLNode node) {
        if (node instanceof FieldNodeBase && ((FieldNodeBase) node).isColumnInDb()) {
          if (node instanceof IColumnNode) {
            String type = ((IColumnNode) node).getType();
            if ("blob".equals(type) || "clob".equals(type)) {
              return false;
            }
          }
          // The real location is preferred when present, so the extension check below looks at the
          // file the field actually came from.
          FileNameAndLineNumber location = node.getLocation();
          if (location != null) {
            if (location.getRealLocation() != null) {
              location = location.getRealLocation();
            }
            IFile file = location.getIFile();
            // Skips a field that comes from a different ".etx" file for the same entity as the
            // edited file, with names compared case-insensitively. A field from the edited file
            // itself is still offered.
            if (file != null && "etx".equals(file.getExtension()) && !file.equals(myIFile)) {
              String entityName = EntityNameUtil.INSTANCE.getName(file.toJavaFile());
              String myEntityName = EntityNameUtil.INSTANCE.getName(new File(myFile.getPath()));
              if (entityName.equalsIgnoreCase(myEntityName)) {
                //skip columns from extensions of the current entity
                return false;
              }
            }
          }
          return true;
        }
        return false;
      }

      @Override
      protected void addNodeToResult(Set<String> result, PLXMLNode node) {
        if (node instanceof FieldNodeBase) {
          String columnName = ((FieldNodeBase) node).getColumnName();
          if (columnName != null) {
            result.add(columnName);
          }
        }
      }
    };

    // Offers only ColumnNode fields whose type is exactly "datetime". One editor is shared by both
    // date-time ordering column attributes.
    ComboTableCellEditor.IComboElementsProvider datetimeColumnProvider = new EntityFieldNameProvider() {
      protected boolean checkFieldNode(PLXMLNode node) {
        return node instanceof ColumnNode && "datetime".equals(((ColumnNode) node).getType());
      }
    };
    ComboTableCellEditor datetimeColumnCellEditor = new ComboTableCellEditor(datetimeColumnProvider, myEditPredicate);

    // Finds the nearest enclosing ColumnNode, starting at myNode itself, and lists the parameter
    // names declared by that column type's data type definition, sorted case-insensitively. It
    // returns an empty list when there is no column or type, or when the definition lookup returns
    // null or throws.
    ComboTableCellEditor.IComboElementsProvider columnParamNameProvider = new ComboTableCellEditor.IComboElementsProvider() {
      public Collection<String> getElements() {
        ColumnNode columnNode = null;
        for (PLXMLNode node = myNode; node != null; node = (PLXMLNode) node.getParent()) {
          if (node instanceof ColumnNode) {
            columnNode = (ColumnNode) node;
            break;
          }
        }
        if (columnNode != null && columnNode.getType() != null) {
          DataTypeDefNode dataTypeDef = null;
          try {
            dataTypeDef = DataTypeDefLoader.getInstance().getDataTypeDef(columnNode.getType());
          } catch (Throwable t) {
          }
          if (dataTypeDef != null) {
            List<String> result = new ArrayList<String>();
            for (ParameterDefNode parameterDef : dataTypeDef.getParameterDefs()) {
              result.add(parameterDef.getName());
            }
            Collections.sort(result, String.CASE_INSENSITIVE_ORDER);
            return result;
          }
        }
        return Collections.emptyList();
      }
    };

    // Offers values only when myNode is a column parameter with a non-empty name whose parameter
    // definition has TYPE "java.lang.Boolean". In that case the choices are "true" and "false".
    // Every other case, including a failed data type lookup, yields an empty list.
    ComboTableCellEditor.IComboElementsProvider columnParamValueProvider = new ComboTableCellEditor.IComboElementsProvider() {
      public Collection<String> getElements() {
        if (myNode instanceof ColumnParamNode) {
          String paramName = ((ColumnParamNode) myNode).getName();
          if (paramName != null && !paramName.isEmpty()) {
            ColumnNode columnNode = null;
            for (PLXMLNode node = myNode; node != null; node = (PLXMLNode) node.getParent()) {
              if (node instanceof ColumnNode) {
                columnNode = (ColumnNode) node;
                break;
              }
            }
            if (columnNode != null && columnNode.getType() != null) {
              DataTypeDefNode dataTypeDef = null;
              try {
                dataTypeDef = DataTypeDefLoader.getInstance().getDataTypeDef(columnNode.getType());
              } catch (Throwable t) {
              }
              if (dataTypeDef != null) {
                ParameterDefNode parameterDef = dataTypeDef.getParameterDef(paramName);
                if (parameterDef != null) {
                  String type = parameterDef.getAttributeValue(ParameterDefNode.TYPE);
                  if ("java.lang.Boolean".equals(type)) {
                    return BOOLEAN_TYPE_VALUES;
                  }
                }
              }
            }
          }
        }
        return Collections.emptyList();
      }
    };

    // Names of typekey fields of the enclosing entity and its supertypes and delegates. The
    // keyfilter name and both validate-typekey column attributes share this editor.
    ComboTableCellEditor.IComboElementsProvider typekeyProvider = new EntityFieldNameProvider() {
      protected boolean checkFieldNode(PLXMLNode node) {
        return node instanceof TypekeyNode;
      }
    };
    ComboTableCellEditor typekeyCellEditor = new ComboTableCellEditor(typekeyProvider, myEditPredicate);

    // Lists typecodes rather than typefilters, because the constructor argument is not TYPEFILTER.
    // Only the typelist lookup is replaced here.
    ComboTableCellEditor.IComboElementsProvider validateTypekeyTypecodeProvider = new TypekeyElementsProvider(TypekeyNode.DEFAULT) {
      protected String getTypelistName() {
        String columnName = null;
        // The nearest validate-typekey-in-set or not-in-set ancestor supplies the column name that
        // identifies the typekey.
        for (PLXMLNode node = myNode; node != null; node = (PLXMLNode) node.getParent()) {
          if (node instanceof ValidateTypekeyInSetNode) {
            columnName = ((ValidateTypekeyInSetNode) node).getColumnName();
            break;
          } else if (node instanceof ValidateTypekeyNotInSetNode) {
            columnName = ((ValidateTypekeyNotInSetNode) node).getColumnName();
            break;
          }
        }
        if (columnName != null) {
          final String finalColumnName = columnName;
          final String[] result = {null};
          // This field provider is run only for its side effect. checkFieldNode always returns
          // false so nothing is collected, but it records the typelist of a typekey whose column
          // name or name matches. If several match, the last one visited wins, and the visiting
          // order follows a HashSet. The one-element array is a mutable holder that the anonymous
          // class can write.
          new EntityFieldNameProvider() {
            protected boolean checkFieldNode(PLXMLNode node) {
              if (node instanceof TypekeyNode) {
                TypekeyNode typekeyNode = (TypekeyNode) node;
                if (finalColumnName.equals(typekeyNode.getColumnName()) || finalColumnName.equals(typekeyNode.getName())) {
                  result[0] = typekeyNode.getTypelist();
                }
              }
              return false;
            }
          }.getElements();
          return result[0];
        }
        return null;
      }
    };

    // Primary-entity choices: entities that exist in MetadataLoader and are not view entities.
    ComboTableCellEditor.IComboElementsProvider nonviewEntityNameProvider = new EntityNameProvider() {
      protected boolean checkEntity(String entityName) {
        EntityNodeBase entityNode = MetadataLoader.getInstance().getEntity(entityName);
        return entityNode != null && (false == entityNode instanceof ViewEntityNode);
      }
    };

    // Supertype choices for a view entity: other view entities whose primary entity equals that of
    // the enclosing view. getElements must set _primaryEntity before the inherited loop calls
    // checkEntity. When no view ancestor exists, the field stays null and every entity is
    // rejected.
    ComboTableCellEditor.IComboElementsProvider viewEntityNameProvider = new EntityNameProvider() {
      private String _primaryEntity;

      public Collection<String> getElements() {
        _primaryEntity = null;
        for (PLXMLNode node = myNode; node != null; node = (PLXMLNode) node.getParent()) {
          if (node instanceof ViewEntityNode) {
            _primaryEntity = ((ViewEntityNode) node).getPrimaryEntity();
            break;
          }
        }
        return super.getElements();
      }

      protected boolean checkEntity(String entityName) {
        EntityNodeBase entityNode = MetadataLoader.getInstance().getEntity(entityName);
        return (entityNode instanceof ViewEntityNode) && _primaryEntity != null && _primaryEntity.equals(((ViewEntityNode) entityNode).getPrimaryEntity());
      }
    };

    // Source-subtype choices for a search column. The search column's source foreign key is
    // resolved to its target entity, using the same side-effect traversal as the typecode
    // provider, before the inherited listing runs.
    ComboTableCellEditor.IComboElementsProvider sourceSubtypeEntityNameProvider = new EntityNameProvider() {
      private String _supertypeEntity;

      public Collection<String> getElements() {
        _supertypeEntity = null;
        if (myNode instanceof SearchColumnNode) {
          String foreignKeyName = ((SearchColumnNode) myNode).getSourceForeignKey();
          if (foreignKeyName != null) {
            final String[] result = {null};
            new EntityFieldNameProvider() {
              @Override
              protected boolean checkFieldNode(PLXMLNode node) {
                if (node instanceof ForeignKeyNode) {
                  ForeignKeyNode foreignKeyNode = (ForeignKeyNode) node;
                  if (foreignKeyName.equals(foreignKeyNode.getColumnName()) || foreignKeyName.equals(foreignKeyNode.getName())) {
                    result[0] = foreignKeyNode.getFKEntity();
                  }
                }
                return false;
              }
            }.getElements();
            _supertypeEntity = result[0];
          }
        }
        return super.getElements();
      }

      // Only SubtypeNode entities qualify. If a target entity was found, some ancestor in the
      // subtype's superclass chain must match it case-insensitively; e.g. with target "Contact", a
      // subtype whose supertype is a subtype of "Contact" is accepted. Without a target, every
      // subtype is accepted.
      protected boolean checkEntity(String entityName) {
        EntityNodeBase entityNode = MetadataLoader.getInstance().getEntity(entityName);
        if (entityNode instanceof SubtypeNode) {
          //check supertype
          if (_supertypeEntity != null) {
            // The walk starts at the direct supertype, so the subtype's own name is never
            // compared.
            for (EntityNodeBase superEntity = ((SubtypeNode) entityNode).getSuperEntity(); superEntity != null; superEntity = superEntity.getSuperEntity()) {
              if (_supertypeEntity.equalsIgnoreCase(superEntity.getEntityName())) {
                return true;
              }
            }
            return false;
          } else {
            return true;
          }
        } else {
          return false;
        }
      }
    };

    // Names of foreign-key fields of the enclosing entity and its supertypes and delegates.
    ComboTableCellEditor.IComboElementsProvider foreignKeyProvider = new EntityFieldNameProvider() {
      protected boolean checkFieldNode(PLXMLNode node) {
        return node instanceof ForeignKeyNode;
      }
    };

    // Replaces the entity lookup with the search column's source entity, so the offered columns
    // come from that entity rather than the enclosing one. A null source entity gives an empty
    // list.
    ComboTableCellEditor.IComboElementsProvider searchColumnSourceProvider = new EntityFieldNameProvider() {
      protected EntityNodeBase getEntityNode() {
        if (myNode instanceof SearchColumnNode) {
          return ((SearchColumnNode) myNode).getSourceEntityNode();
        }
        return null;
      }

      protected boolean checkFieldNode(PLXMLNode node) {
        return node instanceof ColumnNode;
      }
    };

    // checkFieldNode accepts every index, but addNodeToResult adds only perf-only indexes that
    // have a name. The base addNodeToResult could not be used because it accepts only field nodes.
    ComboTableCellEditor.IComboElementsProvider indexNameProvider = new EntityFieldNameProvider() {
      @Override
      protected void addNodeToResult(Set<String> result, PLXMLNode node) {
        if (node instanceof IndexNode && ((IndexNode) node).isPerfOnly()) {
          String name = ((IndexNode) node).getName();
          if (name != null) {
            result.add(name);
          }
        }
      }

      protected boolean checkFieldNode(PLXMLNode node) {
        return node instanceof IndexNode;
      }
    };

    // Same pattern as the search-column source: typekeys of the search typekey's source entity
    // instead of the enclosing entity.
    ComboTableCellEditor.IComboElementsProvider searchTypekeySourceProvider = new EntityFieldNameProvider() {
      protected EntityNodeBase getEntityNode() {
        if (myNode instanceof SearchTypekeyNode) {
          return ((SearchTypekeyNode) myNode).getSourceEntityNode();
        }
        return null;
      }

      protected boolean checkFieldNode(PLXMLNode node) {
        return node instanceof TypekeyNode;
      }
    };

    // Merges the tag names of every tags file visible from myIFile. The case-insensitive TreeSet
    // keeps only one of several names that differ only in case. Nodes other than TagNode get no
    // choices.
    ComboTableCellEditor.IComboElementsProvider tagNameProvider = new ComboTableCellEditor.IComboElementsProvider() {
      public Collection<String> getElements() {
        if (!(myNode instanceof TagNode)) {
          return Collections.emptyList();
        }
        Set<String> result = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        SetMultimap<File, String> tagNames = MetadataLoader.getInstance().getTagNamesByFile();
        for (Map.Entry<File, Collection<String>> entry : tagNames.asMap().entrySet()) {
          IFile tagsIFile = CommonServices.getFileSystem().getIFile(entry.getKey());
          if(FileVisibilityUtil.isFileVisible(tagsIFile, myIFile)) {
            result.addAll(entry.getValue());
          }
        }
        return result;
      }
    };

    // Editors are keyed by declaration, so the same editor instance can be shared across
    // attributes that hold the same kind of value.
    myAttrCellEditorMap.put(ArrayNode.ARRAYENTITY, entityTableCellEditor);
    myAttrCellEditorMap.put(LinkNodeBase.FKENTITY, entityTableCellEditor);
    myAttrCellEditorMap.put(TypekeyNode.TYPELIST, typelistTableCellEditor);
    myAttrCellEditorMap.put(TypekeyNode.TYPEFILTER, new ComboTableCellEditor(new TypekeyElementsProvider(TypekeyNode.TYPEFILTER), myEditPredicate));
    myAttrCellEditorMap.put(TypekeyNode.DEFAULT, new ComboTableCellEditor(new TypekeyElementsProvider(TypekeyNode.DEFAULT), myEditPredicate));
    myAttrCellEditorMap.put(ImplementsEntityNode.NAME, entityTableCellEditor);
    myAttrCellEditorMap.put(SubtypeNode.SUPERTYPE, entityTableCellEditor);
    myAttrCellEditorMap.put(ViewEntityNode.PRIMARY_ENTITY, new ComboTableCellEditor(nonviewEntityNameProvider, myEditPredicate));
    myAttrCellEditorMap.put(ViewEntityNode.SUPERTYPE_ENTITY, new ComboTableCellEditor(viewEntityNameProvider, myEditPredicate));
    myAttrCellEditorMap.put(ColumnNode.TYPE, new ComboTableCellEditor(entityColumnTypeProvider, myEditPredicate));
    myAttrCellEditorMap.put(IndexColNode.NAME, new ComboTableCellEditor(columnInDbFieldNameProvider, myEditPredicate));
    myAttrCellEditorMap.put(DateTimeOrderingNode.FIRSTCOLUMNNAME, datetimeColumnCellEditor);
    myAttrCellEditorMap.put(DateTimeOrderingNode.SECONDCOLUMNNAME, datetimeColumnCellEditor);
    myAttrCellEditorMap.put(ColumnParamNode.NAME, new ComboTableCellEditor(columnParamNameProvider, myEditPredicate));
    myAttrCellEditorMap.put(ColumnParamNode.VALUE, new ComboTableCellEditor(columnParamValueProvider, myEditPredicate));
    myAttrCellEditorMap.put(KeyfilterNode.NAME, typekeyCellEditor);
    myAttrCellEditorMap.put(ValidateTypekeyInSetNode.COLUMNNAME, typekeyCellEditor);
    myAttrCellEditorMap.put(ValidateTypekeyNotInSetNode.COLUMNNAME, typekeyCellEditor);
    // Fully qualified because the imported TypecodeNode is the typelist-schema one, while this key
    // is the entity-schema typecode attribute.
    myAttrCellEditorMap.put(com.elnovio.commons.metadata.schema.dm2.TypecodeNode.TYPECODE, new ComboTableCellEditor(validateTypekeyTypecodeProvider, myEditPredicate));
    myAttrCellEditorMap.put(SearchColumnNode.SOURCE_SUBTYPE, new ComboTableCellEditor(sourceSubtypeEntityNameProvider, myEditPredicate));
    myAttrCellEditorMap.put(SearchColumnNode.SOURCE_COLUMN, new ComboTableCellEditor(searchColumnSourceProvider, myEditPredicate));
    myAttrCellEditorMap.put(SearchColumnNode.SOURCE_FOREIGN_KEY, new ComboTableCellEditor(foreignKeyProvider, myEditPredicate));
    myAttrCellEditorMap.put(RemoveIndexNode.NAME, new ComboTableCellEditor(indexNameProvider, myEditPredicate));
    myAttrCellEditorMap.put(SearchTypekeyNode.SOURCE_TYPEKEY, new ComboTableCellEditor(searchTypekeySourceProvider, myEditPredicate));
    myAttrCellEditorMap.put(TagNode.NAME, new ComboTableCellEditor(tagNameProvider, myEditPredicate));

    TableCellEditor nullokCellEditor = new ComboTableCellEditor(new ComboTableCellEditor.IComboElementsProvider() {
      // The leading empty string offers an unset choice besides "true" and "false".
      private final Collection<String> ELEMENTS = Arrays.asList("", Boolean.TRUE.toString(), Boolean.FALSE.toString());
      public Collection<String> getElements() {
        return ELEMENTS;
      }
    }, myEditPredicate);
    myAttrCellEditorMap.put(ColumnNode.NULLOK, nullokCellEditor);
    myAttrCellEditorMap.put(ColumnOverrideNode.NULLOK, nullokCellEditor);
    myAttrCellEditorMap.put(ForeignKeyOverrideNode.NULLOK, nullokCellEditor);
    myAttrCellEditorMap.put(LinkNodeBase.NULLOK, nullokCellEditor);
    myAttrCellEditorMap.put(LocalizedNode.NULLOK, nullokCellEditor);
    myAttrCellEditorMap.put(MonetaryAmountNode.NULLOK, nullokCellEditor);
    myAttrCellEditorMap.put(TypekeyNode.NULLOK, nullokCellEditor);
    myAttrCellEditorMap.put(TypekeyOverrideNode.NULLOK, nullokCellEditor);
  }

  private boolean isEntityExtension() {
    // True only when the node's value object is root-node data whose element class is an
    // entity-extension node type. Any other value object yields false.
    Object nodeValueObject = myNode.getNodeValueObject();
    if (nodeValueObject instanceof OverrideAwareController.RootNodeData && EntityExtensionNodeBase.class.isAssignableFrom(((OverrideAwareController.RootNodeData)nodeValueObject).elementClass)) {
      return true;
    }
    return false;
  }

  /**
   * Base renderer: attributes that the override element does not redefine, and the name attribute
   * of a field override, are drawn as read-only.
   */
  protected DefaultTableCellRenderer createTableCellRenderer(boolean readonly) {
    return new TextTableCellRenderer(myTypeInfo, readonly) {
      protected boolean isAttributeReadonly(String attrName) {
        //attributes that was not redefined and overriding elements are readonly
        if (isOverriddenAttributeFromBaseType(attrName) || isOverrideElementName(attrName)) {
          return true;
        }
        return super.isAttributeReadonly(attrName);
      }
    };
  }

  protected void initCellRendererMap() {
    super.initCellRendererMap();
    // Used only for the entity table attribute. In an entity extension it is always read-only and
    // never shown as required; otherwise the base rules apply.
    TextTableCellRenderer cellRenderer = new TextTableCellRenderer(myTypeInfo, isReadonly()) {
      protected boolean isAttributeReadonly(String attrName) {
        if (isEntityExtension()) {
          return true;
        }
        return super.isAttributeReadonly(attrName);
      }

      protected boolean isAttributeRequired(String attrName) {
        if (isEntityExtension()) {
          return false;
        }
        return super.isAttributeRequired(attrName);
      }
    };

    myAttrCellRendererMap.put(EntityNode.TABLE, cellRenderer);

    // Plain text renderer registered for every nullok attribute that has the three-choice editor
    // above.
    TableCellRenderer nullokCellRenderer = new TextTableCellRenderer(myTypeInfo, isReadonly());
    myAttrCellRendererMap.put(ColumnNode.NULLOK, nullokCellRenderer);
    myAttrCellRendererMap.put(ColumnOverrideNode.NULLOK, nullokCellRenderer);
    myAttrCellRendererMap.put(ForeignKeyOverrideNode.NULLOK, nullokCellRenderer);
    myAttrCellRendererMap.put(LinkNodeBase.NULLOK, nullokCellRenderer);
    myAttrCellRendererMap.put(LocalizedNode.NULLOK, nullokCellRenderer);
    myAttrCellRendererMap.put(MonetaryAmountNode.NULLOK, nullokCellRenderer);
    myAttrCellRendererMap.put(TypekeyNode.NULLOK, nullokCellRenderer);
    myAttrCellRendererMap.put(TypekeyOverrideNode.NULLOK, nullokCellRenderer);
  }

  public boolean isCellEditable(int row, int column) {
    // Column 1 holds the values and column 0 the attribute name. For the value column, editability
    // comes only from the rules here; other columns defer to the base model.
    if (column == 1) {
      String attrName = (String) getValueAt(row, 0);
      XMLAttributeDeclaration attrDecl = getXMLAttributeDeclaration(attrName);
      // The table name of an entity extension cannot be edited, matching the read-only rendering
      // given by initCellRendererMap.
      if (attrDecl == EntityNode.TABLE && isEntityExtension()) {
        return false;
      }

      return !isOverriddenAttributeFromBaseType(attrName) && !isOverrideElementName(attrName);
    } else {
      return super.isCellEditable(row, column);
    }
  }

  /**
   * attributes that was not redefined and overriding elements are readonly
   */
  private boolean isOverriddenAttributeFromBaseType(String attrName) {
    // When the node's location carries override type info, any attribute missing from that type's
    // attribute map is treated as inherited and reported as true. Without override info, the
    // result is false.
    FileNameAndLineNumber location = myNode.getLocation();
    if (location instanceof EntityFileNameAndLineNumber) {
      XMLNodeInstanceTypeInfo typeInfo = ((EntityFileNameAndLineNumber) location).getOverrideTypeInfo();
      if (typeInfo != null) {
        if (!typeInfo.getAttributeMap().containsKey(attrName)) {
          return true;
        }
      }
    }
    return false;
  }

  private boolean isOverrideElementName(String attrName) {
    // For a field override element, the name attribute identifies the field being overridden, so
    // it is reported as true. Any other attribute or node type returns false.
    FileNameAndLineNumber location = myNode.getLocation();
    if (location instanceof EntityFileNameAndLineNumber) {
      XMLNodeInstanceTypeInfo typeInfo = ((EntityFileNameAndLineNumber) location).getOverrideTypeInfo();
      if (typeInfo instanceof XMLNodeIntrinsicTypeInfoFromJava) {
        Class<? extends PLXMLNode> nodeClass = ((XMLNodeIntrinsicTypeInfoFromJava) typeInfo).getNodeClass();
        if (nodeClass != null && FieldOverrideNodeBase.class.isAssignableFrom(nodeClass)) {
          return FieldOverrideNodeBase.NAME.getAttributeName().equals(attrName);
        }
      }
    }
    return false;
  }

  /**
   * Lists the typefilter names when built with TYPEFILTER and the typecodes for any other
   * attribute, compared by identity. Entries with a null name or code are skipped, and the list is
   * sorted case-insensitively. A missing typelist name or typelist gives an empty list.
   */
  private class TypekeyElementsProvider implements ComboTableCellEditor.IComboElementsProvider {
    private final XMLAttributeDeclaration _xmlAttribute;

    public TypekeyElementsProvider(XMLAttributeDeclaration xmlAttribute) {
      _xmlAttribute = xmlAttribute;
    }

    protected String getTypelistName() {
      // By default the typelist comes from the nearest enclosing typekey, starting at myNode.
      // Subclasses may substitute another lookup.
      for (PLXMLNode node = myNode; node != null; node = (PLXMLNode) node.getParent()) {
        if (node instanceof TypekeyNode) {
          return ((TypekeyNode) node).getTypelist();
        }
      }
      return null;
    }

    public Collection<String> getElements() {
      String typelist = getTypelistName();
      if (typelist != null) {
        TypelistNode typelistNode = MetadataLoader.getInstance().getTypelist(typelist);
        if (typelistNode != null) {
          List<String> result = new ArrayList<String>();
          if (_xmlAttribute == TypekeyNode.TYPEFILTER) {
            List<? extends TypefilterNode> typefilterNodes = typelistNode.getTypefilters();
            for (TypefilterNode typefilterNode : typefilterNodes) {
              String s = typefilterNode.getName();
              if (s != null) {
                result.add(s);
              }
            }
          } else {
            List<? extends TypecodeNode> typecodeNodes = typelistNode.getTypecodes();
            for (TypecodeNode typecodeNode : typecodeNodes) {
              String s = typecodeNode.getCode();
              if (s != null) {
                result.add(s);
              }
            }
          }
          Collections.sort(result, String.CASE_INSENSITIVE_ORDER);
          return result;
        }
      }
      return Collections.emptyList();
    }
  }

  /**
   * Template for listing members of an entity. Subclasses replace getEntityNode (which entity),
   * checkFieldNode (which children count) and addNodeToResult (what string each child adds); the
   * defaults list the names of field nodes. The result is a sorted TreeSet, so duplicates
   * collapse.
   */
  private class EntityFieldNameProvider implements ComboTableCellEditor.IComboElementsProvider {
    public Collection<String> getElements() {
      EntityNodeBase baseEntityNode = getEntityNode();
      if (baseEntityNode != null) {
        Set<EntityNodeBase> entityNodes = new HashSet<EntityNodeBase>();
        // Works on a clone: it finishes parsing, runs afterMerge and compiles the entity source
        // while the type system is locked. The finally block releases the lock even if compilation
        // throws.
        EntityNodeBase entityNodeCopy = baseEntityNode.clone();
        entityNodeCopy.parseNodeEnded();
        entityNodeCopy.afterMerge();
        TypeSystem.lock();
        try {
          MetadataLoader.getInstance().compileEntitySource(entityNodeCopy, new ArrayList<>());
        }finally {
          TypeSystem.unlock();
        }
        // The clone is collected together with its supertypes and delegates. Supertypes and
        // delegates are looked up in MetadataLoader by name rather than cloned.
        collectEntityNodes(entityNodeCopy, entityNodes);

        List<? extends ExtensionNodeBase> extensions = MetadataLoader.getInstance().getEntityExtensions(CICS.get(baseEntityNode.getEntityName()));
        //find wrong customer extensions
        Set<IFile> invisibleCustomerExtensionFiles = new HashSet<IFile>();
        // A customer extension from any file other than myIFile is marked hidden; when myIFile is
        // null, every customer extension is.
        for(ExtensionNodeBase extension : extensions) {
          if(FileVisibilityUtil.isCustomerExtension(extension)) {
            IFile file = getNodeLocationFile(extension);
            if(myIFile == null || !myIFile.equals(file)) {
              invisibleCustomerExtensionFiles.add(file);
            }
          }
        }

        Set<String> result = new TreeSet<String>();
        for (EntityNodeBase entityNode : entityNodes) {
          for (PLXMLNode childNode : entityNode.getChildren()) {
            IFile file = getNodeLocationFile(childNode);
            // Children with no resolvable file are never skipped.
            if(file != null && invisibleCustomerExtensionFiles.contains(file)) {
              //skip nodes from nonvisible customer extension
              continue;
            }
            if (checkFieldNode(childNode)) {
              addNodeToResult(result, childNode);
            }
          }
        }
        return result;
      } else {
        return Collections.emptyList();
      }
    }

    /**
     * Prefers the real location's file over the recorded one, and returns null when the node has
     * no location.
     */
    private IFile getNodeLocationFile(PLXMLNode node) {
      IFile file = null;
      FileNameAndLineNumber location = node.getLocation();
      if (location != null) {
        FileNameAndLineNumber realLocation = location.getRealLocation();
        file = realLocation != null ? realLocation.getIFile() : location.getIFile();
      }
      return file;
    }

    protected void addNodeToResult(Set<String> result, PLXMLNode node) {
      if (node instanceof FieldNodeBase) {
        String name = ((FieldNodeBase) node).getName();
        if (name != null) {
          result.add(name);
        }
      }
    }

    /**
     * Nearest EntityNodeBase, which may be myNode itself, or null when there is none.
     */
    protected EntityNodeBase getEntityNode() {
      for (PLXMLNode node = myNode; node != null; node = (PLXMLNode) node.getParent()) {
        if (node instanceof EntityNodeBase) {
          return (EntityNodeBase) node;
        }
      }
      return null;
    }

    protected boolean checkFieldNode(PLXMLNode node) {
      return node instanceof FieldNodeBase;
    }

    /**
     * Recurses into the supertype and each declared delegate, looked up by entity name, before
     * adding the entity itself. A null lookup ends that branch.
     */
    private void collectEntityNodes(EntityNodeBase entityNode, Set<EntityNodeBase> entityNodes) {
      if (entityNode != null) {
        EntityNodeBase superEntityNode = entityNode.getSuperEntity();
        if (superEntityNode != null) {
          collectEntityNodes(MetadataLoader.getInstance().getEntity(superEntityNode.getEntityName()), entityNodes);
        }
        for (DelegateNode delegateNode : entityNode.getDeclaredDelegates()) {
          collectEntityNodes(MetadataLoader.getInstance().getEntity(delegateNode.getEntityName()), entityNodes);
        }
        entityNodes.add(entityNode);
      }
    }
  }

  /**
   * Lists every entity name accepted by checkEntity, except the enclosing entity compared
   * case-insensitively; with no enclosing entity, nothing is excluded. A name is added at the
   * first source file that is an entity file visible from myIFile. The list is sorted
   * case-insensitively.
   */
  private class EntityNameProvider implements ComboTableCellEditor.IComboElementsProvider {
    public Collection<String> getElements() {
      String thisEntityName = null;
      for (PLXMLNode node = myNode; node != null; node = (PLXMLNode) node.getParent()) {
        if (node instanceof EntityNodeBase) {
          thisEntityName = ((EntityNodeBase) node).getEntityName();
          break;
        }
      }
      List<String> result = new ArrayList<String>();
      for (String entityName : MetadataLoader.getInstance().getEntityNames()) {
        if (!entityName.equalsIgnoreCase(thisEntityName) && checkEntity(entityName)) {
          IFile[] entityFiles = MetadataLoader.getInstance().getEntitySourceFiles(null, entityName);
          for(IFile file : entityFiles) {
            VirtualFile virtualFile = StudioUtilities.getVirtualFile(file.toJavaFile());
            if(EntityUtil.isEntityFile(virtualFile)) {
              if(FileVisibilityUtil.isFileVisible(file, myIFile)) {
                result.add(entityName);
                break;
              }
            }
          }
        }
      }
      Collections.sort(result, String.CASE_INSENSITIVE_ORDER);
      return result;
    }

    /**
     * Hook for subclasses. The default accepts every entity.
     */
    protected boolean checkEntity(String entityName) {
      return true;
    }
  }

  protected XMLNodeInstanceTypeInfo getOverridingElementTypeInfo(){
    // Returns the base override type info only when a file is known and checkFile fails for myNode
    // against it; in every other case it returns null.
    if(myIFile != null && !PLXMLMutableTreeNode.checkFile(myNode, myIFile.toJavaFile())){
      return super.getOverridingElementTypeInfo();
    }
    return null;
  }

  /**
   * Returns the shared identity set, not a copy.
   */
  protected Set<XMLAttributeDeclaration> getNonOverridableAttributes(){
    return MATCH_BY_ATTR;
  }

  /**
   * "true" and "false" as produced by Boolean.toString. The column-parameter value provider
   * returns this list for Boolean-typed parameters.
   */
  private static final Collection<String> BOOLEAN_TYPE_VALUES = Arrays.asList(Boolean.TRUE.toString(), Boolean.FALSE.toString());
}
