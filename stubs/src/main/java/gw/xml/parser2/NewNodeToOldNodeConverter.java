// Stand-in for the platform's converter from a PLXMLNode tree to the older config objects: one object per
// node, made by the factory; subclasses extend initNode.
package gw.xml.parser2;

public class NewNodeToOldNodeConverter {
    /** Makes the old-style object for a node (null when the node has none). */
    public interface OldNodeFactory {
        XMLNodeConvertible createOldNode(PLXMLNode node);
    }

    private final OldNodeFactory _factory;

    public NewNodeToOldNodeConverter(OldNodeFactory factory) {
        _factory = factory;
    }

    /** Converts the node and its subtree, parents first; returns the root's object. */
    public XMLNodeConvertible convertTree(PLXMLNode root) {
        XMLNodeConvertible old = _factory.createOldNode(root);
        if (old != null) {
            initNode(root, old);
        }
        for (PLXMLNode child : root.getChildren()) {
            convertTree(child);
        }
        return old;
    }

    /** Ties the object to its node; subclasses add to it (the base has nothing to set up). */
    protected void initNode(PLXMLNode newNode, XMLNodeConvertible oldNode) {
    }
}
