/*
 * Supplies IntelliJ PSI reference providers that link typelist XML attributes either to the source
 * files of a named typelist or to matching typecode tags inside those files. Typelist names are
 * checked against the MetadataLoader singleton, and the superclass helpers turn the loader's
 * source files into file or element references. The four default providers forward one attribute
 * of a tag to one of the three attribute providers. getTypecodeReferences is the shared path for
 * typecode lookups: it takes the typelist name from the caller or from the document's root tag,
 * loads that typelist's source documents, and searches them with a case-insensitive typecode
 * filter.
 */
package com.elnovio.configcenter.metadata.typelist;

import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.commons.metadata.schema.typelists2.CategorylistNode;
import com.elnovio.commons.metadata.schema.typelists2.ExcludeNode;
import com.elnovio.commons.metadata.schema.typelists2.ExternalTypelistExtensionNode;
import com.elnovio.commons.metadata.schema.typelists2.IncludeNode;
import com.elnovio.commons.metadata.schema.typelists2.InternalTypelistExtensionNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.configcenter.metadata.IElementAttributeReferenceProvider;
import com.elnovio.configcenter.metadata.IElementDefaultReferenceProvider;
import com.elnovio.configcenter.metadata.MetadataReferenceUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiElementFilter;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <p>Utility class for Typelists. It provides reference provider implementations
 * for typelist elements.</p>
 */
public class TypelistReferenceUtil extends MetadataReferenceUtil
{
  /*
   * Reference to the source files of a Typelist.
   * Attribute value is used as the name of the Typelist.
   */
  public static final IElementAttributeReferenceProvider TYPELIST_FILE =
    new IElementAttributeReferenceProvider()
    {
      @Override
      @NotNull
      public PsiReference[] getReferences(@Nullable String name, @NotNull PsiElement sourceElement)
      {
        TypelistNodeBase referencedTypelist;
        // A null name, or a name the loader does not know, yields no references;
        // referencedTypelist is assigned only for this null test.
        if(name == null || (referencedTypelist = MetadataLoader.getInstance().getTypelist(name)) == null){
          return NO_REFERENCES;
        }

        // Hands every source file the loader lists for the typelist to getXmlFileReferences, so a
        // typelist kept in several files can link to each of them.
        PsiReference[] references = getXmlFileReferences(
            MetadataLoader.getInstance().getTypelistSourceFiles(name),
            sourceElement);

        return references;
      }
    };

  /*
   * Reference to Typecode element
   * Typelist name is taken from the typelist attribute of the enclosing tag
   */
  public static final IElementAttributeReferenceProvider CATEGORY_TYPECODE =
    new IElementAttributeReferenceProvider()
    {
      @Override
      @NotNull
      public PsiReference[] getReferences(@Nullable String typecode, @NotNull PsiElement sourceElement)
      {
        // Because strict is false, the source element itself is returned when it is already an
        // XmlTag.
        XmlTag xmlTag = PsiTreeUtil.getParentOfType(sourceElement, XmlTag.class, false);
        // If the enclosing tag has no typelist attribute, null is passed on and
        // getTypecodeReferences falls back to the root tag of the current document.
        String typelistId = xmlTag.getAttributeValue(CategoryNode.TYPELIST.getAttributeName());
        PsiElementFilter psiElementFilter =
            typecode != null ? new TypecodePsiElementFilter(typecode) : null;
        PsiReference[] references = getTypecodeReferences(typelistId, psiElementFilter, sourceElement);

        return references;
      }
    };

  /*
   * Reference to Typecode element
   * Typelist name is taken from the enclosing Typelist element
   */
  public static final IElementAttributeReferenceProvider TYPELIST_TYPECODE =
    new IElementAttributeReferenceProvider()
    {
      @Override
      @NotNull
      public PsiReference[] getReferences(@Nullable String typecode, @NotNull PsiElement sourceElement)
      {
        PsiElementFilter psiElementFilter =
        typecode != null ? new TypecodePsiElementFilter(typecode) : null;
        // A null name makes getTypecodeReferences take the typelist name from the root typelist or
        // extension tag of this document.
        PsiReference[] references = getTypecodeReferences(null, psiElementFilter, sourceElement);

        return references;
      }
    };

