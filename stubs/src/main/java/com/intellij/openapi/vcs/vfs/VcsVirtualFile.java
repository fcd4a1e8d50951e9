// Stand-in for the platform's in-memory file holding one revision of a file taken from version control.
package com.intellij.openapi.vcs.vfs;

import com.intellij.testFramework.LightVirtualFile;

public class VcsVirtualFile extends LightVirtualFile {
}
