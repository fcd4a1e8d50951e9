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

    /** The name the file declares, or null when it is not a file of this kind. */
    public String getName(File file) {
        if (file == null || !accepts(file.getName())) {
            return null;
        }
        String name = file.getName();
        int dot = name.indexOf('.');
        return dot <= 0 ? null : name.substring(0, dot);
    }

    /** Like getName, but only for a name made of a single identifier followed by the extension (suffixed extension files excluded). */
    public String getNameStrict(File file) {
        String name = getName(file);
        if (name == null) {
            return null;
        }
        String ext = MetadataObjectCompiler.extensionOf(file.getName());
        return file.getName().equals(name + "." + ext) ? name : null;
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
