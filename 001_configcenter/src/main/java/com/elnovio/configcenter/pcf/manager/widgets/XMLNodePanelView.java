/*
 * Swing view for one XMLNodePanel controller, drawing its XML node as a bordered panel with a
 * content dropdown kept as the last child. The border combines an outer and an inner border, each
 * falling back to a default when unset. The default outer border turns dashed when the node's
 * visible expression does not evaluate to true. Adding or removing children, or showing or hiding
 * the dropdown, clears cached layout sizes so enclosing BaseSpacedLayouts re-measure. Painting
 * fades commented nodes and overlays a comment icon.
 */
package com.elnovio.configcenter.pcf.manager.widgets;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBuilderView;
import com.elnovio.configcenter.pcf.manager.IRefreshable;
import com.elnovio.configcenter.pcf.manager.StudioPCFConfigManager;
import com.elnovio.configcenter.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.configcenter.util.DesktopColor;
import com.elnovio.configcenter.util.StudioUtilities;
import com.elnovio.pl.web.schema.current.AbstractMenuElementNode;
import com.elnovio.pl.web.schema.current.DetailViewPanelNode;
import com.elnovio.pl.web.schema.current.ToolbarButtonTypeNode;
import com.sun.java.swing.plaf.windows.WindowsBorders;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang.ArrayUtils;

public class XMLNodePanelView extends JPanel implements XMLNodePanelChangeListener {

  private XMLNodePanel _controller;
  private Border _innerBorder;
  private Border _outerBorder;
  private Insets _borderOutset = new Insets(0, 0, 0, 0); // Defaults to no outset at all.
  private Border _defaultOuterBorder = BorderFactory.createLineBorder(CLEAR);
  private static final WindowsBorders.DashedBorder VISIBILITY_BORDER = new WindowsBorders.DashedBorder(Color.DARK_GRAY);
  /**
   * Fully transparent white; line borders in this colour take up space without drawing anything.
   */
  public static final Color CLEAR = new Color(255, 255, 255, 0);
  protected PCFContentDropdown _contentDropdown;
  private boolean _flow;

  private static Image getCommentImage() {
    return StudioIcons.COMMENT.getImage();
  }

  public XMLNodePanel getController() {
    return _controller;
  }

  /**
   * The controller and its node must already be set, because installing the dropdown reads the
   * node's children and walks to the parent container.
   */
  public XMLNodePanelView(XMLNodePanel controller) {
    _controller = controller;
    setBackground(DesktopColor.window());
    setMenuDropdown(new PCFContentDropdown(this));
  }

  public void setInnerBorder(Border innerBorder) {
    _innerBorder = innerBorder;
    makeCompoundBorder();
  }

  public Border getOuterBorder() {
    return _outerBorder == null ? getDefaultOuterBorder() : _outerBorder;
  }

  /**
   * The default outer border is evaluated only here, so a change to the visible attribute shows
   * once a border setter runs again.
   */
  void makeCompoundBorder() {
    setBorder(new CompoundBorder(getOuterBorder(), getInnerBorder()));
  }

  public Border getInnerBorder() {
    return _innerBorder == null ? getDefaultInnerBorder() : _innerBorder;
  }

  protected Border getDefaultOuterBorder() {
    if (_controller.getNode() != null) {
      String visibleExpr = _controller.getNode().getAttributeValue("visible");
      if (visibleExpr != null) {
        // Any result other than the string true, null included, selects the dashed border; a node
        // without a visible attribute keeps the transparent default.
        if (!"true".equals(StudioPCFConfigManager.evalExpr(visibleExpr, visibleExpr))) {
          return VISIBILITY_BORDER;
        }
      }
    }
    return _defaultOuterBorder;
  }

  public void setOuterBorder(Border outerBorder) {
    _outerBorder = outerBorder;
    makeCompoundBorder();
  }

  protected Border getDefaultInnerBorder() {
    return BorderFactory.createLineBorder(CLEAR);
  }

  public Dimension getMinimumBorderSize() {
    Border border = getBorder();
    if (border instanceof CompoundBorder) {
      CompoundBorder compoundBorder = (CompoundBorder) border;
      Insets borderInsets = compoundBorder.getBorderInsets(this);
      // Sums the compound insets, e.g. left 3, right 3, top 2, bottom 2 gives 6 by 4, then adds a
      // titled inner border's minimum size so the title has room; other border types report zero.
      int height = borderInsets.top + borderInsets.bottom;
      int width = borderInsets.left + borderInsets.right;
      if (compoundBorder.getInsideBorder() instanceof TitledBorder) {
        Dimension minimumSize = ((TitledBorder) compoundBorder.getInsideBorder()).getMinimumSize(this);
        height += minimumSize.height;
        width += minimumSize.width;
      }
      return new Dimension(width, height);
    } else {
      return new Dimension(0, 0);
    }
  }

  public Insets getBorderOutset() {
    return _borderOutset;
  }

  public void setBorderOutset(Insets borderOutset) {
    _borderOutset = borderOutset;
  }

  /**
   * Set the location of the content popup to the correct spot.
   *
   *
   * @param canvasRootPane The root pane.
   * @param contentPopup   The content popup.
   */
  void positionPopup(Component canvasRootPane, JComponent contentPopup) {
    PCFContentDropdown dropdown = getMenuDropdown();
    if (dropdown != null) {
      // The dropdown's location is in its parent's coordinates and is mapped into the root pane's;
      // at (40, 10) there and 16 high, the popup lands at (40, 28), two pixels below it.
      Point point =
              SwingUtilities.convertPoint(dropdown.getParent(),
                      dropdown.getLocation(), canvasRootPane);
      contentPopup.setLocation(point.x, point.y + dropdown.getHeight() + 2);
    } else {
      contentPopup.setLocation(getX(), getY() + getHeight());
    }
  }


