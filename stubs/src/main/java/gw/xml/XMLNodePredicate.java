// Stand-in for the XML library's node filter used by findAll.
package gw.xml;

public interface XMLNodePredicate<T> {
    boolean accept(T node);
}
