/*
 * Draws and edits one workflow branch as a polyline arrow on the canvas. The branch's arrow UI
 * node holds the points in shape coordinates, and each paint converts them to pixels, draws the
 * segments, an optional type icon near the start and a filled head at the end. Mouse tracking
 * finds the point under the cursor, which paint enlarges. beginDrag chooses between moving one
 * point or the whole line, and drag then applies that choice. After points change, cleanUpGeometry
 * hides an arrow with no distinct target box, ensures at least two points and fits both ends to
 * the boxes, while a cached bounding rectangle is cleared so hit tests recompute it.
 */
package com.elnovio.configcenter.workflow.view.canvas;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.workflow.WorkflowBundle;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.pl.system.workflow.config.ArrowUINode;
import com.elnovio.pl.system.workflow.config.BranchNode;
import com.elnovio.pl.system.workflow.config.GoNode;
import com.elnovio.pl.system.workflow.config.PointUINode;
import com.elnovio.pl.system.workflow.config.TimeoutNode;
import com.elnovio.pl.system.workflow.config.TriggerNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;

import gw.xml.parser2.PLXMLNode;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.apache.commons.math.util.MathUtils;

public class WorkflowArrow extends WorkflowShape {

  /**
   * Arrowhead sizes passed to prepareArrowHead; the larger one is used while the last point is the
   * hovered point.
   */
  private static final double ARROW_HEAD_DEFAULT_SIZE = 9;
  private static final double ARROW_HEAD_MOUSEOVER_SIZE = 13;
  /**
   * Negative markers for _dragging; a value of zero or more is instead the index of the single
   * point being dragged.
   */
  private static final int DRAGGING_NOTHING = -1;
  private static final int DRAGGING_ALL = -2;

  private BranchNode _branch;
  private WorkflowBox _fromBox;
  private WorkflowBox _toBox;

  //cache
  private Rectangle _boundingRect;

  //mouse tracking
  private int _mouseOverPoint = -1;
  /**
   * A single three-vertex polygon that prepareArrowHead refills on every paint.
   */
  private Polygon _arrowHead = new Polygon(new int[3], new int[3], 3);
  private int _dragging = DRAGGING_NOTHING;
  /**
   * Snapshot taken by beginDrag in whole-line mode; drag adds the total offset to these copies,
   * not to the live points, so repeated drag calls do not add offsets together.
   */
  private Point[] _originalDragPoints;
  /**
   * Stays null for any other branch type, and then paint draws no icon.
   */
  private Icon _decoratorIcon;

  public WorkflowArrow(WorkflowCanvas canvas, BranchNode branch, WorkflowBox fromBox) {
    super(canvas);
    _branch = branch;
    _fromBox = fromBox;
    // The icon is chosen once, from the branch's runtime type.
    if (_branch instanceof GoNode) {
      _decoratorIcon = StudioIcons.WORKFLOWICON_PATH_ARROW;
    } else if (_branch instanceof TriggerNode) {
      _decoratorIcon = StudioIcons.WORKFLOWICON_PATH_LIGHTNING;
    } else if (_branch instanceof TimeoutNode) {
      _decoratorIcon = StudioIcons.WORKFLOWICON_PATH_CLOCK;      
    }
  }

