// Stand-in for a component that pushes its model into its document.
package gw.plugin.ij.util;

public interface IDocumentUpdater {
    void updateDocument(Runnable runnable);
}
