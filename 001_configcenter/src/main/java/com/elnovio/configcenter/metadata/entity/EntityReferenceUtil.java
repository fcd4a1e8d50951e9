/*
 * Resolves attribute values in entity metadata XML to the elements they name, so the editor can
 * follow references to entity files, fields, columns, indexes, typecodes and view entity paths.
 * Each provider is a static field whose getReferences works out a target entity or typelist,
 * either from an attribute of the enclosing tag or from the document's root tag. For an entity,
 * the metadata loader supplies its source documents, and a PsiElementFilter picks the matching
 * tags, which inherited helpers turn into references. Typecode lookups go to TypelistReferenceUtil
 * instead. The default providers at the end are built from the attribute providers, so they must
 * stay below them: static fields initialize in textual order.
 */
package com.elnovio.configcenter.metadata.entity;

import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.commons.metadata.schema.dm2.ArrayNode;
import com.elnovio.commons.metadata.schema.dm2.ColumnNode;
import com.elnovio.commons.metadata.schema.dm2.DelegateNode;
import com.elnovio.commons.metadata.schema.dm2.EdgeForeignKeyNode;
import com.elnovio.commons.metadata.schema.dm2.EntityNodeBase;
import com.elnovio.commons.metadata.schema.dm2.EntityPath;
import com.elnovio.commons.metadata.schema.dm2.ExtensionNodeBase;
import com.elnovio.commons.metadata.schema.dm2.FieldNodeBase;
import com.elnovio.commons.metadata.schema.dm2.ForeignKeyNode;
import com.elnovio.commons.metadata.schema.dm2.ImplementsEntityNode;
import com.elnovio.commons.metadata.schema.dm2.IndexColNode;
import com.elnovio.commons.metadata.schema.dm2.IndexNode;
import com.elnovio.commons.metadata.schema.dm2.OneToOneNode;
import com.elnovio.commons.metadata.schema.dm2.RemoveIndexNode;
import com.elnovio.commons.metadata.schema.dm2.SearchColumnNode;
import com.elnovio.commons.metadata.schema.dm2.SubtypeNode;
import com.elnovio.commons.metadata.schema.dm2.TableBaseNode;
import com.elnovio.commons.metadata.schema.dm2.TypekeyNode;
import com.elnovio.commons.metadata.schema.dm2.ValidateTypekeyInSetNode;
import com.elnovio.commons.metadata.schema.dm2.ValidateTypekeyNotInSetNode;
import com.elnovio.commons.metadata.schema.dm2.ViewEntityColumnNode;
import com.elnovio.commons.metadata.schema.dm2.ViewEntityExtensionNode;
import com.elnovio.commons.metadata.schema.dm2.ViewEntityLinkNode;
import com.elnovio.commons.metadata.schema.dm2.ViewEntityNameNode;
import com.elnovio.commons.metadata.schema.dm2.ViewEntityNode;
import com.elnovio.commons.metadata.schema.dm2.ViewEntityTypekeyNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypefilterNode;
import com.elnovio.configcenter.metadata.IElementAttributeReferenceProvider;
import com.elnovio.configcenter.metadata.IElementDefaultReferenceProvider;
import com.elnovio.configcenter.metadata.MetadataReferenceUtil;
import com.elnovio.configcenter.metadata.typelist.TypelistReferenceUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiElementFilter;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlTag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds only static providers and helpers; every lookup goes through the shared MetadataLoader
 * instance, so results follow whatever metadata that loader currently holds.
 */
public class EntityReferenceUtil extends MetadataReferenceUtil {
  // reference to an entity file name
  public static final IElementAttributeReferenceProvider ENTITY_FILE = new IElementAttributeReferenceProvider() {
    public
    @NotNull
    PsiReference[] getReferences(@Nullable String value, @NotNull PsiElement sourceElement) {
      // A null value yields no references, and so does a name the loader does not know as an
      // entity; only then are its source files asked for.
      if (value != null) {
        EntityNodeBase entityNode = MetadataLoader.getInstance().getEntity(value);
        if (entityNode != null) {
          return getXmlFileReferences(MetadataLoader.getInstance().getEntitySourceFiles(null, value), sourceElement);
        }
      }
      return NO_REFERENCES;
    }
  };

