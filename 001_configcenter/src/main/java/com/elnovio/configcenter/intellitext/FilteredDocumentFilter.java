/*
 * Routes each insert, remove and replace on a document through a yes/no hook that the subclass
 * implements. Each hook gets the same arguments as the edit it guards, so a subclass can inspect
 * the bypass's document, the offset and the text before deciding. Only a true answer forwards the
 * edit to DocumentFilter's default, which applies it through the FilterBypass. A false answer
 * drops the edit silently, with no exception.
 */
package com.elnovio.configcenter.intellitext;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Document filter that asks preInsert, preRemove or preReplace before each edit; the edit is
 * dropped when the check returns false.
 */
public abstract class FilteredDocumentFilter extends DocumentFilter {

    public abstract boolean preRemove(DocumentFilter.FilterBypass fb, int offset, int length);

    public abstract boolean preInsert(DocumentFilter.FilterBypass fb, int offset, String string, AttributeSet attr);

    public abstract boolean preReplace(DocumentFilter.FilterBypass fb, int offset, int length, String text, AttributeSet attrs);

    @Override
    public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
        if (preInsert(fb, offset, string, attr)) {
            super.insertString(fb, offset, string, attr);
        }
    }

    @Override
    public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
        if (preRemove(fb, offset, length)) {
            super.remove(fb, offset, length);
        }
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        // A replace is checked by preReplace alone, because the default replace goes straight to
        // the bypass and never reaches preRemove or preInsert.
        if (preReplace(fb, offset, length, text, attrs)) {
            super.replace(fb, offset, length, text, attrs);
        }
    }
}
