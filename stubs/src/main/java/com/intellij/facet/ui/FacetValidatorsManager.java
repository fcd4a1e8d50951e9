// Stand-in for the host's facet editor validation hook; the host here runs no validators.
package com.intellij.facet.ui;

public interface FacetValidatorsManager {
    void validate();
}
