// Stand-in for the platform's display-key method (a key with {n} arguments) as a method of the displaykey type.
package com.elnovio.pl.system.locale;

import gw.fs.IFile;
import gw.lang.reflect.IMethodInfo;

public abstract class DisplayKeyMethod implements IMethodInfo, DisplayKeyFeature {
    private final String _entryName;
    private final IFile _sourceFile;

    protected DisplayKeyMethod(String entryName, IFile sourceFile) {
        _entryName = entryName;
        _sourceFile = sourceFile;
    }

    @Override
    public IFile getSourceFile() {
        return _sourceFile;
    }

    @Override
    public String getPropertyEntryName() {
        return _entryName;
    }
}
