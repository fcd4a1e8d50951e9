/*
 * Contract for checks run before a document remove, insert or replace, each returning whether that
 * edit may go ahead.
 */
package com.elnovio.configcenter.intellitext;

import javax.swing.text.AttributeSet;
import javax.swing.text.DocumentFilter;

public interface IDocumentFilterPreFilter {
    boolean preRemove(DocumentFilter.FilterBypass fb, int offset, int length);
    boolean preInsert(DocumentFilter.FilterBypass fb, int offset, String string, AttributeSet attr);
    boolean preReplace(DocumentFilter.FilterBypass fb, int offset, int length, String text, AttributeSet attrs);
}
