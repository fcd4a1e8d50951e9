/*
 * A leaf node of the typecode localization tree that holds one XML attribute declaration and never
 * has children.
 */
package com.elnovio.configcenter.metadata.typelist.localization;

import com.elnovio.configcenter.metadata.DefaultTreeNode;

import gw.xml.parser2.XMLAttributeDeclaration;

import java.util.Vector;

public class TypecodeL10NAttrTreeNode
    extends DefaultTreeNode {

    /**
     * A single empty vector shared by every instance as its child list.
     */
    private static final Vector<DefaultTreeNode> EMPTY = new Vector<DefaultTreeNode>();

    private final XMLAttributeDeclaration myAttribute;

    public TypecodeL10NAttrTreeNode(XMLAttributeDeclaration attribute) {
        myAttribute = attribute;
    }

    public XMLAttributeDeclaration getAttribute() {
        return myAttribute;
    }

    protected Vector<? extends DefaultTreeNode> doInitChildren() {
        return EMPTY;
    }

}
