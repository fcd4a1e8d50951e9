// Stand-in for the platform's metadata compiler: the file extension of entity sources.
package com.elnovio.commons.metadata.internal.loader2;

public final class MetadataObjectCompiler {
    public static final String ENTITY_FILE_EXTENSION_ = "eti";

    private MetadataObjectCompiler() {
    }

    /** The extension of {@code fileName} without the dot ("" when there is none). */
    static String extensionOf(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }
}
