/*
 * Tracks the mouse over a workflow canvas and turns Swing mouse events into hover highlighting,
 * selection, dragging and context menus. mouseMoved keeps the hovered shape and the cursor up to
 * date. mousePressed picks the shape under the point, makes its resource current in the controller
 * and records the press point. mouseDragged then hands that point and each new point to the
 * pressed shape. Shapes read the hovered and pressed shape back through the getters to decide how
 * to paint, so each change of state is followed by a canvas repaint.
 */
package com.elnovio.configcenter.workflow.view.canvas;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPopupMenu;

public class WorkflowCanvasMouseModel extends MouseAdapter implements MouseListener, MouseMotionListener {

    private static final Cursor DEFAULT_CURSOR = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

    private WorkflowCanvas _canvas;

    private WorkflowShape _mouseOverShape;

    private WorkflowShape _mouseDownShape;

    /**
     * Press location. Every drag call gets it as the start point, so the shape works out offsets
     * from the press and not from the previous event.
     */
    private Point _mouseDownPoint;

    /**
     * Stays false until the first drag event passes the editability check and begins the drag on
     * the shape.
     */
    private boolean _inDrag;

    private Cursor _cursor;

    public WorkflowCanvasMouseModel(WorkflowCanvas workflowCanvas) {
        _canvas = workflowCanvas;
        setCursor(DEFAULT_CURSOR);
    }

    public void clear() {
        _mouseOverShape = null;
        _mouseDownShape = null;
        _mouseDownPoint = null;
        _inDrag = false;
    }

    public void mouseEntered(MouseEvent e) {
        setCursor(DEFAULT_CURSOR);
    }

    public void mouseExited(MouseEvent e) {
        setCursor(DEFAULT_CURSOR);
        if (_mouseOverShape != null) {
            _mouseOverShape = null;
            _canvas.repaint();
        }
    }

    public void mouseMoved(MouseEvent e) {
        Point mousePt = e.getPoint();
        WorkflowShape shape = _canvas.getShapeAtPoint(mousePt);
        // Only a change of hovered shape brings that shape to the top and repaints. When the mouse
        // leaves all shapes, a null shape is passed to moveShapeToTop.
        if (shape != _mouseOverShape) {
            _mouseOverShape = shape;
            _canvas.moveShapeToTop(shape);
            _canvas.repaint();
        }
        if (_mouseOverShape != null) {
            _mouseOverShape.mouseMoved(e);
        }
        setCursor(_mouseOverShape == null ? DEFAULT_CURSOR : _mouseOverShape.getMouseOverCursor(mousePt));
    }

    public void mousePressed(MouseEvent e) {
        // The hover highlight is dropped on press so that only the pressed look shows.
        if (_mouseOverShape != null) {
            _mouseOverShape = null;
            _canvas.repaint();
        }
        Point mousePt = e.getPoint();
        WorkflowShape shape = _canvas.getShapeAtPoint(mousePt);
        _mouseDownShape = shape;
        _inDrag = false;
        _canvas.repaint();
        if (_mouseDownShape != null) {
            _canvas.moveShapeToTop(_mouseDownShape);
            _mouseDownPoint = mousePt;
            _canvas.getController().setCurrentWorkflowResource(shape.getWorkflowResource());
        } else {
            // A press on empty background makes the whole process the current resource.
            _canvas.getController().setCurrentWorkflowResource(_canvas.getController().getWorkflowProcess());
        }
        // Swing reports the popup trigger on press on some platforms and on release on others, so
        // both handlers check for it.
        checkForPopupMenu(e);
    }

    public void mouseReleased(MouseEvent e) {
        setCursor(DEFAULT_CURSOR);
        checkForPopupMenu(e);
        if (_mouseDownShape != null) {
            _mouseDownShape = null;
            _mouseDownPoint = null;
            _canvas.repaint();
        }
        _inDrag = false;
        // Re-runs hover tracking so that the shape under the release point is highlighted and its
        // cursor is shown right away.
        mouseMoved(e);
    }

    public void mouseDragged(MouseEvent e) {
        if (_mouseDownShape == null) {
            return;
        }
        if (!_inDrag) {
            // Give the user a chance to check out the file if it's not checked out.
            // if the user says "no", we can just ignore the drag.
            if (!_canvas.getController().isEditable()) {
                _canvas.getController().tryToEdit();
                // Ends the gesture: _mouseDownShape becomes null, so later drag events return
                // early until the next press.
                mouseReleased(e); // we need to reset the mouse cursor
                return;
            }
            _mouseDownShape.beginDrag(_mouseDownPoint);
            _inDrag = true;
        }
        _canvas.getController().markDirty(false); // the mouse is moving
        _mouseDownShape.drag(_mouseDownPoint, e.getPoint());
    }

    private void checkForPopupMenu(MouseEvent e) {
        if (e.isPopupTrigger()) {
            JPopupMenu contextMenu;
            if (_mouseDownShape == null) { // click in the background
                contextMenu = _canvas.getController().getContextMenu(_canvas.getController().getWorkflowProcess(), e.getPoint());
            } else {
                contextMenu = _mouseDownShape.getContextMenu(e.getPoint());
            }

            if (contextMenu != null) {
                contextMenu.show(_canvas, e.getX(), e.getY());
            }
        }
    }

    private void setCursor(Cursor cursor) {
        // The canvas is called only when the cursor differs by reference from the last one set.
        if (_cursor != cursor) {
            _canvas.setCursor(cursor);
            _cursor = cursor;
        }
    }

    /**
     * Gets the shape that the mouse is currently over, or null if the mouse
     * is not currently over any shapes.
     */
    public WorkflowShape getMouseOverShape() {
        return _mouseOverShape;
    }

    /**
     * Gets the shape that the mouse is currently pressed down on, or null if the mouse
     * is not currently pressed on any shapes.
     */
    public WorkflowShape getMouseDownShape() {
        return _mouseDownShape;
    }

}
