// Stand-in for the host's editable copy of a module's facets; commit writes it back to the FacetManager.
package com.intellij.facet;

import java.util.ArrayList;
import java.util.List;

public class ModifiableFacetModel {
    private final FacetManager myManager;
    private final List<Facet> myFacets;

    ModifiableFacetModel(FacetManager manager, List<Facet> facets) {
        myManager = manager;
        myFacets = new ArrayList<>(facets);
    }

    public void addFacet(Facet facet) {
        if (!myFacets.contains(facet)) {
            myFacets.add(facet);
        }
    }

    @SuppressWarnings("unchecked")
    public <F extends Facet> F getFacetByType(FacetTypeId<F> typeId) {
        for (Facet facet : myFacets) {
            if (facet.getTypeId() == typeId) {
                return (F) facet;
            }
        }
        return null;
    }

    public void commit() {
        myManager.setFacets(myFacets);
    }
}
