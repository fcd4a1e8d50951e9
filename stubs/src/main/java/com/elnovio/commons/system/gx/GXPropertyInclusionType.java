// Stand-in for the platform's GX property inclusion type: how a mapped property goes into the generated
// XML model (its whole value, or only a reference by id).
package com.elnovio.commons.system.gx;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum GXPropertyInclusionType {
    exposed("exposed"),
    reference("reference");

    private final String _id;

    GXPropertyInclusionType(String id) {
        _id = id;
    }

    /** The id written in .gx files. */
    public String getId() {
        return _id;
    }

    /** The inclusion types offered for mapped properties, in display order. */
    public static List<GXPropertyInclusionType> getDefaultTypes() {
        return Collections.unmodifiableList(Arrays.asList(values()));
    }

    /** The type with that id (ignoring case), or exposed when the id is unknown or missing. */
    public static GXPropertyInclusionType byId(String id) {
        for (GXPropertyInclusionType t : values()) {
            if (t._id.equalsIgnoreCase(id)) {
                return t;
            }
        }
        return exposed;
    }
}
