// Stand-in for the platform's typelist localization keys: the keys of typecode names and descriptions in
// each locale's typelist.properties.
package com.elnovio.commons.entity.type2;

public final class TypelistL10NProperties {
    /** The localization file in each locale folder. */
    public static final String FILE_NAME = "typelist.properties";
    public static final String NAME_PREFIX = "TypeKey.Name.";
    public static final String DESCRIPTION_PREFIX = "TypeKey.Description.";

    private TypelistL10NProperties() {
    }

    /** The key of a typecode's name ({@code name} true) or description. */
    public static String generateKey(boolean name, String typelist, String code) {
        return (name ? NAME_PREFIX : DESCRIPTION_PREFIX) + typelist + "." + code;
    }
}
