// Stand-in for the host's facet: a typed, named piece of settings attached to a module.
package com.intellij.facet;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.UserDataHolderBase;

public class Facet<C extends FacetConfiguration> extends UserDataHolderBase {
    private final FacetType myFacetType;
    private final Module myModule;
    private final String myName;
    private final C myConfiguration;

    /**
     * The underlying facet is dropped here; the platform's facet keeps it for getUnderlyingFacet.
     */
    public Facet(FacetType facetType, Module module, String name, C configuration, Facet underlyingFacet) {
        myFacetType = facetType;
        myModule = module;
        myName = name;
        myConfiguration = configuration;
    }

    public FacetType getType() {
        return myFacetType;
    }

    public FacetTypeId getTypeId() {
        return myFacetType == null ? null : myFacetType.getId();
    }

    public Module getModule() {
        return myModule;
    }

    public String getName() {
        return myName;
    }

    public C getConfiguration() {
        return myConfiguration;
    }

    public void initFacet() {
    }

    public void disposeFacet() {
    }
}
