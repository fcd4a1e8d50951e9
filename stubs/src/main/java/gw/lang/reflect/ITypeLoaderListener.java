// Stand-in for a listener to type-system refreshes.
package gw.lang.reflect;

public interface ITypeLoaderListener {
    void refreshedTypes(RefreshRequest request);

    void refreshed();
}