  // reference to typecode based on typefilter
  public static final IElementAttributeReferenceProvider TYPEKEY_TYPEFILTER = new IElementAttributeReferenceProvider() {
    public
    @NotNull
    PsiReference[] getReferences(@Nullable final String value, @NotNull PsiElement sourceElement) {
      // Passing false lets sourceElement itself count when it is already an XmlTag; otherwise its
      // nearest enclosing tag is used. The typelist is read from that tag's typelist attribute.
      final XmlTag xmlTag = PsiTreeUtil.getParentOfType(sourceElement, XmlTag.class, false);
      // The filter captures value and is built every time, but it is handed on only when value is
      // non-null, so equalsIgnoreCase is never called on null. It accepts typefilter tags whose
      // name matches value in any letter case.
      PsiElementFilter psiElementFilter = new PsiElementFilter() {
        public boolean isAccepted(PsiElement element) {
          return element instanceof XmlTag &&
                  TypefilterNode.ELEMENT_NAME.getLocalPart().equals(((XmlTag) element).getName()) &&
                  value.equalsIgnoreCase(((XmlTag) element).getAttributeValue(TypefilterNode.NAME.getAttributeName()));
        }
      };
      // With a null value a null filter is passed, leaving the choice of targets to
      // getTypecodeReferences.
      return TypelistReferenceUtil.getTypecodeReferences(xmlTag.getAttributeValue(TypekeyNode.TYPELIST.getAttributeName()), value != null ? psiElementFilter : null, sourceElement);
    }
  };

  // reference to typecode based on typelist
  public static final IElementAttributeReferenceProvider TYPEKEY_TYPECODE = new IElementAttributeReferenceProvider() {
    public
    @NotNull
    PsiReference[] getReferences(@Nullable final String value, @NotNull PsiElement sourceElement) {
      final XmlTag xmlTag = PsiTreeUtil.getParentOfType(sourceElement, XmlTag.class, false);
      // Same shape as the typefilter lookup, but it matches typecode tags on their code attribute,
      // case-insensitively.
      PsiElementFilter psiElementTypecode = new PsiElementFilter() {
        public boolean isAccepted(PsiElement element) {
          return element instanceof XmlTag &&
                  TypecodeNode.ELEMENT_NAME.getLocalPart().equals(((XmlTag) element).getName()) &&
                  value.equalsIgnoreCase(((XmlTag) element).getAttributeValue(TypecodeNode.CODE.getAttributeName()));
        }
      };
      return TypelistReferenceUtil.getTypecodeReferences(xmlTag.getAttributeValue(TypekeyNode.TYPELIST.getAttributeName()), value != null ? psiElementTypecode : null, sourceElement);
    }
  };

  // reference to the array.arrayfield attribute
  public static final IElementAttributeReferenceProvider ARRAY_ARRAYFIELD = new IElementAttributeReferenceProvider() {
    public
    @NotNull
    PsiReference[] getReferences(@Nullable String value, @NotNull PsiElement sourceElement) {
      final XmlTag xmlTag = PsiTreeUtil.getParentOfType(sourceElement, XmlTag.class, false);
      // Targets a foreignkey tag whose name attribute equals value ignoring case; the arrayentity
      // attribute of the enclosing tag picks which entity's documents are searched.
      PsiElementFilter psiElementFilter = value != null ? new FieldNodePsiElementFilter("foreignkey", value) : null;
      return getFieldReferences(xmlTag.getAttributeValue(ArrayNode.ARRAYENTITY.getAttributeName()), psiElementFilter, sourceElement);
    }
  };

