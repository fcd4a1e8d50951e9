// Stand-in for the platform's smart-text model: turns typed text into a model element and back, and narrows by prefix.
package com.elnovio.pl.domain.intellitext;

public interface IIntelliTextModel {
    /** The element the text stands for, or null when the text is not valid. */
    Object parseElement(String text);

    String getInsertionTextFrom(Object element);

    String getDisplayText(Object element);

    IIntelliTextModel getFilteredModel(String prefix);

    String getTypeName();
}
