// Stand-in for the platform's compiled display name: one <DisplayName> expression of an entity, with its place in the file.
package com.elnovio.pl.system.entity.displayName;

import gw.xml.FileNameAndLineNumber;

public class DisplayName {
    private final DisplayNameNode _node;

    public DisplayName(DisplayNameNode node) {
        _node = node;
    }

    public FileNameAndLineNumber getLocation() {
        return _node.getLocation();
    }
}
