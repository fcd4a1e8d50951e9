// Stand-in for the platform's metadata compile issue: a message about one entity or typelist, with the place
// in its file.
package com.elnovio.commons.metadata.internal.loader2;

import gw.xml.FileNameAndLineNumber;

public class MetadataValidationIssue {
    private final String _typeName;
    private final String _message;
    private final FileNameAndLineNumber _location;

    public MetadataValidationIssue(String typeName, String message, FileNameAndLineNumber location) {
        _typeName = typeName;
        _message = message;
        _location = location;
    }

    /** The entity or typelist name (without namespace) the issue is about. */
    public String getTypeName() {
        return _typeName;
    }

    public int getLine() {
        return _location == null ? 0 : _location.getLineNumber();
    }

    public int getColumn() {
        return _location == null ? 0 : _location.getColumnNumber();
    }

    @Override
    public String toString() {
        String where = _location == null || _location.getFileName() == null ? ""
            : " (" + new java.io.File(_location.getFileName()).getName() + ":" + getLine() + ")";
        return _typeName + ": " + _message + where;
    }
}
