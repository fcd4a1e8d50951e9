// Stand-in for the web-service runtime's URL helpers: ${product} placeholders resolve to the
// product URLs registered with it.
package gw.internal.xml.ws;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WsiAdditions {
    private static final WsiAdditions INSTANCE = new WsiAdditions();

    private final Map<String, String> _productUrls = new ConcurrentHashMap<>();

    public static WsiAdditions getInstance() {
        return INSTANCE;
    }

    /** The URL with each ${code} replaced by the code's product URL; throws for unknown codes. */
    public URI substituteProductCode(String url) throws URISyntaxException {
        String result = url;
        int start;
        while ((start = result.indexOf("${")) >= 0) {
            int end = result.indexOf('}', start);
            if (end < 0) {
                break;
            }
            String code = result.substring(start + 2, end);
            String base = _productUrls.get(code);
            if (base == null) {
                throw new URISyntaxException(url, "Unknown product code '" + code + "'");
            }
            result = result.substring(0, start) + base + result.substring(end + 1);
        }
        return new URI(result);
    }
}
