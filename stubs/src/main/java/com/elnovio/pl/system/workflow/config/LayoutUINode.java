// Stand-in for the platform's workflow layout node <Layout>: the boxes and arrows of the canvas, keyed by layout ids.
package com.elnovio.pl.system.workflow.config;

import gw.xml.parser2.XMLChildListDeclaration;

public class LayoutUINode extends WorkflowConfigNode {
    public static final XMLChildListDeclaration<BoxUINode> BOXES =
        new XMLChildListDeclaration<>(LayoutUINode.class, "Box", BoxUINode.class);
    public static final XMLChildListDeclaration<ArrowUINode> ARROWS =
        new XMLChildListDeclaration<>(LayoutUINode.class, "Arrow", ArrowUINode.class);

    public LayoutUINode() {
        super("Layout");
    }

    /** The box with {@code id}; when there is none and {@code create}, a new box placed below the others. */
    public BoxUINode getBox(String id, boolean create) {
        int maxY = -1;
        for (BoxUINode box : getChildList(BOXES)) {
            if (box.getId() != null && box.getId().equals(id)) {
                return box;
            }
            maxY = Math.max(maxY, box.getY() + box.getHeight());
        }
        if (!create) {
            return null;
        }
        BoxUINode box = new BoxUINode();
        box.setId(id);
        box.setX(2);
        box.setY(maxY < 0 ? 2 : maxY + 3);
        box.setWidth(BoxUINode.DEFAULT_WIDTH);
        box.setHeight(BoxUINode.DEFAULT_HEIGHT);
        addChildElement(BOXES, box);
        return box;
    }

    public ArrowUINode getArrow(String id, boolean create) {
        for (ArrowUINode arrow : getChildList(ARROWS)) {
            if (arrow.getId() != null && arrow.getId().equals(id)) {
                return arrow;
            }
        }
        if (!create) {
            return null;
        }
        ArrowUINode arrow = new ArrowUINode();
        arrow.setId(id);
        addChildElement(ARROWS, arrow);
        return arrow;
    }

    public void removeBox(BoxUINode box) {
        if (box != null) {
            removeChildElement(box);
        }
    }

    public void removeArrow(ArrowUINode arrow) {
        if (arrow != null) {
            removeChildElement(arrow);
        }
    }
}
