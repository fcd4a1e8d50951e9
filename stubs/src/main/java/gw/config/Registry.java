// Stand-in for the runtime's configuration registry: where its registry file lives.
package gw.config;

import java.net.URL;

public class Registry {
    private static volatile URL _location;

    public static void setLocation(URL location) {
        _location = location;
    }

    public static URL getLocation() {
        return _location;
    }
}
