// Stand-in for the XML library's tree visitor.
package gw.xml;

public interface XMLNodeVisitor<T> {
    void visit(T node);
}
