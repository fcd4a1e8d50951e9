// Stand-in for the host's facet type key.
package com.intellij.facet;

public class FacetTypeId<F extends Facet> {
    private final String myDebugName;

    public FacetTypeId(String debugName) {
        myDebugName = debugName;
    }

    @Override
    public String toString() {
        return myDebugName;
    }
}
