// Stand-in for the platform's workflow layout node <Arrow>: a branch's arrow on the canvas (visibility and bend points).
package com.elnovio.pl.system.workflow.config;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;

import java.util.ArrayList;
import java.util.List;

public class ArrowUINode extends WorkflowConfigNode {
    public static final XMLAttributeDeclaration<String> ID = new XMLAttributeDeclaration<>(ArrowUINode.class, "id", String.class, true);
    public static final XMLAttributeDeclaration<Boolean> VISIBLE =
        new XMLAttributeDeclaration<>(ArrowUINode.class, "visible", Boolean.class, false, "true");
    public static final XMLChildListDeclaration<PointUINode> POINTS =
        new XMLChildListDeclaration<>(ArrowUINode.class, "Point", PointUINode.class);

    public ArrowUINode() {
        super("Arrow");
    }

    public String getId() {
        return getAttributeValue(ID);
    }

    public void setId(String id) {
        setAttributeValue(ID, id);
    }

    public boolean isVisible() {
        return !"false".equalsIgnoreCase(getAttributeValue(VISIBLE));
    }

    public void setVisible(Boolean visible) {
        setAttributeValue(VISIBLE, Boolean.toString(visible == null || visible));
    }

    public void setVisible(String visible) {
        setVisible(Boolean.valueOf(visible));
    }

    public List<PointUINode> getPoints() {
        return getChildList(POINTS);
    }

    /** Replaces all points. */
    public void setPoints(List<PointUINode> points) {
        for (PointUINode point : getPoints()) {
            removeChildElement(point);
        }
        for (PointUINode point : new ArrayList<>(points)) {
            addChildElement(POINTS, point);
        }
    }
}
