/*
 * Static helpers that turn metadata source files into PSI references from XML usages to files or
 * tags. getXmlDocuments and getXmlFileReferences walk the files from last to first and map each
 * one to a PSI file through a guessed project. getXmlDocumentElementReferences searches the
 * resulting documents for matching tags. forwardToAttributeReferenceProvider adapts an attribute
 * handler so it can act as a tag's default handler. Lookups that find nothing return
 * NO_REFERENCES, but getXmlDocuments returns null for null or empty input.
 */
package com.elnovio.configcenter.metadata;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.util.PsiElementFilter;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import gw.fs.IFile;
import gw.plugin.ij.filesystem.IDEAFile;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MetadataReferenceUtil {
    /**
     * A zero-length array cannot be modified, so one instance is shared by every caller.
     */
    public static final PsiReference[] NO_REFERENCES = new PsiReference[0];

    /**
     * A reference whose target is fixed at construction instead of being resolved by lookup.
     */
    protected static class PsiElementReference extends PsiReferenceBase {
        private final PsiElement _targetElement;

        public PsiElementReference(PsiElement sourceElement, PsiElement targetElement) {
            super(sourceElement);
            this._targetElement = targetElement;
        }

        public PsiElement resolve() {
            return this._targetElement;
        }

        protected TextRange calculateDefaultRangeInElement() {
            // The range spans the whole source element, so the full text acts as the link; a
            // 7-character element gives 0..7.
            return new TextRange(0, myElement.getTextLength());
        }

        @NotNull
        public Object[] getVariants() {
            // No completion variants are offered.
            return new Object[0];
        }
    }

    protected static XmlDocument[] getXmlDocuments(IFile[] sourceFiles) {
        if (sourceFiles != null && sourceFiles.length > 0) {
            List<XmlDocument> result = new ArrayList<XmlDocument>();
            // Iterating in reverse puts later files first, e.g. [a, b, c] becomes [docC, docB,
            // docA]. A file is skipped if it has no project, is not XML, or has no document, so
            // the result can be shorter or even empty.
            for (int i = sourceFiles.length - 1; i >= 0; i--) {
                // This cast requires every IFile to be an IDEAFile; any other implementation
                // throws ClassCastException.
                VirtualFile virtualFile = ((IDEAFile) sourceFiles[i]).getVirtualFile();
                Project project = ProjectUtil.guessProjectForFile(virtualFile);
                if (project != null) {
                    PsiFile psiFile = PsiManager.getInstance(project).findFile(virtualFile);
                    if (psiFile instanceof XmlFile) {
                        XmlDocument document = ((XmlFile) psiFile).getDocument();
                        if (document != null) {
                            result.add(document);
                        }
                    }
                }
            }
            return result.toArray(new XmlDocument[result.size()]);
        } else {
            // Returns null, not an empty array, for null or empty input;
            // getXmlDocumentElementReferences turns null into NO_REFERENCES.
            return null;
        }
    }

    /**
     * With a filter, the first document in array order that has any match decides the result.
     * Without a filter, the result is one reference to the file of the first document.
     */
    protected static PsiReference[] getXmlDocumentElementReferences(@Nullable XmlDocument[] documents,
                                                                    @Nullable PsiElementFilter psiElementFilter,
                                                                    @NotNull PsiElement sourceElement) {
        PsiReference[] result;

        if (documents == null) {
            result = NO_REFERENCES;
        } else {
            if (psiElementFilter != null) {
                result = NO_REFERENCES;
                for (XmlDocument document : documents) {
                    // Only XmlTag matches become references. A document whose matches are all
                    // non-tags still ends the search, and the result is then an empty array.
                    PsiElement[] targetElements = PsiTreeUtil.collectElements(document, psiElementFilter);
                    if (targetElements.length > 0) {
                        List<PsiReference> references = new ArrayList<PsiReference>();

                        for (PsiElement element : targetElements) {
                            if (element instanceof XmlTag) {
                                PsiReference reference = new PsiElementReference(sourceElement, element);
                                if (reference != null) {
                                    references.add(reference);
                                }
                            }
                        }
                        result = references.toArray(new PsiReference[references.size()]);
                        // Stopping at the first matching document means that, with
                        // getXmlDocuments' reversed order, later source files shadow earlier ones.
                        break;
                    }
                }
            } else {
                if (documents.length > 0) {
                    // Only the first document is used; the others are ignored.
                    PsiReference reference = new PsiElementReference(sourceElement, documents[0].getContainingFile());
                    if (reference != null) {
                        result = new PsiReference[]{reference};
                    } else {
                        result = NO_REFERENCES;
                    }
                } else {
                    result = NO_REFERENCES;
                }
            }
        }

        return result;
    }

    protected static PsiReference[] getXmlFileReferences(IFile[] sourceFiles, @NotNull PsiElement sourceElement) {
        PsiReference[] result;

        if (sourceFiles == null || sourceFiles.length == 0) {
            result = NO_REFERENCES;
        } else {
            result = null;

            // Works last to first, and the first file that resolves to an XML PSI file wins. For
            // [base, override] where both are XML, the reference points at override.
            for (int i = sourceFiles.length - 1; i >= 0; i--) {
                VirtualFile virtualFile = ((IDEAFile) sourceFiles[i]).getVirtualFile();

                Project project = ProjectUtil.guessProjectForFile(virtualFile);
                if (project != null) {
                    PsiFile psiFile = PsiManager.getInstance(project).findFile(virtualFile);
                    if (psiFile instanceof XmlFile) {
                        PsiReference reference = new PsiElementReference(sourceElement, psiFile);
                        result = new PsiReference[]{reference};
                        break;
                    }
                }
            }

            // A null here means no file resolved to an XmlFile, including when every project guess
            // failed.
            if (result == null) {
                result = NO_REFERENCES;
            }
        }

        return result;
    }

    /**
     * Reads the attrName attribute from the tag and passes that value, with the tag as element, to
     * the attribute handler. getAttributeValue gives null when the tag lacks the attribute, so the
     * handler must accept null.
     */
    protected static IElementDefaultReferenceProvider forwardToAttributeReferenceProvider(final IElementAttributeReferenceProvider handler, final String attrName) {
        return new IElementDefaultReferenceProvider() {
            @Override
            @NotNull
            public PsiReference[] getReferences(@NotNull XmlTag xmlTag) {
                return handler.getReferences(xmlTag.getAttributeValue(attrName), xmlTag);
            }
        };
    }
}
