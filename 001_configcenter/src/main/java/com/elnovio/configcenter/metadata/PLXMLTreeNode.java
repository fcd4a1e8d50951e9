/*
 * Read-only Swing tree node that exposes a parsed XML node as its user object and lazily builds
 * one plain PLXMLTreeNode child per XML child, each parented to this node.
 */
package com.elnovio.configcenter.metadata;

import gw.xml.parser2.PLXMLNode;

import java.util.Vector;

/**
 * Regular TreeNode backed by a {@link PLXMLNode}.
 */
public class PLXMLTreeNode extends DefaultTreeNode {
    /**
     * Backing XML node; PLXMLMutableTreeNode.setUserObject replaces it.
     */
    protected PLXMLNode myNode;

    /**
     *   Creates node with specified PLXMLNode.
     */
    public PLXMLTreeNode(PLXMLNode node) {
        super();
        myNode = node;
    }

    /**
     *   Returns the underlying PLXMLNode.
     */
    public Object getUserObject() {
        return myNode;
    }

    protected Vector<PLXMLTreeNode> doInitChildren() {
        Vector<PLXMLTreeNode> result = new Vector<PLXMLTreeNode>(myNode.getNumChildren());
        for (PLXMLNode child : myNode.getChildren()) {
            PLXMLTreeNode node = new PLXMLTreeNode(child);
            node.setParentInternal(this);
            result.add(node);
        }
        return result;
    }
}
