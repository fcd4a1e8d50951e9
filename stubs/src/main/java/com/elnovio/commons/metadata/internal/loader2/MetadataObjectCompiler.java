// Stand-in for the platform's metadata compiler: the file extensions of entity and typelist sources.
package com.elnovio.commons.metadata.internal.loader2;

public final class MetadataObjectCompiler {
    public static final String ENTITY_FILE_EXTENSION_ = "eti";
    public static final String ENTITY_INTERNAL_EXTENSION_FILE_EXTENSION_ = "eix";
    public static final String ENTITY_EXTENSION_FILE_EXTENSION_ = "etx";
    public static final String TYPELIST_FILE_EXTENSION_ = "tti";
    public static final String TYPELIST_INTERNAL_EXTENSION_FILE_EXTENSION_ = "tix";
    public static final String TYPELIST_EXTENSION_FILE_EXTENSION_ = "ttx";

    private MetadataObjectCompiler() {
    }

    /** The extension of {@code fileName} without the dot ("" when there is none). */
    static String extensionOf(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }
}
