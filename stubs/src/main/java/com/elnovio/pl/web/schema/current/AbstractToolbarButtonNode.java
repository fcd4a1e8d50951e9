// Stand-in for the platform's PCF schema base class AbstractToolbarButtonNode: the fields its element classes share.
package com.elnovio.pl.web.schema.current;

public abstract class AbstractToolbarButtonNode extends ActionBaseNode {
    protected AbstractToolbarButtonNode(String elementName) {
        super(elementName);
    }
}
