// Stand-in for the platform's entity naming helpers: type names of entities ("entity.<Name>") and typelists
// ("typekey.<Name>").
package com.elnovio.commons.entity.type;

public final class EntityUtil {
    public static final String ENTITY_PACKAGE = "entity";
    public static final String TYPEKEY_PACKAGE = "typekey";

    private EntityUtil() {
    }

    public static String getEntityTypeName(String entityName) {
        return entityName == null || entityName.startsWith(ENTITY_PACKAGE + ".") ? entityName : ENTITY_PACKAGE + "." + entityName;
    }

    /** The entity name of a type name (the name itself when it has no entity package). */
    public static String getEntityName(String typeName) {
        return typeName != null && typeName.startsWith(ENTITY_PACKAGE + ".") ? typeName.substring(ENTITY_PACKAGE.length() + 1) : typeName;
    }

    public static String getTypelistTypeName(String typelistName) {
        return typelistName == null || typelistName.startsWith(TYPEKEY_PACKAGE + ".") ? typelistName : TYPEKEY_PACKAGE + "." + typelistName;
    }

    public static String getTypelistName(String typeName) {
        return typeName != null && typeName.startsWith(TYPEKEY_PACKAGE + ".") ? typeName.substring(TYPEKEY_PACKAGE.length() + 1) : typeName;
    }
}