  // reference to the foreign key named by onetoone.linkField
  public static final IElementAttributeReferenceProvider ONETOONE_LINKFIELD = new IElementAttributeReferenceProvider() {
    public
    @NotNull
    PsiReference[] getReferences(@Nullable String value, @NotNull PsiElement sourceElement) {
      final XmlTag xmlTag = PsiTreeUtil.getParentOfType(sourceElement, XmlTag.class, false);
      // Same lookup as the array field, except the searched entity comes from the fkentity
      // attribute of the onetoone tag.
      PsiElementFilter psiElementFilter = value != null ? new FieldNodePsiElementFilter("foreignkey", value) : null;
      return getFieldReferences(xmlTag.getAttributeValue(OneToOneNode.FKENTITY.getAttributeName()), psiElementFilter, sourceElement);
    }
  };

  // reference to the field at the end of an entity path
  public static final IElementAttributeReferenceProvider ENTITY_PATH = new IElementAttributeReferenceProvider() {
    @NotNull
    public PsiReference[] getReferences(@Nullable String value, @NotNull PsiElement sourceElement) {
      if (value != null) {
        String associatedEntity = null;

        //
        // associated entity name is either the "primaryEntity" of a viewEntity or
        // the "primaryEntity" of the viewEntity extended by a viewEntityExtension
        //
        for (PsiElement psiElement = sourceElement.getParent(); psiElement != null; psiElement = psiElement.getParent()) {
          if (psiElement.getParent() instanceof XmlDocument) {
            XmlTag xmlTag = (XmlTag) psiElement;
            if ("viewEntity".equals(xmlTag.getName())) {
              associatedEntity = xmlTag.getAttributeValue(ViewEntityNode.PRIMARY_ENTITY.getAttributeName());
              break;
            }
            else if ("viewEntityExtension".equals(xmlTag.getName())) {
              // An extension names the view entity it extends, so the primary entity has to be
              // read from the loaded ViewEntityNode. If that entity is missing or not a view
              // entity, the loop still stops with associatedEntity null.
              EntityNodeBase entityNode = MetadataLoader.getInstance().getEntity(xmlTag.getAttributeValue(ViewEntityExtensionNode.ENTITY_NAME.getAttributeName()));
              if (entityNode instanceof ViewEntityNode) {
                associatedEntity = ((ViewEntityNode) entityNode).getPrimaryEntity();
              }
              break;
            }
          }
        }
        if (associatedEntity != null) {
          EntityNodeBase associatedEntityNode = MetadataLoader.getInstance().getEntity(associatedEntity);
          if (associatedEntityNode != null) {
            // The path is resolved against the primary entity's metadata, not the XML. The leaf
            // may be declared on another entity reached by the path, so its parent entity, not the
            // primary one, decides which documents are searched.
            FieldNodeBase leafNode = EntityPath.getPathLeafOrAssociativeArrayNode(associatedEntityNode, value);
            if (leafNode != null) {
              EntityNodeBase entityNode = (EntityNodeBase) leafNode.getParent();
              if (entityNode != null) {
                XmlDocument[] documents = getXmlDocuments(MetadataLoader.getInstance().getEntitySourceFiles(null, entityNode.getEntityName()));
                // The target tag must have both the leaf's element name and its field name, so a
                // column and a foreignkey that share a name are not confused.
                return getXmlDocumentElementReferences(documents, new FieldNodePsiElementFilter(leafNode.getElementName(), leafNode.getName()), sourceElement);
              }
            }
          }
        }
      }
      return NO_REFERENCES;
    }
  };

