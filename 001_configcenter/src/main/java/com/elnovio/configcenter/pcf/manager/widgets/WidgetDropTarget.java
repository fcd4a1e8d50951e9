/*
 * Represents one drop slot in a container panel, linked with its neighbours into a doubly linked
 * list in panel order. Each slot records the widget panel placed before it, and the widget after
 * it is read from the next slot. accepts decides whether a palette item may be dropped here by
 * checking the parent node's child fields, the set of accepted managers and the parent panel's own
 * rule. Hiding, highlighting and distance are delegated to a WidgetDropTargetView, and the proxy
 * fields are plain properties with no logic here.
 */
package com.elnovio.configcenter.pcf.manager.widgets;

import com.elnovio.configcenter.pcf.manager.StudioPCFConfigManager;
import com.elnovio.configcenter.pcf.manager.StudioPCFRenderingKit;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLFieldDeclaration;

import java.awt.Point;
import java.util.List;
import java.util.Set;

public class WidgetDropTarget
  implements IWidgetDropTarget
{
  private PCFWidgetContainerPanel _parentPanel;
  private Set<StudioPCFConfigManager> _acceptedDrops;
  private XMLNodePanel _previousXMLNodePanel;
  private WidgetDropTarget _previousWidgetDropTarget;
  private WidgetDropTarget _nextWidgetDropTarget;
  private WidgetDropTargetView _view;
  private PLXMLNode _proxyNode;
  private PLXMLNode _proxyNodeParent;
  private XMLFieldDeclaration _proxyField;

  /**
   * The slot splices itself after previousWidgetDropTarget only when a previous widget panel is
   * given; with none it stays unlinked. Every new slot starts hidden.
   */
  public WidgetDropTarget(PCFWidgetContainerPanel parentPanel, Set<StudioPCFConfigManager> acceptedDrops, XMLNodePanel previousXMLNodePanel, WidgetDropTarget previousWidgetDropTarget)
  {
    this._view = new WidgetDropTargetView(this);
    this._parentPanel = parentPanel;
    this._acceptedDrops = acceptedDrops;
    if (previousXMLNodePanel != null) {
      insertAfter(previousWidgetDropTarget);
    }
    this._previousXMLNodePanel = previousXMLNodePanel;

    disappear();
  }

  public WidgetDropTargetView getView() {
    return this._view;
  }

  public void disappear() {
    this._view.disappear();
  }

  public boolean accepts(StudioPCFConfigManager manager) {
    // Each root class the manager can drop is tried in turn. A root is skipped when the first
    // child element field of that class on the parent node already holds an element. Otherwise the
    // slot accepts if any config manager for that root is in the accepted set and the parent panel
    // accepts that managed class at this slot.
    for (Class<? extends PLXMLNode> root : manager.getPossibleDropRoots()) {
      boolean isReplace = false;
      for (XMLFieldDeclaration childField : this._parentPanel.getNode().getTypeInfo().getChildFields()) {
        if (((childField instanceof XMLChildElementDeclaration)) && (((XMLChildElementDeclaration) childField).getElementClass().equals(root)))
        {
          if (this._parentPanel.getNode().getChildElement((XMLChildElementDeclaration) childField) != null) {
            isReplace = true;
          }

          break;
        }
      }
      if (isReplace) {
        continue;
      }
      this._parentPanel.getNode().getTypeInfo().getChildFields();
      List<StudioPCFConfigManager> rootMgrs = StudioPCFRenderingKit.instance().getConfigManagersForClass(root);
      for (StudioPCFConfigManager mgr : rootMgrs)
        if ((this._acceptedDrops.contains(mgr)) && (this._parentPanel.acceptsDropOn(this, mgr.getManagedClass())))
          return true;
    }
    return false;
  }

  public double computeEdgeDistanceToPoint(Point point) {
    return this._view.computeEdgeDistanceToPoint(point);
  }

  public void highlight() {
    this._view.highlight();
  }

  public void callOut() {
    this._view.callOut();
  }

  public PCFWidgetContainerPanel getPCFWidgetContainerPanel() {
    return this._parentPanel;
  }

  public XMLNodePanel getPreviousXMLNodePanel() {
    return this._previousXMLNodePanel;
  }

  /**
   * Returns null for the last slot.
   */
  public XMLNodePanel getNextXMLNodePanel() {
    WidgetDropTarget nextWidgetDropTarget = getNextWidgetDropTarget();
    return nextWidgetDropTarget == null ? null : nextWidgetDropTarget.getPreviousXMLNodePanel();
  }

  public WidgetDropTarget getPreviousWidgetDropTarget() {
    return this._previousWidgetDropTarget;
  }

  public WidgetDropTarget getNextWidgetDropTarget() {
    return this._nextWidgetDropTarget;
  }

  void setNextWidgetDropTarget(WidgetDropTarget nextWidgetDropTarget) {
    this._nextWidgetDropTarget = nextWidgetDropTarget;
  }

  void setPreviousWidgetDropTarget(WidgetDropTarget previousWidgetDropTarget) {
    this._previousWidgetDropTarget = previousWidgetDropTarget;
  }

  /**
   * The slot takes over the predecessor's old successor, then points both neighbours at itself.
   * With a null predecessor, only an existing successor is repointed.
   */
  public void insertAfter(WidgetDropTarget previousWidgetDropTarget) {
    this._previousWidgetDropTarget = previousWidgetDropTarget;
    if (this._previousWidgetDropTarget != null) {
      setNextWidgetDropTarget(this._previousWidgetDropTarget.getNextWidgetDropTarget());
      this._previousWidgetDropTarget.setNextWidgetDropTarget(this);
    }
    if (this._nextWidgetDropTarget != null)
      this._nextWidgetDropTarget.setPreviousWidgetDropTarget(this);
  }

  public void setPreviousXMLNodePanel(XMLNodePanel previousXMLNodePanel)
  {
    this._previousXMLNodePanel = previousXMLNodePanel;
  }

  /**
   * Counts predecessors, so the first slot is 0 and the cost grows with the position in the list.
   */
  public int getIndex() {
    int index = 0;

    WidgetDropTarget target = this;
    while (target._previousWidgetDropTarget != null) {
      ++index;
      target = target._previousWidgetDropTarget;
    }
    return index;
  }

  public PLXMLNode getProxyNode()
  {
    return this._proxyNode;
  }

  public void setProxyNode(PLXMLNode proxyNode) {
    this._proxyNode = proxyNode;
  }

  public XMLFieldDeclaration getProxyField() {
    return this._proxyField;
  }

  public void setProxyField(XMLFieldDeclaration proxyField) {
    this._proxyField = proxyField;
  }

  public PLXMLNode getProxyNodeParent() {
    return this._proxyNodeParent;
  }

  public void setProxyNodeParent(PLXMLNode proxyNodeParent) {
    this._proxyNodeParent = proxyNodeParent;
  }

  /**
   * Joins the two neighbours to each other, while this slot's own links stay as they were.
   */
  public void remove() {
    if (this._nextWidgetDropTarget != null)
      this._nextWidgetDropTarget.setPreviousWidgetDropTarget(this._previousWidgetDropTarget);
    if (this._previousWidgetDropTarget != null)
      this._previousWidgetDropTarget.setNextWidgetDropTarget(this._nextWidgetDropTarget);
  }
}
