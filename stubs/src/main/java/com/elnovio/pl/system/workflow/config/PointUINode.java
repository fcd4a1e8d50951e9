// Stand-in for the platform's workflow layout node <Point>: one bend of a branch arrow, in canvas grid units.
package com.elnovio.pl.system.workflow.config;

import gw.xml.parser2.XMLAttributeDeclaration;

public class PointUINode extends WorkflowConfigNode {
    public static final XMLAttributeDeclaration<Integer> X = new XMLAttributeDeclaration<>(PointUINode.class, "x", Integer.class, true);
    public static final XMLAttributeDeclaration<Integer> Y = new XMLAttributeDeclaration<>(PointUINode.class, "y", Integer.class, true);

    public PointUINode() {
        super("Point");
    }

    public PointUINode(int x, int y) {
        this();
        setX(x);
        setY(y);
    }

    public int getX() {
        return getIntAttribute(X, 0);
    }

    public void setX(int x) {
        setIntAttribute(X, x);
    }

    public int getY() {
        return getIntAttribute(Y, 0);
    }

    public void setY(int y) {
        setIntAttribute(Y, y);
    }

    public void offset(int dx, int dy) {
        setX(getX() + dx);
        setY(getY() + dy);
    }
}
