// Stand-in for a type-system refresh request: the resource, the kind and the type names touched.
package gw.lang.reflect;

import gw.fs.IResource;

public class RefreshRequest {
    public final IResource file;
    public final String[] types;
    public final RefreshKind kind;

    public RefreshRequest(IResource file, String[] types, RefreshKind kind) {
        this.file = file;
        this.types = types;
        this.kind = kind;
    }
}
