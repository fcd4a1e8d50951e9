/*
 * Base for anything drawn on the workflow canvas. Subclasses supply painting, hit testing, bounds,
 * geometry cleanup, dragging, cursor, context menu and the workflow resource they show. The three
 * state queries compare this shape with the hovered and pressed shapes in the canvas mouse model
 * and with the controller's current resource. All three return false while the canvas is printing,
 * so printed output shows no highlight.
 */
package com.elnovio.configcenter.workflow.view.canvas;

import com.elnovio.pl.system.workflow.resource.WorkflowResource;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

public abstract class WorkflowShape {

    private WorkflowCanvas _canvas;

    public WorkflowShape(WorkflowCanvas canvas) {
        _canvas = canvas;
    }

    public abstract void paint(Graphics g);

    public abstract boolean isPointInShape(Point pt);

    public abstract Rectangle getBoundingRect();

    public abstract void cleanUpGeometry();

    public abstract void adjustPoints(int xDiff, int yDiff);

    public boolean isMouseOver() {
        return (_canvas.getMouseModel().getMouseOverShape() == this) && !_canvas.isPrinting();
    }

    public boolean isMouseDown() {
        return (_canvas.getMouseModel().getMouseDownShape() == this) && !_canvas.isPrinting();
    }

    public boolean isSelected() {
        return (_canvas.getController().getCurrentWorkflowResource() == getWorkflowResource()) && !_canvas.isPrinting();
    }

    /**
     * Empty by default. The mouse model forwards each move to the hovered shape here.
     */
    public void mouseMoved(MouseEvent e) {
    }

    public abstract void beginDrag(Point startPt);

    public abstract void drag(Point startPt, Point endPt);

    public abstract Cursor getMouseOverCursor(Point pt);

    public abstract JPopupMenu getContextMenu(Point pt);

    public abstract WorkflowResource getWorkflowResource();

    protected WorkflowCanvas getCanvas() {
        return _canvas;
    }

}
