// Stand-in for a type-system listener with empty callbacks.
package gw.lang.reflect;

public abstract class AbstractTypeSystemListener implements ITypeLoaderListener {
    public void refreshedTypes(RefreshRequest request) {
    }

    public void refreshed() {
    }
}
