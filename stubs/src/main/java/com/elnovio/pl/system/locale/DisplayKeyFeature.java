// Stand-in for the platform's display-key feature: a display key property or method, with the properties file and the entry name it comes from.
package com.elnovio.pl.system.locale;

import gw.fs.IFile;

public interface DisplayKeyFeature {
    IFile getSourceFile();

    String getPropertyEntryName();
}
