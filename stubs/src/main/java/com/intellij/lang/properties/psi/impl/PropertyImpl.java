// Stand-in for the PSI of one properties entry: key and value (unescaped), editable through the file's text.
package com.intellij.lang.properties.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.properties.parsing.PropertiesTokenTypes;
import com.intellij.lang.properties.psi.Property;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

public class PropertyImpl extends ASTWrapperPsiElement implements Property {
    public PropertyImpl(ASTNode node) {
        super(node);
    }

    private ASTNode child(com.intellij.psi.tree.IElementType type) {
        return getNode().findChildByType(type);
    }

    @Override
    public String getKey() {
        ASTNode key = child(PropertiesTokenTypes.KEY_CHARACTERS);
        return key == null ? null : unescape(key.getText());
    }

    @Override
    public String getName() {
        return getKey();
    }

    /**
     * In this stub the value, like the key in setName, changes by rewriting the document text and
     * committing it, where the platform's class changes the PSI tree.
     */
    @Override
    public void setValue(String value) {
        ASTNode valueNode = child(PropertiesTokenTypes.VALUE_CHARACTERS);
        String text = escapeValue(value == null ? "" : value);
        if (valueNode != null) {
            PropertiesFileImpl.edit(this, valueNode.getTextRange(), text);
        } else {
            int end = getTextRange().getEndOffset();
            ASTNode separator = child(PropertiesTokenTypes.KEY_VALUE_SEPARATOR);
            PropertiesFileImpl.edit(this, new TextRange(end, end), (separator == null ? "=" : "") + text);
        }
    }

    @Override
    public PsiElement setName(String name) throws IncorrectOperationException {
        ASTNode key = child(PropertiesTokenTypes.KEY_CHARACTERS);
        if (key == null) {
            throw new IncorrectOperationException("Property has no key");
        }
        PropertiesFileImpl.edit(this, key.getTextRange(), escapeKey(name));
        return this;
    }

    @Override
    public void delete() throws IncorrectOperationException {
        TextRange range = getTextRange();
        String text = getContainingFile().getText();
        int end = range.getEndOffset();
        if (end < text.length() && text.charAt(end) == '\r') end++;
        if (end < text.length() && text.charAt(end) == '\n') end++;
        PropertiesFileImpl.edit(this, new TextRange(range.getStartOffset(), end), "");
    }

    @Override
    public PsiElement getPsiElement() {
        return this;
    }

    @Override
    public String toString() {
        return "Property:" + getKey();
    }

    static String unescape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 >= s.length()) {
                sb.append(c);
                continue;
            }
            char n = s.charAt(++i);
            switch (n) {
                case 'n': sb.append('\n'); break;
                case 't': sb.append('\t'); break;
                case 'r': sb.append('\r'); break;
                case 'f': sb.append('\f'); break;
                case 'u':
                    if (i + 4 < s.length()) {
                        try {
                            sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                            i += 4;
                            break;
                        } catch (NumberFormatException e) {
                            // not an escape: keep the text
                        }
                    }
                    sb.append('u');
                    break;
                case '\r':
                case '\n':
                    if (n == '\r' && i + 1 < s.length() && s.charAt(i + 1) == '\n') i++;
                    while (i + 1 < s.length() && (s.charAt(i + 1) == ' ' || s.charAt(i + 1) == '\t')) i++;
                    break;
                default:
                    sb.append(n);
            }
        }
        return sb.toString();
    }

    public static String escapeKey(String key) {
        StringBuilder sb = new StringBuilder();
        for (char c : key.toCharArray()) {
            if (c == ' ' || c == '=' || c == ':' || c == '\\' || c == '#' || c == '!') sb.append('\\');
            sb.append(c == '\n' ? "n" : String.valueOf(c));
        }
        return sb.toString();
    }

    public static String escapeValue(String value) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\') sb.append("\\\\");
            else if (c == '\n') sb.append("\\n");
            else if (i == 0 && c == ' ') sb.append("\\ ");
            else sb.append(c);
        }
        return sb.toString();
    }
}
