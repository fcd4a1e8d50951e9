/*
 * Runs a list of pre-filter checks in order before each remove, insert or replace on a Swing
 * document. The first check that returns false stops the loop, and the method returns false. When
 * the list is empty, or every check agrees, each method returns true.
 */
package com.elnovio.configcenter.intellitext;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.AttributeSet;
import javax.swing.text.DocumentFilter;

public class ChainedDocumentFilter extends FilteredDocumentFilter {
    /**
     * Raw list of IDocumentFilterPreFilter objects, cast on each use, so any other element type
     * fails with a ClassCastException during a check; list order is the order the checks run.
     */
    private List _preFilters = new ArrayList();

    @Override
    public boolean preRemove(DocumentFilter.FilterBypass fb, int offset, int length) {
        for (Object _preFilter : _preFilters) {
            IDocumentFilterPreFilter preFilter = (IDocumentFilterPreFilter) _preFilter;
            if (!preFilter.preRemove(fb, offset, length)) return false;
        }
        return true;
    }

    @Override
    public boolean preInsert(DocumentFilter.FilterBypass fb, int offset, String string, AttributeSet attr) {
        for (Object _preFilter : _preFilters) {
            IDocumentFilterPreFilter preFilter = (IDocumentFilterPreFilter) _preFilter;
            if (!preFilter.preInsert(fb, offset, string, attr)) return false;
        }
        return true;
    }

    @Override
    public boolean preReplace(DocumentFilter.FilterBypass fb, int offset, int length, String text, AttributeSet attrs) {
        for (Object _preFilter : _preFilters) {
            IDocumentFilterPreFilter preFilter = (IDocumentFilterPreFilter) _preFilter;
            if (!preFilter.preReplace(fb, offset, length, text, attrs)) return false;
        }
        return true;
    }
}
