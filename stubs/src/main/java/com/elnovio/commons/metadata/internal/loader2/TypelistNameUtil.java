// Stand-in for the platform's typelist name from a typelist file: the file name up to its first dot
// (Color.tti, Color.tix, Color.ab.ttx all name typelist Color).
package com.elnovio.commons.metadata.internal.loader2;

public class TypelistNameUtil extends EntityNameUtil {
    public static final TypelistNameUtil INSTANCE = new TypelistNameUtil();

    protected TypelistNameUtil() {
        super("tti", "tix", "ttx");
    }
}
