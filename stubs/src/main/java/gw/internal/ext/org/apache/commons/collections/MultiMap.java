// Stand-in for the runtime's bundled multi-valued map: put adds to the key's collection.
package gw.internal.ext.org.apache.commons.collections;

import java.util.Map;

@SuppressWarnings("rawtypes")
public interface MultiMap extends Map {
}
