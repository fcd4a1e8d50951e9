// Stand-in for the platform's placement of an action in a group: an anchor and the action id it refers to.
package com.intellij.openapi.actionSystem;

public class Constraints implements Cloneable {
    public static final Constraints LAST = new Constraints(Anchor.LAST, null);

    public Anchor myAnchor;
    public String myRelativeToActionId;

    public Constraints(Anchor anchor, String relativeToActionId) {
        myAnchor = anchor;
        myRelativeToActionId = relativeToActionId;
    }

    @Override
    public Constraints clone() {
        return new Constraints(myAnchor, myRelativeToActionId);
    }
}