  @Override
  public void paint(Graphics g) {
    if (!getUI().isVisible()) {
      return;
    }
    // The hovered index only counts while the mouse is over or pressed on this arrow; -1 matches
    // no point, so nothing is enlarged.
    int mouseOverPoint = (isMouseOver() || isMouseDown() ? _mouseOverPoint : -1);
    if (isSelected()) {
      g.setColor(WorkflowCanvasColors.ARROW_SELECTED_COLOR);
    } else {
      g.setColor(WorkflowCanvasColors.ARROW_DEFAULT_COLOR);
    }
    WorkflowCanvas canvas = getCanvas();
    List<PointUINode> points = getUI().getPoints();
    boolean drawnDecorator = false;
    // Each pair of neighbouring points is one segment, so n points give n - 1 segments.
    for (int i = 0; i < points.size() - 1; i++) {
      PointUINode point = points.get(i);
      PointUINode nextPoint = points.get(i + 1);
      int x1 = canvas.shapeToPixelCoordX(point.getX());
      int y1 = canvas.shapeToPixelCoordY(point.getY());
      int x2 = canvas.shapeToPixelCoordX(nextPoint.getX());
      int y2 = canvas.shapeToPixelCoordY(nextPoint.getY());
      g.drawLine(x1, y1, x2, y2);

      // Only the first segment is considered for the icon; the flag is set even without an icon so
      // later segments skip the check.
      if (!drawnDecorator) {
        drawnDecorator = true;
        if (_decoratorIcon != null) {
          //draw the path decorator icon a short distance (at most 16) along the first segment
          int distanceX = x2 - x1;
          int distanceY = y2 - y1;
          double maxDistance = Math.sqrt(distanceX * distanceX + distanceY * distanceY);
          maxDistance = maxDistance > 16 ? 16 : maxDistance;
          int height = _decoratorIcon.getIconHeight();
          int width = _decoratorIcon.getIconWidth();
          // Dividing both deltas by their greatest common divisor gives the smallest whole-pixel
          // step along the segment; e.g. a delta of (30, 40) has gcd 10, so each step moves (3,
          // 4), and for a start with positive coordinates the walk stops on the fourth step at
          // offset (12, 16), 20 pixels out and past the 16 limit. A zero-length segment gives gcd
          // 0 and the walk does not run.
          int gcd = MathUtils.gcd(distanceX, distanceY);
          int iconX = x1, iconY = y1;
          // The walk gives up after 1000 steps, and then no icon is drawn.
          int maxIterations = 1000;
          boolean shouldDrawIcon = false;
          for (int x = 0; gcd != 0 && x < maxIterations; x++) {
            iconX += distanceX / gcd;
            iconY += distanceY / gcd;
            int xLength = Math.abs(iconX) - Math.abs(x1);
            int yLength = Math.abs(iconY) - Math.abs(y1);
            double distance = Math.sqrt(xLength * xLength + yLength * yLength);
            if (distance > maxDistance) {
              shouldDrawIcon = true;
              break;
            }
          }
          if (shouldDrawIcon) {
            // The icon is centred on the stopping point by subtracting half its width and height.
            _decoratorIcon.paintIcon(canvas, g, iconX - width / 2, iconY - height / 2);
          }
        }
      }

      // A second line one pixel below a mostly horizontal segment, or one pixel right of a mostly
      // vertical one, makes the hovered arrow two pixels thick.
      if (isMouseOver() || isMouseDown()) {
        //make the mouse-over arrow heavyweight
        if (Math.abs(x2 - x1) > Math.abs(y2 - y1)) {
          g.drawLine(x1, y1 + 1, x2, y2 + 1);
        } else {
          g.drawLine(x1 + 1, y1, x2 + 1, y2);
        }
      }
    }

    //draw mouse over point(s)
    if (!getCanvas().isPrinting()) {
      // The loop stops before the last point, which the arrowhead marks; the first point is drawn
      // only when hovered, as a 9-pixel circle, while inner points always show a 3-pixel square.
      for (int i = 0; i < points.size() - 1; i++) {
        PointUINode point = points.get(i);
        if (mouseOverPoint == i) {
          g.fillOval(canvas.shapeToPixelCoordX(point.getX()) - 4, canvas.shapeToPixelCoordY(point.getY()) - 4, 9, 9);
        } else if (i != 0) {
          g.fillRect(canvas.shapeToPixelCoordX(point.getX()) - 1, canvas.shapeToPixelCoordY(point.getY()) - 1, 3, 3);
        }
      }
    }

    //draw arrowhead using the last two points as a guide
    PointUINode endPoint = points.get(points.size() - 1);
    // The head's direction comes from the last segment, from the second-to-last point toward the
    // end point.
    PointUINode nextEndPoint = points.get(points.size() - 2);
    int endPointX = canvas.shapeToPixelCoordX(endPoint.getX());
    int endPointY = canvas.shapeToPixelCoordY(endPoint.getY());
    int nextEndPointX = canvas.shapeToPixelCoordX(nextEndPoint.getX());
    int nextEndPointY = canvas.shapeToPixelCoordY(nextEndPoint.getY());
    // When the last two points map to the same pixel there is no direction, so no head is drawn.
    if (!(endPointX == nextEndPointX && endPointY == nextEndPointY)) {
      double size = (mouseOverPoint == points.size() - 1 ? ARROW_HEAD_MOUSEOVER_SIZE : ARROW_HEAD_DEFAULT_SIZE);
      double angle = GeometryUtil.getAngle(nextEndPointX, nextEndPointY, endPointX, endPointY);
      GeometryUtil.prepareArrowHead(_arrowHead, endPointX, endPointY, size, angle);
      g.fillPolygon(_arrowHead);
    }

  }

