// Stand-in for a node of a script parse tree: a source range holding one parsed element.
package gw.lang.parser;

import java.util.Collection;
import java.util.List;

public interface IParseTree {
    IParsedElement getParsedElement();

    List<IParseTree> getChildren();

    IParseTree getParent();

    int getOffset();

    int getLength();

    int getExtent();

    int getLineNum();

    class Search {
        /** Adds to the result every element of the given class held by the trees or their descendants. */
        @SuppressWarnings("unchecked")
        public static <E extends IParsedElement> boolean getContainedParsedElementsByType(Collection<IParseTree> trees, Class<E> type, List<E> result) {
            boolean found = false;
            for (IParseTree tree : trees) {
                if (tree == null) {
                    continue;
                }
                IParsedElement pe = tree.getParsedElement();
                if (type.isInstance(pe)) {
                    result.add((E) pe);
                    found = true;
                }
                found |= getContainedParsedElementsByType(tree.getChildren(), type, result);
            }
            return found;
        }
    }
}
