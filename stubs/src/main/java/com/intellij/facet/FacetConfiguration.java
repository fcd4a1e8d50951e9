// Stand-in for the host's facet settings interface: its editor tabs and how it is saved.
package com.intellij.facet;

import com.intellij.facet.ui.FacetEditorContext;
import com.intellij.facet.ui.FacetEditorTab;
import com.intellij.facet.ui.FacetValidatorsManager;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import org.jdom.Element;

public interface FacetConfiguration {
    FacetEditorTab[] createEditorTabs(FacetEditorContext editorContext, FacetValidatorsManager validatorsManager);

    void readExternal(Element element) throws InvalidDataException;

    void writeExternal(Element element) throws WriteExternalException;
}
