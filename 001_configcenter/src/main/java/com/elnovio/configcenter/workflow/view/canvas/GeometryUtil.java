/*
 * Static geometry helpers for the workflow canvas. They compute the union of shape bounds and the
 * bounds of a point list, and hit-test the nearest point. They also snap a connector point onto a
 * box edge, build a three-point arrow head and measure line angles. The helpers share no state;
 * adjustPointToBox relies on both pointInLineSegment overloads, and prepareArrowHead takes an
 * angle in radians, the form getAngle returns.
 */
package com.elnovio.configcenter.workflow.view.canvas;

import com.elnovio.pl.system.workflow.config.BoxUINode;
import com.elnovio.pl.system.workflow.config.PointUINode;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.util.List;

public class GeometryUtil
{
  // 4/5 of PI, the angle between the arrow shaft and each side of the head
  private static final double NORMAL_ARROW_ANGLE = 2.5132741228718345;

  /**
   * An empty array gives a zero rectangle at the origin; the first shape's rectangle is copied so
   * add never alters it, and later null bounds are skipped.
   */
  public static Rectangle getBoundingRect(WorkflowShape[] shapes)
  {
    if (shapes.length == 0)
    {
      return new Rectangle(0, 0, 0, 0);
    }
    Rectangle bound = new Rectangle(shapes[0].getBoundingRect());
    for (int i = 1; i < shapes.length; i++)
    {
      WorkflowShape shape = shapes[i];
      Rectangle boundingRect = shape.getBoundingRect();
      if (boundingRect != null)
      {
        bound.add(boundingRect);
      }
    }
    return bound;
  }

  /**
   * Needs at least one point, since get(0) is read first. Grows a zero-size rectangle at the first
   * point; e.g. (5,5) then (2,9) gives x=2, width 3, y=5, height 4.
   */
  public static Rectangle getBoundingRect(List<PointUINode> points)
  {
    PointUINode firstPoint = points.get(0);
    Rectangle rect = new Rectangle(firstPoint.getX(), firstPoint.getY(), 0, 0);
    for (int i = 1; i < points.size(); i++)
    {
      PointUINode pt = points.get(i);
      int x = pt.getX();
      int y = pt.getY();
      if (x < rect.x)
      {
        rect.width += rect.x - x;
        rect.x = x;
      }
      else if (x > rect.x + rect.width)
      {
        rect.width = x - rect.x;
      }
      if (y < rect.y)
      {
        rect.height += rect.y - y;
        rect.y = y;
      }
      else if (y > rect.y + rect.height)
      {
        rect.height = y - rect.y;
      }
    }
    return rect;
  }

  /**
   * Squared distances avoid a square root; -1 means no point lies within maxDistance. Ties keep
   * the earlier index because the comparison is strict; e.g. with maxDistance 3 the limit is 9, so
   * (2,2) from the origin, at 8, qualifies.
   */
  public static int getIndexOfNearestPoint(int x, int y, List<PointUINode> points, int maxDistance)
  {
    int indexOfNearestPoint = -1;
    int distSquared = Integer.MAX_VALUE;
    for (int i = 0; i < points.size(); i++)
    {
      PointUINode point = points.get(i);
      int newDistSquared = (point.getX() - x) * (point.getX() - x) + (point.getY() - y) * (point.getY() - y);
      if (newDistSquared < distSquared && newDistSquared <= maxDistance * maxDistance)
      {
        indexOfNearestPoint = i;
        distSquared = newDistSquared;
      }
    }
    return indexOfNearestPoint;
  }