  // reference to a field in the entity
  @NotNull
  public static PsiReference[] getFieldReferences(@Nullable String entity, final @Nullable PsiElementFilter psiElementFilter, @NotNull PsiElement sourceElement) {
    XmlDocument[] documents = null;
    if (entity == null || entity.isEmpty()) {
      for (PsiElement psiElement = sourceElement.getParent(); psiElement != null; psiElement = psiElement.getParent()) {
        // Only the root tag, whose parent is the XmlDocument, is inspected. Each root kind keeps
        // its entity name in a different attribute: entity and nonPersistentEntity use
        // TableBaseNode.ENTITY, subtype and viewEntity their own ENTITY, delegate its NAME, and
        // all three extension kinds ExtensionNodeBase.ENTITY_NAME.
        if (psiElement.getParent() instanceof XmlDocument) {
          XmlTag xmlTag = (XmlTag) psiElement;
          String name = xmlTag.getName();
          if ("nonPersistentEntity".equals(name) ||
                  "entity".equals(name)) {
            entity = xmlTag.getAttributeValue(TableBaseNode.ENTITY.getAttributeName());
            break;
          }
          else if ("subtype".equals(name)) {
            entity = xmlTag.getAttributeValue(SubtypeNode.ENTITY.getAttributeName());
            break;
          }
          else if ("viewEntity".equals(name)) {
            entity = xmlTag.getAttributeValue(ViewEntityNode.ENTITY.getAttributeName());
            break;
          }
          else if ("delegate".equals(name)) {
            entity = xmlTag.getAttributeValue(DelegateNode.NAME.getAttributeName());
            break;
          }
          else if ("extension".equals(name) ||
                  "internalExtension".equals(name) ||
                  "viewEntityExtension".equals(name)) {
            entity = xmlTag.getAttributeValue(ExtensionNodeBase.ENTITY_NAME.getAttributeName());
            break;
          }
        }
      }
    }
    if (entity != null && !entity.isEmpty()) {
      // gather list of all entity definition documents for this entity, supertypes and delegates first
      List<XmlDocument> documentList = getEntityDocuments(entity);
      // Converting the list keeps its order, so inherited and delegated documents come ahead of
      // the entity's own.
      documents = documentList.toArray(new XmlDocument[documentList.size()]);
    }
    return getXmlDocumentElementReferences(documents, psiElementFilter, sourceElement);
  }

  /**
   * Builds the document list by recursion: first the whole supertype chain, deepest ancestor
   * first, then each declared delegate with its own supertypes and delegates, and last the
   * entity's own source files. For entity C with supertype B, B with supertype A, and C with
   * delegate D, the order is A, B, D, C. An entity the loader does not know adds nothing, so the
   * result is empty rather than null.
   */
  @NotNull
  private static List<XmlDocument> getEntityDocuments(@NotNull String entityName) {
    List<XmlDocument> documents = new ArrayList<XmlDocument>();
    EntityNodeBase entityNode = MetadataLoader.getInstance().getEntity(entityName);
    if (entityNode != null) {
      EntityNodeBase superEntityNode = entityNode.getSuperEntity();
      if (superEntityNode != null) {
        documents.addAll(getEntityDocuments(superEntityNode.getEntityName()));
      }
      for (DelegateNode delegateNode : entityNode.getDeclaredDelegates()) {
        documents.addAll(getEntityDocuments(delegateNode.getEntityName()));
      }
      documents.addAll(Arrays.asList(getXmlDocuments(MetadataLoader.getInstance().getEntitySourceFiles(null, entityName))));
    }
    return documents;
  }

  /**
   * Matches a field-like tag by exact tag name and by its name attribute, compared without regard
   * to letter case; value must be non-null, since equalsIgnoreCase is called on it.
   */
  private static class FieldNodePsiElementFilter implements PsiElementFilter {
    private final String _tagName;
    private final String _value;

    public FieldNodePsiElementFilter(String tagName, String value) {
      _tagName = tagName;
      _value = value;
    }

    public boolean isAccepted(PsiElement element) {
      return element instanceof XmlTag &&
              _tagName.equals(((XmlTag) element).getName()) &&
              _value.equalsIgnoreCase(((XmlTag) element).getAttributeValue(FieldNodeBase.NAME.getAttributeName()));
    }
  }