  /**
   * Each default provider pairs an attribute provider with an attribute name: category, include
   * and exclude codes go to typecode lookups, and a categorylist's typelist attribute goes to the
   * typelist's files.
   */
  public static final IElementDefaultReferenceProvider CATEGORY_DEFAULT =
    forwardToAttributeReferenceProvider(CATEGORY_TYPECODE, CategoryNode.CODE.getAttributeName());

  public static final IElementDefaultReferenceProvider CATEGORYLIST_DEFAULT =
    forwardToAttributeReferenceProvider(TYPELIST_FILE, CategorylistNode.TYPELIST.getAttributeName());

  public static final IElementDefaultReferenceProvider INCLUDE_DEFAULT =
    forwardToAttributeReferenceProvider(TYPELIST_TYPECODE, IncludeNode.CODE.getAttributeName());

  public static final IElementDefaultReferenceProvider EXCLUDE_DEFAULT =
    forwardToAttributeReferenceProvider(TYPELIST_TYPECODE, ExcludeNode.CODE.getAttributeName());

  /**
   * Returns references to Typecode elements of specified Typelist. If specified typelist name is
   * null or empty, current Typelist Element identified.
   *
   * @param typelistName typelist name
   * @param psiElementFilter typecode name filter
   * @param sourceElement source element of the references
   * @return references to typecode elements
   */
  @NotNull
  public static PsiReference[] getTypecodeReferences(@Nullable String typelistName,
      @Nullable PsiElementFilter psiElementFilter, @NotNull PsiElement sourceElement)
  {
    // Stays null when no typelist can be resolved, and is then passed as null to
    // getXmlDocumentElementReferences.
    XmlDocument referencedDocuments[] = null;

    if(typelistName == null || typelistName.isEmpty()){
      // Walks up the ancestors, but only the element whose parent is the XmlDocument (the root
      // tag) is examined, so a nested tag never supplies the name.
      for (PsiElement element = sourceElement.getParent(); element != null; element = element.getParent())
      {
        if (element.getParent() instanceof XmlDocument)
        {
          XmlTag xmlTag = (XmlTag) element;
          String name = xmlTag.getName();
          // Only typelist, external extension and internal extension roots give a name; any other
          // root leaves the walk to run past the document and end with a null name.
          if (TypelistNode.ELEMENT_NAME.getLocalPart().equals(name) ||
              ExternalTypelistExtensionNode.ELEMENT_NAME.getLocalPart().equals(name) ||
              InternalTypelistExtensionNode.ELEMENT_NAME.getLocalPart().equals(name))
          {
            typelistName = xmlTag.getAttributeValue(TypelistNodeBase.NAME.getAttributeName());
            break;
          }
        }
      }
    }

    TypelistNodeBase typelistNode;
    // An empty or unknown name leaves referencedDocuments null; typelistNode serves only as the
    // null test.
    if(typelistName != null && !typelistName.isEmpty() && (typelistNode = MetadataLoader.getInstance().getTypelist(typelistName)) != null){
        // Loads the documents of all source files listed for the typelist, so the filter searches
        // every one of them.
        referencedDocuments = getXmlDocuments(MetadataLoader.getInstance().getTypelistSourceFiles(typelistName));
    }

    PsiReference[] references =
      getXmlDocumentElementReferences(referencedDocuments, psiElementFilter, sourceElement);

    return references;
  }

  /**
   * Accepts Typecode tags whose code matches the given typecode, ignoring case
   */
  private static class TypecodePsiElementFilter implements PsiElementFilter
  {
    /**
     * Never null, since the providers build this filter only for a non-null typecode.
     */
    private final String _typecode;

    public TypecodePsiElementFilter(String typecode)
    {
      this._typecode = typecode;
    }

    public boolean isAccepted(PsiElement element)
    {
      // For example, a filter for "open" accepts a typecode tag with code "Open", but rejects a
      // category tag with the same code and a typecode tag without a code attribute, because
      // equalsIgnoreCase(null) is false.
      return element instanceof XmlTag &&
             TypecodeNode.ELEMENT_NAME.getLocalPart().equals(((XmlTag) element).getName()) &&
             _typecode.equalsIgnoreCase(
                 ((XmlTag) element).getAttributeValue(TypecodeNode.CODE.getAttributeName()));
    }
  }

}
