// Helpers of the stand-in XML PSI: entity decoding/encoding and text edits made through the file's document.
package com.intellij.psi.impl.source.xml;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

final class XmlPsiUtil {
    private XmlPsiUtil() {
    }

    static String decode(CharSequence text) {
        StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '<' && startsWith(text, i, "<![CDATA[")) {
                int end = indexOf(text, "]]>", i + 9);
                int stop = end < 0 ? text.length() : end;
                sb.append(text, i + 9, stop);
                i = end < 0 ? text.length() : end + 3;
                continue;
            }
            if (c == '&') {
                int semi = indexOf(text, ";", i + 1);
                if (semi > i && semi - i <= 10) {
                    String entity = text.subSequence(i + 1, semi).toString();
                    String value = entity(entity);
                    if (value != null) {
                        sb.append(value);
                        i = semi + 1;
                        continue;
                    }
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    private static String entity(String name) {
        switch (name) {
            case "lt": return "<";
            case "gt": return ">";
            case "amp": return "&";
            case "quot": return "\"";
            case "apos": return "'";
            default:
                try {
                    if (name.startsWith("#x") || name.startsWith("#X")) {
                        return new String(Character.toChars(Integer.parseInt(name.substring(2), 16)));
                    }
                    if (name.startsWith("#")) {
                        return new String(Character.toChars(Integer.parseInt(name.substring(1))));
                    }
                } catch (IllegalArgumentException e) {
                    return null;
                }
                return null;
        }
    }

    static String escape(String text, boolean attribute) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append(attribute ? "&quot;" : "\""); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private static boolean startsWith(CharSequence text, int at, String s) {
        return at + s.length() <= text.length() && text.subSequence(at, at + s.length()).toString().equals(s);
    }

    private static int indexOf(CharSequence text, String s, int from) {
        return text.toString().indexOf(s, from);
    }

    // Replaces a range of the file's text and re-parses; returns the new element of the given class at the offset.
    static <T extends PsiElement> T replace(PsiElement context, TextRange range, String text, int findOffset,
                                           Class<T> findClass) {
        PsiFile file = context.getContainingFile();
        PsiDocumentManager documentManager = PsiDocumentManager.getInstance(context.getProject());
        Document document = documentManager.getDocument(file);
        if (document == null) {
            throw new IncorrectOperationException("No document for " + file.getName());
        }
        documentManager.doPostponedOperationsAndUnblockDocument(document);
        document.replaceString(range.getStartOffset(), range.getEndOffset(), text);
        documentManager.commitDocument(document);
        // The host's document commit does not reparse: a tree that no longer matches the text is built again
        if (file instanceof PsiFileImpl) {
            FileElement tree = ((PsiFileImpl) file).getTreeElement();
            if (tree != null && !tree.textMatches(document.getImmutableCharSequence())) {
                ((PsiFileImpl) file).onContentReload();
            }
        }
        if (findClass == null) {
            return null;
        }
        PsiFile newFile = documentManager.getPsiFile(document);
        PsiElement leaf = newFile == null ? null : newFile.findElementAt(findOffset);
        return PsiTreeUtil.getParentOfType(leaf, findClass, false);
    }
}
