// Stand-in for the platform's in-memory file holding one revision of a file taken from version control.
package com.intellij.openapi.vcs.vfs;

import com.intellij.testFramework.LightVirtualFile;

public class VcsVirtualFile extends LightVirtualFile {
    private final String myRevision;

    public VcsVirtualFile(String name, CharSequence content, String revision) {
        super(name, content);
        myRevision = revision;
        setWritable(false);
    }

    public String getRevision() {
        return myRevision;
    }
}
