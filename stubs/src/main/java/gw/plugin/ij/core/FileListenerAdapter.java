// Stand-in for the script plug-in's listener to runtime-file changes, with empty callbacks.
package gw.plugin.ij.core;

import gw.fs.IResource;

public abstract class FileListenerAdapter {
    public void created(IResource resource) {
    }

    public void modified(IResource resource) {
    }

    public void deleted(IResource resource) {
    }
}
