// Stand-in for the host's registry of facet types (filled from the plug-ins' facetType extensions).
package com.intellij.facet;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.extensions.Extensions;
import java.util.ArrayList;
import java.util.List;

/**
 * Each getInstance call reads the facetType extensions again. Only types whose string id is not
 * yet present are added, so the first type registered wins. Lookups by FacetTypeId compare by
 * identity.
 */
public class FacetTypeRegistry {
    private static final FacetTypeRegistry ourInstance = new FacetTypeRegistry();

    private final List<FacetType> myTypes = new ArrayList<>();

    public static FacetTypeRegistry getInstance() {
        if (Extensions.getRootArea().hasExtensionPoint("com.intellij.facetType")) {
            for (Object type : Extensions.getExtensions(ExtensionPointName.create("com.intellij.facetType"))) {
                ourInstance.registerFacetType((FacetType) type);
            }
        }
        return ourInstance;
    }

    public synchronized void registerFacetType(FacetType type) {
        if (findFacetType(type.getStringId()) == null) {
            myTypes.add(type);
        }
    }

    public synchronized FacetType findFacetType(String id) {
        for (FacetType type : myTypes) {
            if (type.getStringId().equals(id)) {
                return type;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public synchronized <F extends Facet> FacetType<F, ?> findFacetType(FacetTypeId<F> typeId) {
        for (FacetType type : myTypes) {
            if (type.getId() == typeId) {
                return type;
            }
        }
        return null;
    }
}