  public static void adjustPointToBox(PointUINode point, PointUINode prevPoint, BoxUINode box)
  {
    int left = box.getX();
    int top = box.getY();
    int right = left + box.getWidth();
    int bottom = top + box.getHeight();

    // Clamping leaves the point inside the box or on its border.
    if (point.getX() < left)
    {
      point.setX(left);
    }
    else if (point.getX() > right)
    {
      point.setX(right);
    }
    if (point.getY() < top)
    {
      point.setY(top);
    }
    else if (point.getY() > bottom)
    {
      point.setY(bottom);
    }

    // A strictly interior point moves to the edge on the axis where it is farther from the center;
    // e.g. for box 0..100 by 0..50, point (90,20) is 40 from center horizontally and 5 vertically,
    // so x becomes 100.
    if (point.getX() > left && point.getX() < right && point.getY() > top && point.getY() < bottom)
    {
      if (Math.abs(point.getX() - (left + right) / 2) > Math.abs(point.getY() - (bottom + top) / 2))
      {
        point.setX(point.getX() <= (left + right) / 2 ? left : right);
      }
      else
      {
        point.setY(point.getY() <= (top + bottom) / 2 ? top : bottom);
      }
    }

    // No further snapping is done when the point equals prevPoint or prevPoint lies inside or on
    // the box.
    if ((point.getX() == prevPoint.getX() && point.getY() == prevPoint.getY())
        || (prevPoint.getX() >= left && prevPoint.getX() <= right && prevPoint.getY() >= top && prevPoint.getY() <= bottom))
    {
      return;
    }

    // A vertical segment enters through whichever of the top or bottom edges faces prevPoint; a
    // horizontal segment does the same with the left or right edges.
    if (point.getX() == prevPoint.getX())
    {
      if (prevPoint.getY() < point.getY())
      {
        point.setY(top);
      }
      else if (prevPoint.getY() > point.getY())
      {
        point.setY(bottom);
      }
    }
    else if (point.getY() == prevPoint.getY())
    {
      if (prevPoint.getX() < point.getX())
      {
        point.setX(left);
      }
      else if (prevPoint.getX() > point.getX())
      {
        point.setX(right);
      }
    }
    else if (point.getX() != left && prevPoint.getX() < left && pointInLineSegment(point.getX(), point.getY(), prevPoint.getX(), prevPoint.getY(),
                                                                                   left, top, left, bottom))
    {
      // The segment from prevPoint crosses the left edge, so the point moves to that edge's
      // midpoint; the right, top and bottom edges follow in that order.
      point.setX(left);
      point.setY((top + bottom) / 2);
    }
    else if (point.getX() != right && prevPoint.getX() > right && pointInLineSegment(point.getX(), point.getY(), prevPoint.getX(), prevPoint.getY(),
                                                                                     right, top, right, bottom))
    {
      point.setX(right);
      point.setY((top + bottom) / 2);
    }
    else if (point.getY() != top && prevPoint.getY() < top && pointInLineSegment(point.getX(), point.getY(), prevPoint.getX(), prevPoint.getY(), left,
                                                                                 top, right, top))
    {
      point.setY(top);
      point.setX((left + right) / 2);
    }
    else if (point.getY() != bottom && prevPoint.getY() > bottom && pointInLineSegment(point.getX(), point.getY(), prevPoint.getX(), prevPoint.getY(),
                                                                                       left, bottom, right, bottom))
    {
      point.setY(bottom);
      point.setX((left + right) / 2);
    }
  }

  /**
   * Writes the tip and two back corners into the polygon's first three slots, so its arrays must
   * hold at least three entries. With angle 0 and size 10, cos and sin of 4π/5 are about -0.809
   * and 0.588, and truncation gives corners at (x-8, y+5) and (x-8, y-5).
   */
  public static void prepareArrowHead(Polygon arrowHead, int endPointX, int endPointY, double size, double angle)
  {
    arrowHead.xpoints[0] = endPointX;
    arrowHead.ypoints[0] = endPointY;

    arrowHead.xpoints[1] = endPointX + (int)(size * Math.cos(angle + NORMAL_ARROW_ANGLE));
    arrowHead.ypoints[1] = endPointY + (int)(size * Math.sin(angle + NORMAL_ARROW_ANGLE));

    arrowHead.xpoints[2] = endPointX + (int)(size * Math.cos(angle - NORMAL_ARROW_ANGLE));
    arrowHead.ypoints[2] = endPointY + (int)(size * Math.sin(angle - NORMAL_ARROW_ANGLE));

    arrowHead.npoints = 3;
  }

  /**
   * atan of |rise/run| only yields 0..π/2, so the signs of run and rise pick the quadrant for a
   * result in [0, 2π); e.g. (0,0) to (-1,-1) gives π+π/4.
   */
  public static double getAngle(int x1, int y1, int x2, int y2)
  {
    if (x1 == x2)
    {
      // Handled first to avoid dividing by zero; equal points also return π/2.
      return y2 < y1 ? 2 * Math.PI - Math.PI / 2 : Math.PI / 2;
    }
    double rise = (double)y2 - y1;
    double run = (double)x2 - x1;
    double atan = Math.atan(Math.abs(rise / run));
    if (x2 > x1)
    {
      if (y2 >= y1)
      {
        return atan;
      }
      else
      {
        return 2 * Math.PI - atan;
      }
    }
    else
    {
      if (y2 > y1)
      {
        return Math.PI - atan;
      }
      else
      {
        return Math.PI + atan;
      }
    }
  }

  public static boolean pointInLineSegment(int px, int py, int x1, int y1, int x2, int y2)
  {
    // True when the distance from the point to the segment is below 1.8.
    return Line2D.ptSegDist(x1, y1, x2, y2, px, py) < 1.8;
  }

  public static boolean pointInLineSegment(int ax1, int ay1, int ax2, int ay2, int bx1, int by1, int bx2, int by2)
  {
    // Line2D.linesIntersect tests whether segment a meets segment b, including touching or
    // overlapping segments.
    return Line2D.linesIntersect(ax1, ay1, ax2, ay2, bx1, by1, bx2, by2);
  }
}