  @Override
  public boolean isPointInShape(Point pt) {
    Rectangle boundingRect = getBoundingRect();
    // A hidden arrow or one with fewer than two points has no bounding rectangle and is never hit.
    if (boundingRect == null) {
        return false;
    }
    WorkflowCanvas canvas = getCanvas();
    int x = canvas.pixelToShapeCoordX(pt.x, false);
    int y = canvas.pixelToShapeCoordY(pt.y, false);
    // The cached rectangle is in shape coordinates, so the pixel point is converted first and the
    // box is widened by one unit per side; only inside it is the per-segment test run, which works
    // in pixels.
    if (x >= boundingRect.x - 1 && x <= boundingRect.x + boundingRect.width + 1
            && y >= boundingRect.y - 1 && y <= boundingRect.y + boundingRect.height + 1) {
      //point is within the rectangle-ish around the arrow's points, check to see where its exactly located
      int lineSegmentIndex = getLineSegmentIndex(pt);
      return lineSegmentIndex >= 0;
    } else {
      return false;
    }
  }

  /**
   * Returns the index of the first segment that GeometryUtil reports as containing the pixel
   * point, or -1 when none does.
   */
  private int getLineSegmentIndex(Point pt) {
    List<PointUINode> points = getUI().getPoints();
    WorkflowCanvas canvas = getCanvas();
    for (int i = 0; i < points.size() - 1; i++) {
      PointUINode point = points.get(i);
      PointUINode nextPoint = points.get(i + 1);
      if (GeometryUtil.pointInLineSegment(pt.x, pt.y,
        canvas.shapeToPixelCoordX(point.getX()), canvas.shapeToPixelCoordY(point.getY()),
        canvas.shapeToPixelCoordX(nextPoint.getX()), canvas.shapeToPixelCoordY(nextPoint.getY()))) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public Rectangle getBoundingRect() {
    if (!getUI().isVisible() || getUI().getPoints().size() < 2) {
      return null;
    }
    // Kept until a change to the points resets it; adjustPoints, drag, boxMoved and
    // cleanUpGeometry all do so.
    if (_boundingRect == null) {
      List arrowPoints = getUI().getPoints();
      _boundingRect = GeometryUtil.getBoundingRect(arrowPoints);
    }
    return _boundingRect;
  }

  @Override
  public void cleanUpGeometry() {
    _boundingRect = null;
    
    // An arrow with no target, or one that returns to its own source box, is hidden, which also
    // ends the rest of this clean-up.
    if (_toBox == null || _toBox == _fromBox) {
      getUI().setVisible(Boolean.FALSE);
    }

    if (!getUI().isVisible()) {
      return;
    }

    //if arrow has fewer than two points, replace them with two here
    if (getUI().getPoints().size() < 2) {
      // With fewer than two points the arrow is rebuilt as a straight line between the two box
      // midpoints, which the edge fitting below needs since it reads the first two and the last
      // two points.
      List<PointUINode> newPoints = new ArrayList<PointUINode>();
      Point from = _fromBox.getMidPoint();
      Point to = _toBox.getMidPoint();
      newPoints.add(new PointUINode(from.x, from.y));
      newPoints.add(new PointUINode(to.x, to.y));
      getUI().setPoints(newPoints);
    }

    //adjust both ends of arrow to connect to box edges
    List<PointUINode> points = getUI().getPoints();
    // The first point is fitted with its neighbour against the source box, and the last point with
    // the one before it against the target box.
    GeometryUtil.adjustPointToBox(points.get(0), points.get(1), _fromBox.getUI());
    GeometryUtil.adjustPointToBox(points.get(points.size() - 1), points.get(points.size() - 2), _toBox.getUI());
  }

  @Override
  public void adjustPoints(int dx, int dy) {
    _boundingRect = null;
    for (PointUINode point : getUI().getPoints()) {
      point.offset(dx, dy);
    }
  }

  /**
   * Converts the pixel point to shape coordinates and asks for the nearest arrow point within a
   * tolerance of 2; callers treat a negative result as no point nearby.
   */
  private int getPointIndex(Point pt) {
    WorkflowCanvas canvas = getCanvas();
    return GeometryUtil.getIndexOfNearestPoint(canvas.pixelToShapeCoordX(pt.x, false),
      canvas.pixelToShapeCoordY(pt.y, false), getUI().getPoints(), 2);
  }

  @Override
  public void mouseMoved(MouseEvent e) {
    if (!getUI().isVisible()) {
      return;
    }
    int mouseOverPoint = getPointIndex(e.getPoint());
    // Repaints only when the hovered index changes, not on every mouse move.
    if (mouseOverPoint != _mouseOverPoint) {
      _mouseOverPoint = mouseOverPoint;
      getCanvas().repaint();
    }
  }

  @Override
  public void beginDrag(Point dragStart) {
    List<PointUINode> points = getUI().getPoints();
    if (getUI().isVisible() && points.size() >= 2) {
      int dragPoint = getPointIndex(dragStart);
      // Grabbing near an existing point moves only that point; grabbing anywhere else moves the
      // whole arrow.
      if (dragPoint >= 0) {
        //just move one point
        _dragging = dragPoint;
      } else {
        //move everything
        _dragging = DRAGGING_ALL;
        // Coordinates are copied into new Points because the nodes themselves are changed during
        // the drag.
        _originalDragPoints = new Point[points.size()];
        for (int i = 0; i < points.size(); i++) {
          PointUINode point = points.get(i);
          _originalDragPoints[i] = new Point(point.getX(), point.getY());
        }
      }
    } else {
      _dragging = DRAGGING_NOTHING;
    }
  }

  @Override
  public void drag(Point dragStart, Point dragTo) {
    WorkflowCanvas canvas = getCanvas();
    List<PointUINode> points = getUI().getPoints();
    _boundingRect = null;
    if (_dragging == DRAGGING_NOTHING) {
      return;
    } else if (_dragging >= 0 && _dragging < points.size()) {
      //just move one point
      PointUINode dragPoint = points.get(_dragging);
      // The dragged point takes the cursor's position directly, not an offset.
      dragPoint.setX(canvas.pixelToShapeCoordX(dragTo.x, false));
      dragPoint.setY(canvas.pixelToShapeCoordY(dragTo.y, false));
    } else if (_dragging == DRAGGING_ALL && points.size() == _originalDragPoints.length) {
      //move all points - append drag delta to the original point coords
      int dx = canvas.pixelToShapeSize(dragTo.x - dragStart.x);
      int dy = canvas.pixelToShapeSize(dragTo.y - dragStart.y);
      for (int i = 0; i < points.size(); i++) {
        PointUINode point = points.get(i);
        point.setX(_originalDragPoints[i].x + dx);
        point.setY(_originalDragPoints[i].y + dy);
      }
    }
    // Clean-up runs after each drag step so the ends stay fitted to the boxes.
    cleanUpGeometry();
    canvas.repaint();
  }

  /**
   * Only the end attached to the moved box shifts; if both ends sit on that box both shift, though
   * cleanUpGeometry then hides the arrow.
   */
  public void boxMoved(WorkflowBox workflowBox, int dx, int dy) {
    List<PointUINode> points = getUI().getPoints();
    // An arrow without two points has no ends to move.
    if (points.size() < 2) {
      return;
    }
    _boundingRect = null;
    if (_fromBox == workflowBox) {
      PointUINode firstPoint = points.get(0);
      firstPoint.offset(dx, dy);
      cleanUpGeometry();
    }
    if (_toBox == workflowBox) {
      PointUINode lastPoint = points.get(points.size() - 1);
      lastPoint.offset(dx, dy);
      cleanUpGeometry();
    }
  }

  @Override
  public Cursor getMouseOverCursor(Point pt) {
    return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
  }

  @Override
  public JPopupMenu getContextMenu(final Point pt) {
    // Starts from the controller's menu for this branch; each extra item is inserted just before
    // the menu's last component.
    JPopupMenu contextMenu = getCanvas().getController().getContextMenu(getWorkflowResource(), pt);

    if (getUI().isVisible()) {
      int pointIndex = getPointIndex(pt);

      // Clicking away from any point offers to add an anchor at the click position.
      if (pointIndex == -1) {
        //not on a point, then they must want to add a new point
        JMenuItem addAnchorItem = new JMenuItem(WorkflowBundle.message("WorkflowArrow.Add_Line_Anchor"));
        contextMenu.add(addAnchorItem, contextMenu.getComponents().length - 1);
        addAnchorItem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            insertAnchor(pt);
          }
        });
      }

      JMenuItem hideItem = new JMenuItem(WorkflowBundle.message("WorkflowArrow.Hide_Arrow"));
      contextMenu.add(hideItem, contextMenu.getComponents().length - 1);
      hideItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          hideArrow();
        }
      });

      // Removal is offered only for inner points, so the first and last always remain as the ends.
      if (pointIndex > 0 && pointIndex < getUI().getPoints().size() - 1) {
        //not first or last, then they must want to remove a point
        JMenuItem removeAnchorItem = new JMenuItem(WorkflowBundle.message("WorkflowArrow.Remove_Line_Anchor"));
        contextMenu.add(removeAnchorItem, contextMenu.getComponents().length - 1);
        removeAnchorItem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            removeAnchor(pointIndex);
          }
        });
      }
    }

    return contextMenu;
  }

  private void insertAnchor(Point pt) {
    // Each edit first asks the controller for permission and does nothing if it is refused.
    if (!getCanvas().getController().tryToEdit()) {
      return;
    }
    getCanvas().getController().markDirty(false);
    int lineSegment = getLineSegmentIndex(pt);
    // The new point goes right after the start of the clicked segment, e.g. a click on segment 2
    // inserts at index 3, between points 2 and 3; with no matching segment it goes after the first
    // point.
    int insertAt = (lineSegment == -1 ? 1 : lineSegment + 1);
    WorkflowCanvas canvas = getCanvas();
    PointUINode arrowPoint = new PointUINode(canvas.pixelToShapeCoordX(pt.x, false),
      canvas.pixelToShapeCoordY(pt.y, false));
    getUI().addChild(arrowPoint, insertAt);
    cleanUpGeometry();
    canvas.getMouseModel().clear();
    canvas.repaint();
  }

  private void removeAnchor(int pointIndex) {
    if (!getCanvas().getController().tryToEdit()) {
      return;
    }
    getCanvas().getController().markDirty(false);
    getUI().removeChildElement((PLXMLNode) getUI().getPoints().get(pointIndex));
    cleanUpGeometry();
    WorkflowCanvas canvas = getCanvas();
    canvas.getMouseModel().clear();
    canvas.repaint();
  }

  private void hideArrow() {
    WorkflowProcessController controller = getCanvas().getController();
    if (!controller.tryToEdit()) {
      return;
    }
    // Pending changes are committed before the arrow is hidden; the dirty mark here passes true,
    // unlike the anchor edits, which pass false.
    controller.commitChanges();
    getUI().setVisible(Boolean.FALSE);
    controller.refreshDetailPanel(false);
    controller.markDirty(true);
  }

  public BranchNode getBranch() {
    return _branch;
  }

  public WorkflowBox getFromBox() {
    return _fromBox;
  }

  public void setFromBox(WorkflowBox fromBox) {
    _fromBox = fromBox;
  }

  public WorkflowBox getToBox() {
    return _toBox;
  }

  public void setToBox(WorkflowBox toBox) {
    _toBox = toBox;
  }

  @Override
  public WorkflowResource getWorkflowResource() {
    return _branch;
  }

  /**
   * All reads and writes of points and visibility go through the branch's arrow UI node rather
   * than fields of this shape.
   */
  private ArrowUINode getUI() {
    return _branch.getArrowUI();
  }

}
