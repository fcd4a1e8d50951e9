package com.elnovio.configcenter.dragtree;

import com.elnovio.configcenter.actions.CutCopyPasteDeleteProvider;
import com.elnovio.configcenter.util.DesktopProperties;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.PlatformDataKeys;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.Autoscroll;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NonNls;

/**
 * A JTree that extends the native DnD capabilities with some additional features
 * such as:
 *
 * Autoscroll when dragging over the top/bottom margin
 * Auto expand nodes if hovering over a node
 *
 * If your application uses a ITextAndIconTreeCellRenderer you get a transparent drag
 * ghost image of the dragged treenode by implementing the getText and the getIcon
 * methods.
 */
public class JDragTree extends JTree
  implements TreeModelListener, DragSourceListener, DragGestureListener, Autoscroll, DataProvider
{
  /**
   * Passed to startDrag as the drag image offset; the image argument there is null.
   */
  public static final Point POINT_OFFSET = new Point(5, 5);
  /**
   * Width in pixels of the edge band that triggers autoscroll; it is added to every side in
   * getAutoscrollInsets.
   */
  public static final int AUTOSCROLL_MARGIN = 12;
  private TreePath _pathSource;        // 一开始被拖动（dnd）的path
  private TreePath _pathTarget;        // 最后被拖入（dnd）的path
  private boolean _bDropAfter;         // 若放在path之后，则为true；若放在path之前，则为false
  private BufferedImage _imgGhost;     // 拖动时显示的影像
  private Point _ptOffset;             // 拖动时相应的拖动影像的offset
  private EventListenerList _dropListeners;   // 容器：包含所有的treeNodeDropped的Listener

  // 内置cutCopyPasteDeleteProvider可以提供关于cut copy paste delete存取的服务。
  private CutCopyPasteDeleteProvider cutCopyPasteDeleteProvider = null;

  public JDragTree(CutCopyPasteDeleteProvider cutCopyPasteDeleteProvider)
  {
    // ACTION_COPY + ACTION_MOVE is 1 + 2 = 3, the same as ACTION_COPY_OR_MOVE, so both copy and
    // move drags are enabled.
    this(DnDConstants.ACTION_COPY + DnDConstants.ACTION_MOVE);
    this.cutCopyPasteDeleteProvider = cutCopyPasteDeleteProvider;

  }

  /**
   * Creates an instance
   *
   * @param iDnDActions The drag and mouse drop actions you want to support. May consist of, or a mask of:
   *
   *          DnDConstants.ACTION_COPY
   *          DnDConstants.ACTION_MOVE
   *          DnDConstants.ACTION_LINK
   *          DnDConstants.ACTION_COPY_OR_MOVE
   */
  public JDragTree(int iDnDActions)
  {
    DragSource dragSource = DragSource.getDefaultDragSource();
    // This tree is both drag source and drop target; the recognizer calls dragGestureRecognized
    // with the allowed actions.
    dragSource.createDefaultDragGestureRecognizer(this, iDnDActions, this);

    DropTarget dropTarget = new DropTarget(this, new DropTargetHandler());
    dropTarget.setDefaultActions(iDnDActions);

    // Instantiate listener collection
    _dropListeners = new EventListenerList();

    // Initialize attributes
    _ptOffset = new Point();
  }

  public void addTreeNodeDroppedListener(TreeNodeDroppedListener l)
  {
    _dropListeners.add(TreeNodeDroppedListener.class, l);
  }

  public void removeTreeNodeDroppedListener(TreeNodeDroppedListener l)
  {
    _dropListeners.remove(TreeNodeDroppedListener.class, l);
  }

  /**
   * Builds the event only when at least one listener exists, then notifies the most recently added
   * listener first.
   */
  public void fireTreeNodeDropped(TreePath pathSource, TreePath pathTarget, boolean bDropAfter, int iDnDAction)
  {
    Object[] listeners = _dropListeners.getListenerList();

    // If there are no listeners don't fire event
    if (listeners.length == 0)
      return;

    TreeNodeDroppedEvent e = new TreeNodeDroppedEvent(this, pathSource, pathTarget, bDropAfter, iDnDAction);

    // Process the listeners
    for (int i = listeners.length - 2; i >= 0; i -= 2)   // Reverse the order of the list
    {
      if (listeners[i] == TreeNodeDroppedListener.class)
        ((TreeNodeDroppedListener)listeners[i + 1]).treeNodeDropped(e);
    }
  }

  /**
   * The standard getPathForLocation method is not good enough, for our
   * purposes we need to adjust the high and low boundaries by the line
   * insert height
   */
  private TreePath getTargetPath(int iX, int iY)
  {
    TreePath path = getPathForLocation(iX, iY);
    if (path == null)
      return null;

    // A node without a parent (the root) is no drop target
    MutableTreeNode node = (MutableTreeNode)path.getLastPathComponent();
    MutableTreeNode parent = (MutableTreeNode)node.getParent();
    if (parent == null)
      return null;

    // Probe a point below the cursor, whose distance depends on the node's position among its siblings,
    // to decide whether the drop goes before or after the node
    int iSiblingCount = parent.getChildCount();
    // Requires a DefaultTreeModel and MutableTreeNode nodes; any other model or node type fails
    // with ClassCastException.
    DefaultTreeModel model = (DefaultTreeModel)getModel();
    int iChildIndex = model.getIndexOfChild(parent, node);
    // Example with 3 siblings and row height 16: index 0 gives factor 3/4 and offset 4, index 2
    // gives factor 1/4 and offset 12, so lower siblings probe deeper into the row.
    float factor = (float)(iSiblingCount - iChildIndex) / (iSiblingCount + 1);
    Rectangle rcPath = getPathBounds(path);
    int iOffset = (int)(rcPath.height - (factor * rcPath.height));
    TreePath pathBetween = getPathForLocation(iX, iY + iOffset);

    // Every call overwrites _bDropAfter. A probe that does not return the same path, including
    // null below the last row, means drop after.
    _bDropAfter = path != pathBetween;

    return path;
  }

  private TreePath getChildPath(TreePath pathParent, int nChildIndex)
  {
    TreeModel model = getModel();
    return pathParent.pathByAddingChild(model.getChild(pathParent.getLastPathComponent(), nChildIndex));
  }

  /**
   * Only a visible root is detected, as row 0; a hidden root has no row.
   */
  private boolean isRootPath(TreePath path)
  {
    // If the root node is visible and the selected path is the root path...
    return isRootVisible() && getRowForPath(path) == 0;
  }

  /**
   * Start a drag gesture.
   */
  public void dragGestureRecognized(DragGestureEvent e)
  {
    Point ptDragOrigin = e.getDragOrigin();
    // Null over empty space or the root, so neither can be dragged.
    TreePath path = getTargetPath(ptDragOrigin.x, ptDragOrigin.y);
    if (path == null) // Not on a node
      return;

    if (isRootPath(path))
      return;

    // Work out the offset of the drag point from the TreePath bounding rectangle origin
    Rectangle raPath = getPathBounds(path);
    // Keeps the grab point under the cursor when the ghost is painted by hand in dragOver.
    _ptOffset.setLocation(ptDragOrigin.x - raPath.x, ptDragOrigin.y - raPath.y);

    JLabel lbl = null;

    // Get the cell renderer component for the path being dragged
    Component renderer = getCellRenderer().getTreeCellRendererComponent(this, path.getLastPathComponent(), false,
                                                                        isExpanded(path),
                                                                        getModel().isLeaf(path.getLastPathComponent()),
                                                                        0, false);
    // The ghost needs a JLabel renderer or an ITextAndIconTreeCellRenderer to get its text and
    // icon.
    if (renderer instanceof JLabel)
      lbl = new JLabel(((JLabel)renderer).getText(), ((JLabel)renderer).getIcon(), JLabel.LEFT);
    else if (renderer instanceof ITextAndIconTreeCellRenderer)
      lbl = new JLabel(((ITextAndIconTreeCellRenderer)renderer).getText(),
                       ((ITextAndIconTreeCellRenderer)renderer).getIcon(),
                       JLabel.LEFT);

    lbl.setSize((int)raPath.getWidth(), (int)raPath.getHeight()); // <-- The layout manager would do this, but we want
    // to paint without delay so we must do
    // it manually

    // Get a buffered image of the selection for dragging a ghost image
    _imgGhost = new BufferedImage((int)raPath.getWidth(), (int)raPath.getHeight(), BufferedImage.TYPE_INT_ARGB_PRE);

    Graphics2D g2 = _imgGhost.createGraphics();

    // Paint the label into the BufferedImage
    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 0.5f)); // Make the image ghostlike
    lbl.paint(g2);
    g2.dispose();

    // Start the drag
    setSelectionPath(path); // Select the node being dragged, the user needs feedback to know what they're dragging
    Transferable transferable = new TransferableTreePath(path);
    // Read by isDragAcceptable and dragOver to refuse a drop on the dragged node, and passed on by
    // dragDropEnd.
    _pathSource = path;

    // A null cursor uses the default drag cursor. The ghost is drawn by DropTargetHandler only
    // where the OS lacks drag image support.
    e.startDrag(null, null, POINT_OFFSET, transferable, this);

  }

  /**
   * Implements DragSourceListener
   */
  public void dragEnter(DragSourceDragEvent e)
  {
    // Update the cursor here if you like
  }

  /**
   * Implements DragSourceListener
   */
  public void dragOver(DragSourceDragEvent e)
  {
  }

  /**
   * Implements DragSourceListener
   */
  public void dragExit(DragSourceEvent e)
  {
  }

  /**
   * Implements DragSourceListener
   */
  public void dropActionChanged(DragSourceDragEvent e)
  {
  }

  /**
   * Implements DragSourceListener
   */
  public void dragDropEnd(DragSourceDropEvent e)
  {
    // State is cleared only after a successful drop. After a failed one the paths stay until the
    // next drag or drop sets them.
    if (e.getDropSuccess())
    {
      int iAction = e.getDropAction();

      fireTreeNodeDropped(_pathSource, _pathTarget, _bDropAfter, iAction);

      // We're done with these
      _pathTarget = null;
      _pathSource = null;
    }
  }

  public void autoscroll(Point pt)
  {
    // Negative only when the tree has no rows.
    int iRow = getClosestRowForLocation(pt.x, pt.y);
    if (iRow < 0)
      return;

    Rectangle rcOuter = getBounds();
    // rcOuter.y is negative once scrolled, so this is the cursor's distance from the visible top.
    // Inside the top margin scroll one row up, else one row down, clamped to row 0 and the last
    // row.
    iRow = (pt.y + rcOuter.y <= AUTOSCROLL_MARGIN) ?
           ((iRow <= 0) ? 0 : iRow - 1) :
           ((iRow < (getRowCount() - 1)) ? iRow + 1 : iRow);
    scrollRowToVisible(iRow);
  }

  public Insets getAutoscrollInsets()
  {
    Rectangle rcOuter = getBounds();
    Rectangle rcInner = getParent().getBounds();
    // Measures from the tree's edges to the parent's visible edges plus the margin, so autoscroll
    // fires within 12 pixels of the visible area. Requires a parent.
    return new Insets(rcInner.y - rcOuter.y + AUTOSCROLL_MARGIN, rcInner.x - rcOuter.x + AUTOSCROLL_MARGIN,
                      rcOuter.height - rcInner.height - rcInner.y + rcOuter.y + AUTOSCROLL_MARGIN,
                      rcOuter.width - rcInner.width - rcInner.x + rcOuter.x + AUTOSCROLL_MARGIN);
  }

  public void treeNodesChanged(TreeModelEvent e)
  {
  }

  /**
   * Selects the first inserted node.
   */
  public void treeNodesInserted(TreeModelEvent e)
  {
    // Only the first inserted index is selected. Runs only while this tree listens to its model.
    int nChildIndex = e.getChildIndices()[0];
    TreePath pathParent = e.getTreePath();
    setSelectionPath(getChildPath(pathParent, nChildIndex)); // Select the inserted node
  }

  public void treeNodesRemoved(TreeModelEvent e)
  {
  }

  public void treeStructureChanged(TreeModelEvent e)
  {
  }

  /*
   * DropTargetListener Interface Handler
   */
  class DropTargetHandler implements DropTargetListener
  {
    /**
     * Node under the cursor at the last dragOver; the hover timer toggles this path.
     */
    TreePath _pathLast;
    Rectangle2D _rcInsertLine = new Rectangle2D.Float();
    Ellipse2D _rcInsertCircle = new Ellipse2D.Float();
    Rectangle2D _rcGhost = new Rectangle2D.Float();
    Color _colorInsertLine;
    Point _ptLast = new Point();
    Timer _timerHover;
    int _nShift;

    public DropTargetHandler()
    {
      // Create the color we want to use for the insert line & circle
      _colorInsertLine = new Color(DesktopProperties.CONTROL_DARKSHADOW.get().getRed(),
                                   DesktopProperties.CONTROL_DARKSHADOW.get().getGreen(),
                                   DesktopProperties.CONTROL_DARKSHADOW.get().getBlue(), 150);

      // Create a timer that toggles the hovered node's expansion
      _timerHover = new Timer(2000, new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // If the root node is visible and the selected path is the root path...
          if (isRootPath(_pathLast))
            return;

          // _pathLast is set before the timer is ever started, so it is not null here.
          if (isExpanded(_pathLast))
            collapsePath(_pathLast);
          else
            expandPath(_pathLast);
        }
      });
      // Fires once per hover. dragOver restarts it when the hovered path changes, so resting 2
      // seconds on one node toggles it once.
      _timerHover.setRepeats(false);
    }

    /**
     * Accept or reject the drag depending on its action and flavor
     */
    public void dragEnter(DropTargetDragEvent e)
    {
      if (!isDragAcceptable(e))
        e.rejectDrag();
      else
        e.acceptDrag(e.getDropAction());
    }

    /**
     * Could be anywhere on the tree, we need to repaint
     */
    public void dragExit(DropTargetEvent e)
    {
      // Stop the auto-expand timer from going off after the drag has left
      _timerHover.stop();
      _pathLast = null;

      // Repaint the tree to get rid of the ghost image or insertion line that is
      // no longer valid
      repaint(_rcGhost.getBounds());
    }

    /**
     * Called as the cursor's hotspot moves over the tree
     */
    public void dragOver(DropTargetDragEvent e)
    {
      Point pt = e.getLocation();

      // Really *is* only called if the cursor moves
      if (pt.equals(_ptLast))
        return;

      // Remember the position
      _ptLast = pt;

      // Create a graphics context for antialiasing
      Graphics2D g2 = (Graphics2D)JDragTree.this.getGraphics();
      Object oldAAVal = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

      // If drag images aren't supported by this OS we need to
      // paint our own
      if (!DragSource.isDragImageSupported())
      {
        // Erase the current drag image by repainting the component under it
        paintImmediately(_rcGhost.getBounds());

        // If we have a valid image then paint it offset from the cursor
        if (_imgGhost != null)
        {
          _rcGhost.setRect(pt.x - _ptOffset.x, pt.y - _ptOffset.y, _imgGhost.getWidth(), _imgGhost.getHeight());
          g2.drawImage(_imgGhost, AffineTransform.getTranslateInstance(_rcGhost.getX(), _rcGhost.getY()), null);
        }
      }
      else // The OS is supporting drag images so clear the drawing area that the drag line drawing operation will occupy
      {
        // Erases the previous insert line and circle before new ones are drawn.
        paintImmediately(_rcInsertLine.getBounds());
        paintImmediately(_rcInsertCircle.getBounds());
      }

      // Get the path at that location
      TreePath path = getTargetPath(pt.x, pt.y);
      // Off a node or over the root, the old marks are already erased and the accept state stays
      // as it was.
      if (path == null)   // Not on a node
      {
        g2.dispose();
        return;
      }

      // We need to know the last path to correctly set up the auto-expand timer
      if (path != _pathLast)
      {
        _pathLast = path;
        // restart resets the full 2 second delay for the new node.
        _timerHover.restart();
      }

      // Draw the insert indicators
      Rectangle raPath = getPathBounds(path);

      // A 2 pixel line just below or above the row, from the node's x across the tree width.
      if (_bDropAfter)
        _rcInsertLine.setRect(raPath.x, raPath.y + raPath.getHeight(), getWidth(), 2);
      else
        _rcInsertLine.setRect(raPath.x, raPath.y - 2, getWidth(), 2);

      // A 10 pixel circle centred on the left end of the line.
      _rcInsertCircle.setFrame(_rcInsertLine.getX() - 5, _rcInsertLine.getCenterY() - 5, 10, 10);

      // Paint the line and the circle
      g2.setColor(_colorInsertLine);
      g2.fill(_rcInsertLine);
      g2.fill(_rcInsertCircle);

      // Reset the shift
      _nShift = 0;

      // Remember the bounding rectangles for the next invalidate
      _rcGhost = _rcGhost.createUnion(_rcInsertLine);
      // The union only grows during a drag, so dragExit repaints every area painted so far.
      _rcGhost = _rcGhost.createUnion(_rcInsertCircle.getBounds2D());

      // Hovering over the dragged node itself refuses the drop.
      if (path.equals(_pathSource))
        e.rejectDrag();
      else
        e.acceptDrag(e.getDropAction());

      // Restores the hint that was changed at the start.
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAAVal);
      g2.dispose();

    }

    /**
     * Don't need to do this but if someone presses or releases CTRL or
     * SHIFT during the drag we should update the cursor.
     */
    public void dropActionChanged(DropTargetDragEvent e)
    {
      if (!isDragAcceptable(e))
        e.rejectDrag();
      else
        e.acceptDrag(e.getDropAction());
    }

    /**
     * Accepts an acceptable drop and remembers the target path.
     */
    public void drop(DropTargetDropEvent e)
    {
      // Stop the auto-expand timer from going off if it hasn't already
      _timerHover.stop();

      // If we've painted on top of anything remember to repaint it
      repaint();

      // Check the flavor and return on failure
      if (!isDropAcceptable(e))
      {
        e.rejectDrop();
        return;
      }

      // Tell the drag source the drop is ok and what to do with the dropped data
      e.acceptDrop(e.getDropAction());

      // Get the Transferable
      Transferable transferable = e.getTransferable();

      // Get the data flavors this Transferable can provide.
      DataFlavor[] flavors = transferable.getTransferDataFlavors();
      for (DataFlavor flavor : flavors)
      {
        // Check if the flavor is a local object reference
        if (flavor.isMimeTypeEqual("application/x-java-jvm-local-objectref"))   // Native (same app) drag'n drop
        {
          Point pt = e.getLocation();
          // Also sets _bDropAfter for the final cursor position. Null over the root or empty
          // space.
          _pathTarget = getTargetPath(pt.x, pt.y);
          break;
        }
      }

      // Reports success only when a target path was found, so dragDropEnd notifies listeners.
      e.dropComplete(_pathTarget != null);
    }

    // This method will determine whether the Drop can be accepted
    boolean isDragAcceptable(DropTargetDragEvent e)
    {
      // Only accept copy and/or move operations
      if ((e.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) == 0)
      {
        return false;
      }

      // Only accept our tree node flavor
      if (e.isDataFlavorSupported(TransferableTreePath.TREEPATH_FLAVOR) == false)
      {
        return false;
      }

      // Get the path that the cursor is over
      Point pt = e.getLocation();
      // The closest path counts a point below the last row as over the last node.
      TreePath path = getClosestPathForLocation(pt.x, pt.y);

      // Don't allow dropping onto the source node
      return !path.equals(_pathSource);
    }

    // This method will determine whether the Drop can be accepted
    boolean isDropAcceptable(DropTargetDropEvent e)
    {
      // Only accept copy and/or move operations
      if ((e.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) == 0)
      {
        return false;
      }

      // Only accept our tree node flavor
      if (e.isDataFlavorSupported(TransferableTreePath.TREEPATH_FLAVOR) == false)
      {
        return false;
      }

      // Get the path that the cursor is over
      Point pt = e.getLocation();
      // Same rules as isDragAcceptable, applied to the final drop event.
      TreePath path = getClosestPathForLocation(pt.x, pt.y);

      // Don't allow dropping onto the source node
      return !path.equals(_pathSource);
    }
  }

  /**
   * DataProvider of this component. Returns the cut/copy/paste/delete provider for the
   * matching data keys if one is set.
   *
   * @param dataId The ID of the requested data.
   * @return The data for the dataId or null if no data object is available.
   */
  public Object getData(@NonNls String dataId)
  {
    // Gives the provider only for the cut, copy, paste and delete keys; every other id, or an
    // unset provider, gives null.
    if (cutCopyPasteDeleteProvider != null
            &&
            (PlatformDataKeys.CUT_PROVIDER.is(dataId)
                    || PlatformDataKeys.COPY_PROVIDER.is(dataId)
                    || PlatformDataKeys.PASTE_PROVIDER.is(dataId)
                    || PlatformDataKeys.DELETE_ELEMENT_PROVIDER.is(dataId)))
      return cutCopyPasteDeleteProvider;

    return null;
  }
}