  /**
   * The fourteen tag names that COLUMN_NAME treats as field declarations; a tag outside this set
   * is never a column match, whatever its attributes hold.
   */
  private static final Set<String> FIELD_NODE_LOOKUP = new HashSet<String>(Arrays.asList(
          "column",
          "foreignkey",
          "typekey",
          "searchColumn",
          "computedcolumn",
          "computedtypekey",
          "viewEntityTypekey",
          "viewEntityName",
          "viewEntityLink",
          "viewEntityColumn",
          "array",
          "edgeForeignKey",
          "onetoone",
          "monetaryamount"));

  // reference to a column name (or field name)
  public static final IElementAttributeReferenceProvider COLUMN_NAME = new IElementAttributeReferenceProvider() {
    public
    @NotNull
    PsiReference[] getReferences(@Nullable final String value, @NotNull PsiElement sourceElement) {
      // As with the other providers, a null value gives a null filter rather than one that would
      // dereference null.
      PsiElementFilter psiElementFilter = value != null ? new PsiElementFilter() {
        public boolean isAccepted(PsiElement element) {
          if (!(element instanceof XmlTag)) {
            return false;
          }
          XmlTag xmlTag = (XmlTag) element;
          String tagName = xmlTag.getName();
          // Only column, foreignkey, typekey and searchColumn tags carry a separate column-name
          // attribute; for the other field kinds columnName stays null, and only the name can
          // match.
          if (FIELD_NODE_LOOKUP.contains(tagName)) {
            // name or column name attribute
            String columnName = null;
            if ("column".equals(tagName)) {
              columnName = xmlTag.getAttributeValue(ColumnNode.COLUMN_NAME.getAttributeName());
            }
            else if ("foreignkey".equals(tagName)) {
              columnName = xmlTag.getAttributeValue(ForeignKeyNode.COLUMN_NAME.getAttributeName());
            }
            else if ("typekey".equals(tagName)) {
              columnName = xmlTag.getAttributeValue(TypekeyNode.COLUMN_NAME.getAttributeName());
            }
            else if ("searchColumn".equals(tagName)) {
              columnName = xmlTag.getAttributeValue(SearchColumnNode.COLUMN_NAME.getAttributeName());
            }
            String name = xmlTag.getAttributeValue(FieldNodeBase.NAME.getAttributeName());
            // Either attribute may match, ignoring case: value "foo_id" matches a foreignkey named
            // "Foo" whose column name is "FOO_ID". A missing attribute is null, and
            // equalsIgnoreCase returns false for it.
            return value.equalsIgnoreCase(name) || value.equalsIgnoreCase(columnName);
          }
          return false;
        }
      } : null;
      // Passing null for the entity makes getFieldReferences take it from the current document's
      // root tag, so supertypes and delegates of that entity are searched too.
      return getFieldReferences(null, psiElementFilter, sourceElement);
    }
  };

  // reference to an index name
  public static final IElementAttributeReferenceProvider INDEX_NAME = new IElementAttributeReferenceProvider() {
    public
    @NotNull
    PsiReference[] getReferences(@Nullable final String value, @NotNull PsiElement sourceElement) {
      // Accepts index tags whose name matches value in any letter case, across the enclosing
      // entity's documents and those it inherits or delegates to.
      PsiElementFilter psiElementFilter = value != null ? new PsiElementFilter() {
        public boolean isAccepted(PsiElement element) {
          return element instanceof XmlTag &&
                  "index".equals(((XmlTag) element).getName()) &&
                  value.equalsIgnoreCase(((XmlTag) element).getAttributeValue(IndexNode.NAME.getAttributeName()));
        }
      } : null;
      return getFieldReferences(null, psiElementFilter, sourceElement);
    }
  };

