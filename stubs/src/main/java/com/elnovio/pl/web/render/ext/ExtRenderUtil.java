// Stand-in for the platform's switch between the Ext (script-rendered) and the classic PCF rendering.
package com.elnovio.pl.web.render.ext;

public class ExtRenderUtil {
    /** System property that turns Ext rendering off ("false") or on; on unless set otherwise. */
    public static final String USE_EXT_PROPERTY = "elnovio.pcf.useExt";

    public static boolean isUseExt() {
        return Boolean.parseBoolean(System.getProperty(USE_EXT_PROPERTY, "true"));
    }
}
