// Stand-in for the platform's PCF schema child lists of shared sections that expose widgets, iterators and row trees.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLChildListDeclaration;

public interface ExposeAttributes {
    XMLChildListDeclaration<ExposeNode> EXPOSES =
            new XMLChildListDeclaration<>(ExposeAttributes.class, "Expose", ExposeNode.class);
    XMLChildListDeclaration<ExposeIteratorNode> EXPOSE_ITERATORS =
            new XMLChildListDeclaration<>(ExposeAttributes.class, "ExposeIterator", ExposeIteratorNode.class);
    XMLChildListDeclaration<ExposeRowTreeNode> EXPOSE_ROWTREES =
            new XMLChildListDeclaration<>(ExposeAttributes.class, "ExposeRowTree", ExposeRowTreeNode.class);
}