  /**
   * Resolves a typecode listed under a typekey validation to its definition. The route is:
   * typecode tag, then the enclosing typecodes tag, then validatetypekeyinset or
   * validatetypekeynotinset, whose column-name attribute names a typekey of the enclosing entity.
   * That typekey's typelist is where the code is looked up.
   */
  public static final IElementAttributeReferenceProvider VALIDATE_TYPEKEY_TYPECODE = new IElementAttributeReferenceProvider() {
    public
    @NotNull
    PsiReference[] getReferences(@Nullable final String value, @NotNull PsiElement sourceElement) {
      // the source element should be a typecode inside a validatetypekeyinset or validatetypekeynotinset
      XmlTag xmlTag = PsiTreeUtil.getParentOfType(sourceElement, XmlTag.class, false);
      if ("typecode".equals(xmlTag.getName())) {
        // From here strict is true, so each call moves to the parent tag instead of returning the
        // same one again.
        xmlTag = PsiTreeUtil.getParentOfType(xmlTag, XmlTag.class, true);
        if ("typecodes".equals(xmlTag.getName())) {
          xmlTag = PsiTreeUtil.getParentOfType(xmlTag, XmlTag.class, true);
          String columnName = null;
          if ("validatetypekeyinset".equals(xmlTag.getName())) {
            columnName = xmlTag.getAttributeValue(ValidateTypekeyInSetNode.COLUMNNAME.getAttributeName());
          }
          else if ("validatetypekeynotinset".equals(xmlTag.getName())) {
            columnName = xmlTag.getAttributeValue(ValidateTypekeyNotInSetNode.COLUMNNAME.getAttributeName());
          }
          if (columnName != null) {
            // search for the typekey to determine its typelist
            final String finalColumnName = columnName;
            // A one-element array, because the anonymous filter below can only assign to captured
            // state through a final reference.
            final String[] typelistName = {null};
            // The filter always returns false, so it selects nothing; its only effect is to record
            // the typelist of a typekey whose column name or name equals the validation's column
            // name. Unlike the other filters this comparison is case-sensitive, and when several
            // typekeys match, the last one visited wins.
            PsiElementFilter typekeyTypelistFinder = new PsiElementFilter() {
              public boolean isAccepted(PsiElement element) {
                if (element instanceof XmlTag && "typekey".equals(((XmlTag) element).getName())) {
                  String typekeyName = ((XmlTag) element).getAttributeValue(TypekeyNode.NAME.getAttributeName());
                  String typekeyColumnName = ((XmlTag) element).getAttributeValue(TypekeyNode.COLUMN_NAME.getAttributeName());
                  if (finalColumnName.equals(typekeyColumnName) || finalColumnName.equals(typekeyName)) {
                    typelistName[0] = ((XmlTag) element).getAttributeValue(TypekeyNode.TYPELIST.getAttributeName());
                  }
                }
                return false;
              }
            };
            // The returned references are discarded; the call serves only to run the finder over
            // the entity's documents, which fills typelistName.
            getFieldReferences(null, typekeyTypelistFinder, sourceElement);
            // When no typekey matched, the typelist stays null and the result falls through to no
            // references.
            if (typelistName[0] != null) {
              // find the typecode
              PsiElementFilter psiElementTypecode = new PsiElementFilter() {
                public boolean isAccepted(PsiElement element) {
                  return element instanceof XmlTag &&
                          TypecodeNode.ELEMENT_NAME.getLocalPart().equals(((XmlTag) element).getName()) &&
                          value.equalsIgnoreCase(((XmlTag) element).getAttributeValue(TypecodeNode.CODE.getAttributeName()));
                }
              };
              return TypelistReferenceUtil.getTypecodeReferences(typelistName[0], value != null ? psiElementTypecode : null, sourceElement);
            }
          }
        }
      }
      // Also reached when the source tag is not a typecode, when its parents are not the expected
      // typecodes and validation tags, or when the validation tag has no column-name attribute.
      return MetadataReferenceUtil.NO_REFERENCES;
    }
  };

