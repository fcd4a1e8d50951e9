// Stand-in for the PSI of a properties file: the entries of its list, lookup by key, adding entries through the text.
package com.intellij.lang.properties.psi.impl;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.lang.properties.IProperty;
import com.intellij.lang.properties.PropertiesFileType;
import com.intellij.lang.properties.PropertiesLanguage;
import com.intellij.lang.properties.psi.PropertiesFile;
import com.intellij.lang.properties.psi.PropertiesList;
import com.intellij.lang.properties.psi.Property;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import java.util.ArrayList;
import java.util.List;

public class PropertiesFileImpl extends PsiFileBase implements PropertiesFile {
    public PropertiesFileImpl(FileViewProvider viewProvider) {
        super(viewProvider, PropertiesLanguage.INSTANCE);
    }

    @Override
    public FileType getFileType() {
        return PropertiesFileType.INSTANCE;
    }

    private PropertiesList getPropertiesList() {
        return PsiTreeUtil.getChildOfType(this, PropertiesList.class);
    }

    @Override
    public List<Property> getProperties() {
        List<Property> properties = new ArrayList<>();
        PropertiesList list = getPropertiesList();
        if (list != null) {
            for (PsiElement child = list.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child instanceof Property && ((Property) child).getKey() != null) {
                    properties.add((Property) child);
                }
            }
        }
        return properties;
    }

    @Override
    public IProperty findPropertyByKey(String key) {
        for (IProperty property : getProperties()) {
            if (key.equals(property.getKey())) {
                return property;
            }
        }
        return null;
    }

    /**
     * This stub adds entries by writing their text into the file's document and committing it, and
     * fails with IncorrectOperationException when the file has no document; the platform's class
     * inserts them into the PSI tree.
     */
    @Override
    public PsiElement addProperty(IProperty property) {
        String text = getText();
        int end = text.length();
        String prefix = end == 0 || text.endsWith("\n") ? "" : "\n";
        edit(this, new TextRange(end, end), prefix + property.getPsiElement().getText() + "\n");
        return propertyAt(end + prefix.length());
    }

    @Override
    public PsiElement addPropertyAfter(Property property, Property anchor) {
        if (anchor == null) {
            PropertiesList list = getPropertiesList();
            int start = list == null ? 0 : list.getTextRange().getStartOffset();
            edit(this, new TextRange(start, start), property.getText() + "\n");
            return propertyAt(start);
        }
        int end = anchor.getTextRange().getEndOffset();
        edit(this, new TextRange(end, end), "\n" + property.getText());
        return propertyAt(end + 1);
    }

    private PsiElement propertyAt(int offset) {
        PsiFile file = PsiDocumentManager.getInstance(getProject()).getPsiFile(document(this));
        PsiElement leaf = file == null ? null : file.findElementAt(offset);
        return PsiTreeUtil.getParentOfType(leaf, Property.class, false);
    }

    private static Document document(PsiElement context) {
        Document document = PsiDocumentManager.getInstance(context.getProject()).getDocument(context.getContainingFile());
        if (document == null) {
            throw new IncorrectOperationException("No document for " + context.getContainingFile().getName());
        }
        return document;
    }

    // Replaces a range of the file's text and re-parses the file.
    static void edit(PsiElement context, TextRange range, String text) {
        PsiDocumentManager manager = PsiDocumentManager.getInstance(context.getProject());
        Document document = document(context);
        manager.doPostponedOperationsAndUnblockDocument(document);
        document.replaceString(range.getStartOffset(), range.getEndOffset(), text);
        manager.commitDocument(document);
    }

    @Override
    public String toString() {
        return "PropertiesFile:" + getName();
    }
}
