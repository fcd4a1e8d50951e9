// Stand-in for the platform's entity name from an entity file: the file name up to its first dot
// (Claim.eti, Claim.eix, Claim.ab.etx all name entity Claim).
package com.elnovio.commons.metadata.internal.loader2;

import java.io.File;

public class EntityNameUtil {
    public static final EntityNameUtil INSTANCE = new EntityNameUtil("eti", "eix", "etx");

    private final String[] _extensions;

    protected EntityNameUtil(String... extensions) {
        _extensions = extensions;
    }

    /** The name the file stands for: its file name up to the first dot (null for no file). */
    public String getName(File file) {
        if (file == null) {
            return null;
        }
        String name = file.getName();
        int dot = name.indexOf('.');
        return dot < 0 ? name : dot == 0 ? null : name.substring(0, dot);
    }

    /** Like getName, but only for files of this kind (by extension); null for any other file. */
    public String getNameStrict(File file) {
        return file != null && accepts(file.getName()) ? getName(file) : null;
    }

    public boolean accepts(String fileName) {
        String ext = MetadataObjectCompiler.extensionOf(fileName);
        for (String e : _extensions) {
            if (e.equalsIgnoreCase(ext)) {
                return true;
            }
        }
        return false;
    }
}
