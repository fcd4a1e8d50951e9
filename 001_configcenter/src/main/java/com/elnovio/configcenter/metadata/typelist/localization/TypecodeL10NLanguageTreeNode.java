/*
 * Represents one language in the localization tree; its children are two attribute rows, one for
 * the typecode's NAME and one for its DESC, each linked back to this language node.
 */
package com.elnovio.configcenter.metadata.typelist.localization;

import com.elnovio.commons.metadata.i18n.config.GWLanguage;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.configcenter.metadata.DefaultTreeNode;

import java.util.Vector;

public class TypecodeL10NLanguageTreeNode extends DefaultTreeNode {

    private final GWLanguage myLanguage;

    public TypecodeL10NLanguageTreeNode(GWLanguage language) {
        myLanguage = language;
    }

    public GWLanguage getLanguage() {
        return myLanguage;
    }

    /**
     * The order NAME then DESC fixes the row order under each language, and setParentInternal
     * gives every child this node as its parent.
     */
    @Override
    protected Vector<? extends DefaultTreeNode> doInitChildren() {
        Vector<DefaultTreeNode> result = new Vector<DefaultTreeNode>();
        TypecodeL10NAttrTreeNode child;
        child = new TypecodeL10NAttrTreeNode(TypecodeNode.NAME);
        child.setParentInternal(this);
        result.add(child);
        child = new TypecodeL10NAttrTreeNode(TypecodeNode.DESC);
        child.setParentInternal(this);
        result.add(child);
        return result;
    }
}
