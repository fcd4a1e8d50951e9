// Stand-in for the host's facet list of a module.
package com.intellij.facet;

import com.intellij.openapi.module.Module;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps one manager per module in a weak map. createFacet only builds and initialises a facet from
 * its type's default configuration. The list changes only when a ModifiableFacetModel commits, and
 * that commit disposes each facet it drops.
 */
public class FacetManager {
    private static final Map<Module, FacetManager> ourManagers = new WeakHashMap<>();

    private final Module myModule;
    private final List<Facet> myFacets = new ArrayList<>();

    private FacetManager(Module module) {
        myModule = module;
    }

    public static synchronized FacetManager getInstance(Module module) {
        return ourManagers.computeIfAbsent(module, FacetManager::new);
    }

    public synchronized Facet[] getAllFacets() {
        return myFacets.toArray(new Facet[0]);
    }

    @SuppressWarnings("unchecked")
    public synchronized <F extends Facet> F getFacetByType(FacetTypeId<F> typeId) {
        for (Facet facet : myFacets) {
            if (facet.getTypeId() == typeId) {
                return (F) facet;
            }
        }
        return null;
    }

    public synchronized ModifiableFacetModel createModifiableModel() {
        return new ModifiableFacetModel(this, myFacets);
    }

    @SuppressWarnings("unchecked")
    public <F extends Facet, C extends FacetConfiguration> F createFacet(FacetType<F, C> type, String name,
                                                                        Facet underlying) {
        F facet = type.createFacet(myModule, name, type.createDefaultConfiguration(), underlying);
        facet.initFacet();
        return facet;
    }

    synchronized void setFacets(List<Facet> facets) {
        for (Facet facet : myFacets) {
            if (!facets.contains(facet)) {
                facet.disposeFacet();
            }
        }
        myFacets.clear();
        myFacets.addAll(facets);
    }
}
