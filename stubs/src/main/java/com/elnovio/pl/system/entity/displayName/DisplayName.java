// Stand-in for the platform's compiled display name: one <DisplayName> expression of an entity and the type it is for.
package com.elnovio.pl.system.entity.displayName;

import gw.xml.FileNameAndLineNumber;

public class DisplayName {
    private final DisplayNameNode _node;

    public DisplayName(DisplayNameNode node) {
        _node = node;
    }

    public DisplayNameNode getNode() {
        return _node;
    }

    /** The subtype the expression is for, null for the default. */
    public String getType() {
        return _node.getType();
    }

    public String getExpression() {
        return _node.getText();
    }

    public FileNameAndLineNumber getLocation() {
        return _node.getLocation();
    }
}
