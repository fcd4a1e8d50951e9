// Stand-in for the platform's workflow layout node <Box>: a step's box on the canvas (grid units), keyed by the step's layout id.
package com.elnovio.pl.system.workflow.config;

import gw.xml.parser2.XMLAttributeDeclaration;

public class BoxUINode extends WorkflowConfigNode {
    public static final int DEFAULT_WIDTH = 10;
    public static final int DEFAULT_HEIGHT = 5;

    public static final XMLAttributeDeclaration<String> ID = new XMLAttributeDeclaration<>(BoxUINode.class, "id", String.class, true);
    public static final XMLAttributeDeclaration<Integer> X = new XMLAttributeDeclaration<>(BoxUINode.class, "x", Integer.class, true);
    public static final XMLAttributeDeclaration<Integer> Y = new XMLAttributeDeclaration<>(BoxUINode.class, "y", Integer.class, true);
    public static final XMLAttributeDeclaration<Integer> WIDTH = new XMLAttributeDeclaration<>(BoxUINode.class, "width", Integer.class, false);
    public static final XMLAttributeDeclaration<Integer> HEIGHT = new XMLAttributeDeclaration<>(BoxUINode.class, "height", Integer.class, false);

    public BoxUINode() {
        super("Box");
    }

    public String getId() {
        return getAttributeValue(ID);
    }

    public void setId(String id) {
        setAttributeValue(ID, id);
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

    public int getWidth() {
        return getIntAttribute(WIDTH, DEFAULT_WIDTH);
    }

    public void setWidth(int width) {
        setIntAttribute(WIDTH, width);
    }

    public int getHeight() {
        return getIntAttribute(HEIGHT, DEFAULT_HEIGHT);
    }

    public void setHeight(int height) {
        setIntAttribute(HEIGHT, height);
    }

    public boolean contains(int x, int y) {
        return x >= getX() && x < getX() + getWidth() && y >= getY() && y < getY() + getHeight();
    }

    public void offset(int dx, int dy) {
        setX(getX() + dx);
        setY(getY() + dy);
    }
}
