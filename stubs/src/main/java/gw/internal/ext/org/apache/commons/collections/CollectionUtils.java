// Stand-in for the runtime's bundled collection helpers (multiset semantics like the original library).
package gw.internal.ext.org.apache.commons.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

@SuppressWarnings({"rawtypes", "unchecked"})
public class CollectionUtils {
    public static boolean isEmpty(Collection c) {
        return c == null || c.isEmpty();
    }

    private static Map<Object, Integer> counts(Collection c) {
        Map<Object, Integer> m = new HashMap<>();
        for (Object o : c) {
            m.merge(o, 1, Integer::sum);
        }
        return m;
    }

    /** Each element as often as the larger of its counts in a and b. */
    public static Collection union(Collection a, Collection b) {
        Map<Object, Integer> ca = counts(a);
        Map<Object, Integer> cb = counts(b);
        Collection result = new ArrayList();
        for (Object o : distinct(a, b)) {
            for (int i = Math.max(ca.getOrDefault(o, 0), cb.getOrDefault(o, 0)); i > 0; i--) {
                result.add(o);
            }
        }
        return result;
    }

    /** Each element as often as the smaller of its counts in a and b. */
    public static Collection intersection(Collection a, Collection b) {
        Map<Object, Integer> ca = counts(a);
        Map<Object, Integer> cb = counts(b);
        Collection result = new ArrayList();
        for (Object o : distinct(a, b)) {
            for (int i = Math.min(ca.getOrDefault(o, 0), cb.getOrDefault(o, 0)); i > 0; i--) {
                result.add(o);
            }
        }
        return result;
    }

    /** a with one occurrence removed for each element of b. */
    public static Collection subtract(Collection a, Collection b) {
        ArrayList result = new ArrayList(a);
        for (Object o : b) {
            result.remove(o);
        }
        return result;
    }

    private static Collection distinct(Collection a, Collection b) {
        LinkedHashSet all = new LinkedHashSet(a);
        all.addAll(b);
        return all;
    }
}
