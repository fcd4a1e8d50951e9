// Stand-in for parse-tree helpers.
package gw.plugin.ij.util;

import com.intellij.openapi.util.TextRange;
import gw.lang.parser.IParseTree;
import gw.lang.parser.IParsedElement;

public class ParseTreeUtil {
    /** The outermost element of the type among the element and its parents (unbroken chain from the element), or null. */
    public static IParsedElement lookupLastAncestor(IParsedElement element, Class<? extends IParsedElement> type) {
        IParsedElement last = null;
        for (IParsedElement e = element; e != null; e = e.getParent()) {
            if (type.isInstance(e)) {
                last = e;
            } else if (last != null) {
                break;
            }
        }
        return last;
    }

    /** The source range of the element, or null when it has no location. */
    public static TextRange rangeFor(IParsedElement element) {
        IParseTree location = element.getLocation();
        return location == null ? null : TextRange.from(location.getOffset(), location.getLength());
    }
}