  /**
   * Overridden to ensure the content dropdown is last.
   * 
   */
  @Override
  protected void addImpl(Component component, Object constraints, int index) {
    // Keeps the dropdown last: with children [A, B, D] and the dropdown D at 2, an add at 3 or -1
    // becomes 2, and an add at 2 pushes D to 3. Either way the new child lands before D.
    if ((_contentDropdown != null) && ArrayUtils.contains(getComponents(), _contentDropdown)) {
      if (index > ArrayUtils.indexOf(getComponents(), _contentDropdown)) {
        index--;
      }
      else if (index == -1) {
        index = ArrayUtils.indexOf(getComponents(), _contentDropdown);
      }
    }
    super.addImpl(component, constraints, index);
    clearCachedSize();
    revalidate();
    repaint();
  }


  
  /**
   * Overridden to trigger update. 
   */
   
  public void remove(Component comp) {
    super.remove(comp);
    clearCachedSize();
    revalidate();
    repaint();
  }

  protected void clearCachedSize() {
    // The parent container's view is cleared too, since a child's size change changes the
    // parent's.
    PCFWidgetContainerPanel parent = getController().getParentPCFWidgetContainerPanel();
    if (parent != null) {
      parent.getView().clearCachedSize();
    }
    if (getLayout() instanceof BaseSpacedLayout) {
      ((BaseSpacedLayout) getLayout()).clearCachedSize();
    }
  }

  /**
   * Filled by addRefreshable; refresh calls each entry in registration order, so an entry added
   * twice is refreshed twice.
   */
  private List<IRefreshable> refreshable = new ArrayList<IRefreshable>();
  


  public void refresh() {
    for (IRefreshable refresh : refreshable) {
      refresh.refresh();
    }
  }
	
  /**
   * Focus on this node.
   */
  void focus() {
    // Focus is requested on a later Swing event, while the scroll below happens at once and only
    // when no part of the panel is showing.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        requestFocus();
      }
    });

    if (getVisibleRect().isEmpty()) {
      scrollRectToVisible(new Rectangle(0, 0, getWidth(), getHeight()));
    }
  }

  PCFBuilder getPCFBuilderViewPanel() {
    PCFBuilderView viewPanel = StudioUtilities.findAncestor(this, PCFBuilderView.class);
    return viewPanel.getController();
  }


  /**
   * The node has changed.
   *
   * @param node The node.
   */
  public void nodeChanged(XMLNodePanel node) {
    updateContentDropdownVisibility();
  }


 


  protected void setMenuDropdown(PCFContentDropdown dropdown) {
    _contentDropdown = dropdown;
    // On an empty panel the index is -1, which appends; otherwise the dropdown goes into the slot
    // before the current last child.
    add(dropdown, getComponentCount() - 1);
    updateContentDropdownVisibility();
    validate();
  }

  /**
   * Make the content dropdown visible/invisible based on the content of the menu.
   */
  protected void updateContentDropdownVisibility() {
    if (_contentDropdown != null) {
      // Shown only for a selectable node that has menu-element children, or that is a toolbar
      // button type with detail-view-panel children. Because && binds tighter than ||, the
      // detail-view test applies only to toolbar buttons. In a shared section the dropdown is
      // disabled whatever its visibility.
      _contentDropdown.setVisible(
          (!getController().getNode().getChildList(AbstractMenuElementNode.class).isEmpty() || (Object) getController().getNode() instanceof ToolbarButtonTypeNode && !getController().getNode().getChildList(DetailViewPanelNode.class).isEmpty()) &&
          getController().isSelectable());
      _contentDropdown.setEnabled(!getController().isInSharedSection());

      // Showing or hiding the dropdown changes this panel's size, so the enclosing container's
      // layout cache is dropped.
      PCFWidgetContainerPanel container = getController().getParentPCFWidgetContainerPanel();
      if (container != null) {
        if (container.getView().getLayout() instanceof BaseSpacedLayout) {
          ((BaseSpacedLayout) container.getView().getLayout()).clearCachedSize();
        }
      }
    }
  }

  /**
   * @return The menu dropdown.
   */
  public PCFContentDropdown getMenuDropdown() {
    return _contentDropdown;
  }

  /**
   * Rebuild the content dropdown for this and its children.
   */
  void refreshContentDropdowns() {
    updateContentDropdownVisibility();
    // Recurses depth-first through the controller's child panels, each updating its own dropdown.
    for (XMLNodePanel child : getController().getChildren()) {
      child.getView().refreshContentDropdowns();
    }
  }


  public void setFlow(boolean flow) {
    _flow = flow;
  }

  public boolean isFlow() {
    return _flow;
  }

  @Override
  public void paint(Graphics g) {
    Graphics2D g2 = (Graphics2D)g;
    Composite oldComposite = g2.getComposite();
    if (_controller.getNode().isCommented()) {
      // A commented node is painted, children included, at 30 percent opacity.
      g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
    }
    super.paint(g);
    if (_controller.getNode().getComment() != null  && !_controller.isInSharedSection()) {
      // Drawn after the children so it sits on top, flush right at y 1, with x clamped to 0 on
      // panels narrower than the icon. It shares the composite, so it fades with a commented node.
      g.drawImage(getCommentImage(), Math.max(0, getWidth() - getCommentImage().getWidth(null)), 1, null);
    }
    // Restoring the composite keeps the fade out of later painting on the same Graphics.
    g2.setComposite(oldComposite);
  }

  public void addRefreshable(IRefreshable registeredFakeTextBox) {
    refreshable.add(registeredFakeTextBox);
  }
}