  // default reference to the array.arrayfield attribute
  public static final IElementDefaultReferenceProvider ARRAY_DEFAULT = forwardToAttributeReferenceProvider(ARRAY_ARRAYFIELD, ArrayNode.ARRAYFIELD.getAttributeName());
  /**
   * Built from ENTITY_FILE and the fkentity attribute name, so a foreignkey tag as a whole
   * resolves through the entity named by that attribute.
   */
  public static final IElementDefaultReferenceProvider FOREIGN_KEY_DEFAULT = forwardToAttributeReferenceProvider(ENTITY_FILE, ForeignKeyNode.FKENTITY.getAttributeName());
  public static final IElementDefaultReferenceProvider ONE_TO_ONE_DEFAULT = forwardToAttributeReferenceProvider(ONETOONE_LINKFIELD, OneToOneNode.LINK_FIELD.getAttributeName());
  /**
   * The same pairing for edgeForeignKey tags, using their own fkentity attribute name.
   */
  public static final IElementDefaultReferenceProvider EDGE_FOREIGN_KEY_DEFAULT = forwardToAttributeReferenceProvider(ENTITY_FILE, EdgeForeignKeyNode.FKENTITY.getAttributeName());
  public static final IElementDefaultReferenceProvider IMPLEMENTS_ENTITY_DEFAULT = forwardToAttributeReferenceProvider(ENTITY_FILE, ImplementsEntityNode.NAME.getAttributeName());
  /**
   * For a subtype tag, the attribute paired with ENTITY_FILE is the supertype name, not the
   * subtype's own entity.
   */
  public static final IElementDefaultReferenceProvider SUBTYPE_DEFAULT = forwardToAttributeReferenceProvider(ENTITY_FILE, SubtypeNode.SUPERTYPE.getAttributeName());
  public static final IElementDefaultReferenceProvider VIEW_ENTITY_DEFAULT = forwardToAttributeReferenceProvider(ENTITY_FILE, ViewEntityNode.PRIMARY_ENTITY.getAttributeName());
  public static final IElementDefaultReferenceProvider TYPE_KEY_DEFAULT = forwardToAttributeReferenceProvider(TYPEKEY_TYPEFILTER, TypekeyNode.TYPEFILTER.getAttributeName());
  /**
   * The four view-entity field kinds all pair ENTITY_PATH with their own path attribute, so each
   * resolves to the field at the end of its path.
   */
  public static final IElementDefaultReferenceProvider VIEW_ENTITY_COLUMN_DEFAULT = forwardToAttributeReferenceProvider(ENTITY_PATH, ViewEntityColumnNode.PATH.getAttributeName());
  public static final IElementDefaultReferenceProvider VIEW_ENTITY_NAME_DEFAULT = forwardToAttributeReferenceProvider(ENTITY_PATH, ViewEntityNameNode.PATH.getAttributeName());
  public static final IElementDefaultReferenceProvider VIEW_ENTITY_LINK_DEFAULT = forwardToAttributeReferenceProvider(ENTITY_PATH, ViewEntityLinkNode.PATH.getAttributeName());
  public static final IElementDefaultReferenceProvider VIEW_ENTITY_TYPE_DEFAULT = forwardToAttributeReferenceProvider(ENTITY_PATH, ViewEntityTypekeyNode.PATH.getAttributeName());
  /**
   * An index column forwards its name attribute to COLUMN_NAME, so it can match either a field
   * name or a database column name.
   */
  public static final IElementDefaultReferenceProvider INDEX_COL_DEFAULT = forwardToAttributeReferenceProvider(COLUMN_NAME, IndexColNode.NAME.getAttributeName());
  public static final IElementDefaultReferenceProvider REMOVE_INDEX_DEFAULT = forwardToAttributeReferenceProvider(INDEX_NAME, RemoveIndexNode.NAME.getAttributeName());
}
