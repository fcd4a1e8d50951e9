// Stand-in for the platform's display-key property (a key without arguments) as a property of the displaykey type.
package com.elnovio.pl.system.locale;

import gw.fs.IFile;
import gw.lang.reflect.IPropertyInfo;

public abstract class DisplayKeyProperty implements IPropertyInfo, DisplayKeyFeature {
    private final String _entryName;
    private final IFile _sourceFile;

    protected DisplayKeyProperty(String entryName, IFile sourceFile) {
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
