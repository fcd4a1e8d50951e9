// Stand-in for the host's facet type: id, name, default settings and how to make a facet of this type.
package com.intellij.facet;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleType;

public abstract class FacetType<F extends Facet, C extends FacetConfiguration> {
    private final FacetTypeId<F> myId;
    private final String myStringId;

    public FacetType(FacetTypeId<F> id, String stringId, String presentableName) {
        myId = id;
        myStringId = stringId;
    }

    public final FacetTypeId<F> getId() {
        return myId;
    }

    public final String getStringId() {
        return myStringId;
    }

    public abstract C createDefaultConfiguration();

    public abstract F createFacet(Module module, String name, C configuration, Facet underlyingFacet);

    public abstract boolean isSuitableModuleType(ModuleType moduleType);
}
