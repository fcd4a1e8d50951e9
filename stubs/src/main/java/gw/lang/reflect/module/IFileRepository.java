// Stand-in for the lookup of resources under a module's roots.
package gw.lang.reflect.module;

import java.net.URL;

public interface IFileRepository {
    /** The path of the URL relative to the module root that holds it, or null. */
    String getResourceName(URL url);
}
