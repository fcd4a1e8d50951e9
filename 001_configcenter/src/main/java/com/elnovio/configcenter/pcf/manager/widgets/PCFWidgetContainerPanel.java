/*
 * Lets a container panel for one PLXMLNode host child widget panels and keep the XML tree, the
 * Swing view and the undo history in step as children are dropped, moved, copied, pasted,
 * duplicated, removed or replaced. The ordered list of WidgetDropTarget objects is the positional
 * index: each target knows the panels before and after it, so child lists, insertion points and
 * undo positions are all derived from it. Each edit builds its undo StateEdit before mutating,
 * changes the XML node, updates the UI through the config manager from StudioPCFRenderingKit, then
 * ends and registers the edit and fires a change notification. When a drop target carries a proxy
 * node, that proxy is attached to its proxy parent before children go into it. The panel can also
 * show a read-only shared section, with a combo box when several modes exist.
 */
package com.elnovio.configcenter.pcf.manager.widgets;

import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.PartialLineBorder;
import com.elnovio.configcenter.pcf.manager.StudioPCFConfigManager;
import com.elnovio.configcenter.pcf.manager.StudioPCFRenderingKit;
import com.elnovio.configcenter.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.settings.StudioSettings;
import com.elnovio.configcenter.util.MessageDisplay;
import com.elnovio.configcenter.util.StudioUtilities;
import com.elnovio.configcenter.util.undo.AtomicUndoManager;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.web.config.loader.PCFNodeMap;
import com.elnovio.pl.web.schema.current.CodeNode;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLFieldDeclaration;
import gw.xml.parser2.XMLNodeInstanceTypeInfo;
import gw.xml.parser2.XMLNodeIntrinsicTypeFactory;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.undo.StateEdit;
import javax.swing.undo.StateEditable;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Listens to its child panels through nodeChanged, so a change in any child invalidates this view
 * and propagates upward.
 */
public class PCFWidgetContainerPanel extends XMLNodePanel implements XMLNodePanelChangeListener {

  /**
   * Kept in the same order as the targets appear in the view; undo locators store positions as
   * indexes into this list.
   */
  private List<WidgetDropTarget> _dropTargets = new ArrayList<WidgetDropTarget>();
  /**
   * Null until a shared section is rendered; replaced each time the mode combo box picks a
   * different mode.
   */
  private XMLNodePanel _sharedSectionPanel;
  /**
   * Set whenever addSharedSection gets a non-null definition, even if the settings hide shared
   * sections or no matching nodes exist.
   */
  private boolean _hasSharedSection;

  public PCFWidgetContainerPanel(PCFBuilder builder, StudioPCFConfigManager mgr, PLXMLNode config, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints) {
    super(builder, mgr, config, parentPanel, viewParent, viewConstraints);
    // The view can be null, so the border is built only when there is one; registering it as
    // refreshable lets it be updated on later refreshes.
    if(getView() != null) {
      TitledBorderWithVariables innerBorder = getView().makeBorder(this);
      getView().setInnerBorder(innerBorder);
      getView().addRefreshable(innerBorder);
    }
  }

  protected XMLNodePanelView createView() {
    return new PCFWidgetContainerPanelView(this);
  }

  /**
   * The cast relies on createView having produced a PCFWidgetContainerPanelView.
   */
  public PCFWidgetContainerPanelView getView() {
    return (PCFWidgetContainerPanelView) super.getView();
  }

  /**
   * A container receives children itself; addNodePanel uses this to drop a node into a freshly
   * created ancestor panel.
   */
  public PCFWidgetContainerPanel getPCFWidgetContainerPanelForChildren() {
    return this;
  }

  /**
   * Built fresh on every call from the panel that follows each drop target, so targets with no
   * following panel add nothing and the order matches the target order.
   */
  public List<XMLNodePanel> getChildren() {
    ArrayList<XMLNodePanel> children = new ArrayList<XMLNodePanel>();
    for (WidgetDropTarget dropTarget : _dropTargets) {
      XMLNodePanel xmlNodePanel = dropTarget.getNextXMLNodePanel();
      if (xmlNodePanel != null) {
        children.add(xmlNodePanel);
      }
    }
    return children;
  }

  /**
   * Dropping a panel on the target directly after itself changes nothing and returns the same
   * panel; otherwise the node is detached from its current container (with undo) and the same node
   * object is re-added here.
   */
  public XMLNodePanel acceptMoveDrop(StudioPCFConfigManager managerOfDroppedConfig, WidgetDropTarget widgetDropTarget, XMLNodePanel movedPanel, AtomicUndoManager undoManager) {
    PCFWidgetContainerPanel otherPanel = movedPanel.getParentPCFWidgetContainerPanel();
    if (widgetDropTarget.getPreviousXMLNodePanel() == movedPanel) {
      return movedPanel;
    }
    otherPanel.removeNodePanel(movedPanel, undoManager);
    return addNodePanel(widgetDropTarget, movedPanel.getNode(), getNode(), managerOfDroppedConfig, undoManager, false);
  }

  /**
   * The dropped manager creates a fresh element with this panel's node as its parent, which is
   * then placed at the target.
   */
  public XMLNodePanel acceptNewDrop(StudioPCFConfigManager managerOfDroppedConfig, WidgetDropTarget widgetDropTarget, AtomicUndoManager undoManager) {
    PLXMLNode parent = getNode();
    PLXMLNode newChild = managerOfDroppedConfig.createNewElementWithParent(parent);
    return addNodePanel(widgetDropTarget, newChild, parent, managerOfDroppedConfig, undoManager, false);
  }

  /**
   * Cloning leaves the dragged original where it is; only the clone is inserted.
   */
  public XMLNodePanel acceptCopyDrop(StudioPCFConfigManager managerOfDroppedConfig, WidgetDropTarget widgetDropTarget, PLXMLNode copiedNode, AtomicUndoManager undoManager) {
    return addNodePanel(widgetDropTarget, (PLXMLNode) copiedNode.clone(), getNode(), managerOfDroppedConfig, undoManager, false);
  }

  /**
   * The pasted node is inserted as given, without cloning.
   */
  public XMLNodePanel acceptPasteDrop(StudioPCFConfigManager managerOfPastedConfig, WidgetDropTarget widgetDropTarget, PLXMLNode pastedNode, AtomicUndoManager undoManager) {
    return addNodePanel(widgetDropTarget, pastedNode, getNode(), managerOfPastedConfig, undoManager, false);
  }

  public XMLNodePanel duplicate(XMLNodePanel selectedNodePanel, AtomicUndoManager undoManager) {
    // Uses the target right after the selected panel, so the copy appears immediately after the
    // original.
    WidgetDropTarget widgetDropTarget = findWidgetDropTargetAfter(selectedNodePanel);
    return acceptCopyDrop(selectedNodePanel.getMgr(), widgetDropTarget, selectedNodePanel.getNode(), undoManager);
  }

  public List<WidgetDropTarget> getDropTargets() {
    return _dropTargets;
  }

  /**
   * Matches by identity on the target's previous panel; a null argument matches the first target
   * whose previous panel is null, and an unlisted panel gives null.
   */
  protected WidgetDropTarget findWidgetDropTargetAfter(XMLNodePanel selectedNodePanel) {
    for (WidgetDropTarget dropTarget : _dropTargets) {
      if (dropTarget.getPreviousXMLNodePanel() == selectedNodePanel) {
        return dropTarget;
      }
    }
    return null;
  }

  public void removeNodePanel(XMLNodePanel panelToRemove, AtomicUndoManager undoManager) {
    StateEdit addEdit = null;
    PLXMLNode removedNode = panelToRemove.getNode();
    PLXMLNode parent = (PLXMLNode) removedNode.getParent();
    // A detached node returns here without UI changes or a change notification.
    if (parent == null) {
      // already removed, perhaps by a proxy remove
      return;
    } else if (undoManager != null) {
      if (panelToRemove.getProxyNodeParent() != null) {
        // TODO: handle remove of hacked nodes with undo
        XMLFieldDeclaration proxyField = panelToRemove.getProxyNodeParent().getTypeInfo().getFieldForNodeType(parent.getXMLType());
        new ProxyWidgetDropTargetLocator(parent, panelToRemove.getProxyNodeParent(), proxyField);

      } else {
        // Undo re-adds the node through the index of the target before the removed panel, captured
        // now while the panel is still listed among the targets.
        WidgetDropTarget widgetDropTargetBefore = findWidgetDropTargetBefore(panelToRemove);
        if (widgetDropTargetBefore != null) {
          WidgetDropTargetLocator locator = new SimpleWidgetDropTargetLocator(widgetDropTargetBefore.getIndex());
          PCFBuilder viewPanel = getPCFBuilder();
          // With undoByRemoving false, restoring this item re-adds the node rather than removing
          // it.
          NodeMutateUndoItem addItem = new NodeMutateUndoItem(panelToRemove.getNode(), parent, viewPanel, false, locator);
          addEdit = new StateEdit(addItem, PCFBundle.message("PCFWidgetContainerPanel.Added_Node"));
        }
      }
    }
    // The XML is changed first; removeNodeUI then looks up the target following the panel, which
    // is still in the list at this point.
    parent.removeChildElement(removedNode);
    removeNodeUI(panelToRemove);
    // The edit is closed only after both the XML and the UI have changed, so the recorded state
    // reflects the finished removal.
    if (addEdit != null) {
      addEdit.end();
      undoManager.addEdit(addEdit);
    }
    // A proxied child's proxy node is then detached from its own parent; removeProxyNode does
    // nothing if it is already detached.
    if (panelToRemove.getProxyNodeParent() != null) {
      // remove the hacked proxy child from its parent
      removeProxyNode(parent, panelToRemove.getProxyNodeParent());
    }
    fireChangedNotification();
  }

  /**
   * The target found is the one following panelToReplace; repointing its previous panel swaps
   * panels in the target bookkeeping without touching the XML or the view.
   */
  public void replaceNodePanelInDropTargetList(XMLNodePanel panelToReplace, XMLNodePanel newPanel) {
    WidgetDropTarget targetBefore = findWidgetDropTargetAfter(panelToReplace);
    if (targetBefore != null) {
      targetBefore.setPreviousXMLNodePanel(newPanel);
    }
  }

  /**
   * Delegates to the config manager for this container's node type, passing the panel and the drop
   * target that follows it; a null panel is ignored.
   */
  private void removeNodeUI(XMLNodePanel panelToRemove) {
    if (panelToRemove != null) {
      StudioPCFRenderingKit.getConfigManager(getNode()).removeNodeUI(panelToRemove, findWidgetDropTargetAfter(panelToRemove), this);
    }
  }

  /**
   * Replaces without asking the user for confirmation.
   */
  XMLNodePanel replaceNodePanel(PLXMLNode newNode, WidgetDropTarget widgetDropTarget, XMLFieldDeclaration field, StudioPCFConfigManager managerOfNewNode, AtomicUndoManager undoManager) {
    return replaceNodePanel(newNode, widgetDropTarget, field, managerOfNewNode, undoManager, false);
  }

  /**
   * Handles fields that hold a single child element: newNode replaces whatever the field holds,
   * and a null newNode clears it. When promptUser is set and an old child exists, any confirmation
   * response other than 0 cancels and returns null with nothing changed. The return value is the
   * newly rendered panel, or null when clearing.
   */
  XMLNodePanel replaceNodePanel(PLXMLNode newNode, WidgetDropTarget widgetDropTarget, XMLFieldDeclaration field, StudioPCFConfigManager managerOfNewNode, AtomicUndoManager undoManager, boolean promptUser) {
    // Check if the replace target is a proxy node
    PLXMLNode managedNode = getNode();

    // The node whose field is changed defaults to this panel's node and is redirected to the proxy
    // node when the target has one.
    PLXMLNode proxyNode = null;
    if (widgetDropTarget != null) {
      proxyNode = widgetDropTarget.getProxyNode();

      if ((proxyNode != null) && (proxyNode.getParent() == null) && (newNode == null)) {
        /* 
         * The proxy node is not attached to its parent, so if the proxy field is a single
         * child element, use the node currently held by the proxy node parent instead.
         */

        XMLFieldDeclaration proxyField = widgetDropTarget.getProxyField();
        if (proxyField instanceof XMLChildElementDeclaration) {
          proxyNode = (PLXMLNode) widgetDropTarget.getProxyNodeParent().getChildElement((XMLChildElementDeclaration) proxyField);
        }
      }

      if (proxyNode != null) {
        managedNode = proxyNode;
        // Only an insertion attaches the proxy to its parent, so the new child ends up inside the
        // live tree.
        if (newNode != null) {
          insertProxyNode(proxyNode, widgetDropTarget.getProxyNodeParent());
        }
      }
    }

    // The field is assumed to be a single child element declaration, so there is at most one old
    // child.
    PLXMLNode oldNode = (PLXMLNode) managedNode.getChildElement((XMLChildElementDeclaration) field);

    // The old panel is found by matching ID strings, not by identity.
    XMLNodePanel oldNodePanel = findXMLNodePanel(oldNode);

    if (promptUser && (oldNode != null) && (getPcfEditor() != null)) {
      String msg = PCFBundle.message("PCFEditorProperties.Replace.Warning", getNode().toString());
      int response = MessageDisplay.displayConfirmation(msg, 0);
      if (response != 0) {
        return null;
      }
    }
    StateEdit replaceEdit = null;
    // Looked up before the old panel's UI is removed, while its following target still points at
    // it.
    WidgetDropTarget targetBeforeOldNode = findWidgetDropTargetBefore(oldNodePanel);
    if (undoManager != null) {
      // Undo recording needs a drop target to build the locators from.
      assert widgetDropTarget != null;
      WidgetDropTargetLocator oldLocator, newLocator;
      if (widgetDropTarget.getProxyNode() != null) {
        oldLocator = new ProxyWidgetDropTargetLocator(widgetDropTarget);
        newLocator = new ProxyWidgetDropTargetLocator(widgetDropTarget);
      } else {
        // -1 marks "no target before the old node"; getDropTargetAtIndex turns it into null when
        // the old node is restored.
        oldLocator = new SimpleWidgetDropTargetLocator(targetBeforeOldNode == null ? -1 : targetBeforeOldNode.getIndex());
        newLocator = new SimpleWidgetDropTargetLocator(widgetDropTarget.getIndex());
      }
      // The undo item swaps between old and new node, so its first restore puts oldNode back at
      // oldLocator.
      NodeReplaceUndoItem replaceItem = new NodeReplaceUndoItem(oldNode, oldLocator, newNode, newLocator, field, getPCFBuilder());
      replaceEdit = new StateEdit(replaceItem, PCFBundle.message("PCFWidgetContainerPanel.Added_Node"));
    }
    if (oldNode != null) {
      //use the drop target that is before the oldNodePanel as the drop target to replace
      if (targetBeforeOldNode != null && widgetDropTarget == targetBeforeOldNode.getNextWidgetDropTarget()) {
        // For targets T0, old panel, T1, a drop on T1 becomes a drop on T0, so the new panel takes
        // the old panel's slot.
        widgetDropTarget = targetBeforeOldNode;
      }
      removeNodeUI(oldNodePanel);
    }
    // Clearing a child that lived under a proxy also detaches that proxy from its parent.
    if (newNode == null && oldNodePanel != null && oldNodePanel.getProxyNodeParent() != null) {
      removeProxyNode(proxyNode, oldNodePanel.getProxyNodeParent());
    }

    XMLNodePanel newComponent = null;
    if (newNode != null) {
      // The new element goes before the node of the panel after the target, before the code node
      // at the end, or is set plainly when neither exists.
      PLXMLNode nodeToInsertBefore = getXMLNodeAfter(widgetDropTarget);
      if (nodeToInsertBefore == null) {
        managedNode.setChildElement((XMLChildElementDeclaration) field, newNode);
      } else {
        managedNode.setChildElement((XMLChildElementDeclaration) field, newNode, nodeToInsertBefore);
      }
      // The new node is rendered with this container as parent panel and then placed in the view
      // at the chosen target.
      newComponent = managerOfNewNode.renderConfigForThisManager(newNode, this, null, null, getPCFBuilder());
      addNodeUI(getPCFBuilder(), newComponent, widgetDropTarget);
    } else {
      managedNode.setChildElement((XMLChildElementDeclaration) field, null);
    }
    if (replaceEdit != null) {
      replaceEdit.end();
      undoManager.addEdit(replaceEdit);
    }
    // Fires even when clearing, in which case null is returned.
    fireChangedNotification();
    return newComponent;
  }

  /**
   * For targets T0, panel P, T1, the target after P is T1, and T1's previous target T0 is
   * returned; null when P has no following target.
   */
  protected WidgetDropTarget findWidgetDropTargetBefore(XMLNodePanel nodePanel) {
    WidgetDropTarget dropTargetAfter = findWidgetDropTargetAfter(nodePanel);
    return dropTargetAfter == null ? null : dropTargetAfter.getPreviousWidgetDropTarget();
  }

  void addNodeUI(PCFBuilder builder, XMLNodePanel newComponent, WidgetDropTarget widgetDropTarget) {
    StudioPCFRenderingKit.getConfigManager(getNode()).addNodeUI(builder, newComponent, widgetDropTarget, this);
  }

  /**
   * StringUtils.equals treats two null IDs as equal; the first child with a matching ID wins.
   */
  public XMLNodePanel findXMLNodePanel(PLXMLNode oldNode) {
    if (oldNode == null) {
      return null;
    }
    for (XMLNodePanel xmlNodePanel : getChildren()) {
      if (StringUtils.equals(getIDString(xmlNodePanel.getNode()), getIDString(oldNode))) {
        return xmlNodePanel;
      }
    }
    return null;
  }

  XMLNodePanel addNodePanel(WidgetDropTarget widgetDropTarget, PLXMLNode xmlNode, PLXMLNode parent, StudioPCFConfigManager managerOfDroppedConfig, AtomicUndoManager undoManager, boolean allowReplace) {
    // With a proxy target the node goes into the proxy node, which is attached to its proxy parent
    // first.
    PLXMLNode proxyNode = widgetDropTarget.getProxyNode();
    if (proxyNode != null) {
      insertProxyNode(proxyNode, widgetDropTarget.getProxyNodeParent());
      parent = proxyNode;
    }
    // The first attempt always allows replacing a single-element child; the allowReplace parameter
    // only governs the ancestor attempts below.
    XMLNodePanel addedPanel = tryToAddNodePanel(xmlNode, parent, widgetDropTarget, managerOfDroppedConfig, undoManager, true);
    if (addedPanel == null) {
      // When the node cannot go directly into the parent, each possible drop root that the parent
      // is not already an instance of is tried: its managers create an ancestor element, and the
      // first ancestor accepted here receives the dropped node.
      for (Class<? extends PLXMLNode> root : managerOfDroppedConfig.getPossibleDropRoots()) {
        if (!root.isInstance(parent)) {
          for (StudioPCFConfigManager mgr : StudioPCFRenderingKit.instance().getConfigManagersForClass(root)) {
            PLXMLNode ancestor;
            try {
              ancestor = mgr.createNewElementWithParent(parent);
            }
            catch (UnsupportedOperationException e) {
              // Managers that cannot create an element under this parent are skipped.
              continue;
            }
            XMLNodePanel ancestorPanel = tryToAddNodePanel(ancestor, parent, widgetDropTarget, mgr, undoManager, allowReplace);
            if (ancestorPanel != null) {
              PCFWidgetContainerPanel pcfWidgetContainerPanel = ancestorPanel.getPCFWidgetContainerPanelForChildren();
              if (pcfWidgetContainerPanel != null) {
                // The dropped node goes into the ancestor's first drop target, with replacing
                // allowed.
                addedPanel = pcfWidgetContainerPanel.addNodePanel(pcfWidgetContainerPanel.getDropTargetAtIndex(0), xmlNode, ancestor, managerOfDroppedConfig, undoManager, true);
              }
              // Returns at once after the first accepted ancestor, even if it has no child
              // container, in which case the result is null.
              return addedPanel;
            }
          }
        }
      }
    }
    fireChangedNotification();
    return addedPanel;
  }

  /**
   * Does nothing when the proxy is already a child of parent; otherwise the parent's type info
   * decides between appending to a list field and setting a single-element field, and other field
   * kinds are ignored.
   */
  static void insertProxyNode(PLXMLNode proxyNode, PLXMLNode parent) {
    if (proxyNode.getParent() != parent) {
      // TODO: handle targetParent hasn't been rendered yet
      XMLFieldDeclaration field = parent.getTypeInfo().getFieldForNodeType(proxyNode.getXMLType());
      if (field instanceof XMLChildListDeclaration) {
        parent.addChildElement((XMLChildListDeclaration) field, proxyNode);
      } else if (field instanceof XMLChildElementDeclaration) {
        parent.setChildElement((XMLChildElementDeclaration) field, proxyNode);
      }
    }
  }

  /**
   * Inverse of insertProxyNode, acting only while the proxy is still attached to parent.
   */
  static void removeProxyNode(PLXMLNode proxyNode, PLXMLNode parent) {
    if (proxyNode.getParent() == parent) {
      XMLFieldDeclaration field = parent.getTypeInfo().getFieldForNodeType(proxyNode.getXMLType());
      if (field instanceof XMLChildListDeclaration) {
        parent.removeChildElement(proxyNode);
      } else if (field instanceof XMLChildElementDeclaration) {
        parent.setChildElement((XMLChildElementDeclaration) field, null);
      }
    }
  }

  /**
   * Adds to list fields directly, recording an undo item that removes the node again;
   * single-element fields go through replaceNodePanel with a user prompt, but only when
   * allowReplace is set or the field is empty. Returns null when the drop is not accepted or the
   * field kind fits neither case.
   */
  XMLNodePanel tryToAddNodePanel(PLXMLNode xmlNode, PLXMLNode parent, WidgetDropTarget widgetDropTarget, StudioPCFConfigManager managerOfDroppedConfig, AtomicUndoManager undoManager, boolean allowReplace) {
    if (acceptsDropOn(widgetDropTarget, xmlNode.getClass())) {
      XMLFieldDeclaration field = parent.getTypeInfo().getFieldForNodeType(xmlNode.getXMLType());
      if (field instanceof XMLChildListDeclaration) {
        // Rendered before the XML insertion; the panel is placed in the view only after the node
        // is in the tree.
        XMLNodePanel newComponent = managerOfDroppedConfig.renderConfigForThisManager(xmlNode, this, null, null, getPCFBuilder());
        StateEdit addEdit = null;
        if (undoManager != null) {
          WidgetDropTargetLocator locator;
          if (widgetDropTarget.getProxyNode() != null) {
            locator = new ProxyWidgetDropTargetLocator(widgetDropTarget);
          } else {
            locator = new SimpleWidgetDropTargetLocator(widgetDropTarget.getIndex());
          }
          // undoByRemoving true: restoring this item removes the added node again.
          NodeMutateUndoItem addItem = new NodeMutateUndoItem(xmlNode, parent, getPCFBuilder(), true, locator);
          addEdit = new StateEdit(addItem, PCFBundle.message("PCFWidgetContainerPanel.Added_Node"));
        }
        PLXMLNode nodeToInsertBefore = getXMLNodeAfter(widgetDropTarget);
        parent.addChildElementBefore(xmlNode, nodeToInsertBefore);
        addNodeUI(getPCFBuilder(), newComponent, widgetDropTarget);
        if (addEdit != null) {
          addEdit.end();
          undoManager.addEdit(addEdit);
        }
        return newComponent;
      } else if (field instanceof XMLChildElementDeclaration) {
        if (allowReplace || parent.getChildElement((XMLChildElementDeclaration) field) == null) {
          return replaceNodePanel(xmlNode, widgetDropTarget, field, managerOfDroppedConfig, undoManager, true);
        }
      }
    }
    return null;
  }

  /**
   * Gives the node a new element should be inserted before: the node of the panel after the
   * target, or at the end the code node if one exists, so new widgets stay ahead of it; null when
   * neither exists.
   */
  PLXMLNode getXMLNodeAfter(WidgetDropTarget widgetDropTarget) {
    XMLNodePanel nextNodePanel = widgetDropTarget.getNextXMLNodePanel();
    if (nextNodePanel == null) {
      //try to get the code node
      CodeNode code = (CodeNode) getNode().getChildElement(CodeNode.class);
      if (code != null) {
        return code;
      }
      return null;
    }
    return nextNodePanel.getNode();
  }

  public boolean acceptsDropOn(WidgetDropTarget widgetDropTarget, Class<? extends PLXMLNode> managedClass) {
    // A proxy target checks against the proxy node's type info instead of this panel's node.
    PLXMLNode parent = widgetDropTarget.getProxyNode() != null ? widgetDropTarget.getProxyNode() : getNode();
    XMLNodeInstanceTypeInfo typeInfo = parent.getTypeInfo();
    XMLNodePanel before = widgetDropTarget.getPreviousXMLNodePanel();
    // The fields of the neighbouring nodes let canInsertNode check ordering; a missing neighbour
    // gives a null field.
    XMLFieldDeclaration beforeField = before == null ? null : typeInfo.getFieldForNodeType(before.getNode().getXMLType());

    XMLNodePanel after = widgetDropTarget.getNextXMLNodePanel();
    XMLFieldDeclaration afterField = after == null ? null : typeInfo.getFieldForNodeType(after.getNode().getXMLType());
    return parent.canInsertNode(typeInfo.getFieldForNodeType(XMLNodeIntrinsicTypeFactory.getType(managedClass)), beforeField, afterField);
  }

  /**
   * Any out-of-range index, including the -1 stored by undo locators, gives null.
   */
  public WidgetDropTarget getDropTargetAtIndex(int position) {
    // null is OK
    if (position < _dropTargets.size() && position >= 0) {
      return _dropTargets.get(position);
    } else {
      return null;
    }
  }

  public void nodeChanged(XMLNodePanel node) {
    // only invalidate if there is a view
    if (getView() != null) {
      // Invalidates only when a view exists; the notification still goes out either way.
      StudioUtilities.invalidateTree(getView());
    }
    fireChangedNotification();
  }


  public void addSharedSection(String def, String modeExpr, final Class<?> expected) {
    if (def == null) {
      return;
    }
    String defId;
    // Text before the first parenthesis is the ID, so "Foo(x)" gives "Foo" and "Foo" stays "Foo".
    if (def.contains("(")) {
      defId = def.substring(0, def.indexOf('('));
    } else {
      defId = def;
    }

    _hasSharedSection = true;
    if (StudioSettings.getInstance().isShowSharedPCFSections()) {
      List<PLXMLNode> sharedSectionNodes = PLDependencies.getPCFService().getPCFNodeMap().getNodesByID(defId);
      // Only the first node's class is checked against expected before all nodes are used.
      if (sharedSectionNodes.isEmpty()) {
        //no shared section found
      } else if (expected.isAssignableFrom(sharedSectionNodes.get(0).getClass())) {
        // Only add nodes of the expected type
        Collections.sort(sharedSectionNodes, new Comparator<PLXMLNode>() {
          public int compare(PLXMLNode xmlNode1, PLXMLNode xmlNode2) {
            return xmlNode1.getAttributeValue("mode") == null ? -1 :
                   xmlNode2.getAttributeValue("mode") == null ? 1 : xmlNode1.getAttributeValue("mode").compareTo(xmlNode2.getAttributeValue("mode"));
          }
        });

        //get the static mode expression if there is one
        String staticModeSection = null;
        // Only a quoted literal counts as a static mode, so "\"edit\"" gives edit; any other
        // expression leaves staticModeSection null.
        if (modeExpr != null && modeExpr.startsWith("\"") && modeExpr.endsWith("\"")) {
          staticModeSection = modeExpr.substring(1, modeExpr.length() - 1);
        }

        addSharedSection(sharedSectionNodes, defId, staticModeSection);
      }
    } else {
      // With shared sections hidden, the definition text is shown as a label and its ID becomes
      // the navigation target.
      getView().add(new JLabel(def));
      setNavigationTargetId(defId);
    }
  }

  @SuppressWarnings({"boxing"})
  void addSharedSection(List<PLXMLNode> sharedSectionNodes, final String defId, final String staticMode) {
    if (sharedSectionNodes.isEmpty()) {
      return;
    }
    NoStretchJComboBox modeBox = null;
    if (sharedSectionNodes.size() > 1 && staticMode == null) {
      boolean isHorizontal = getView().getLayout() instanceof BaseSpacedLayout &&
                             ((BaseSpacedLayout) getView().getLayout()).getDirection() == Direction.HORIZONTAL;
      // more than one mode, offer a combo box to choose between them
      Box modeContainer = isHorizontal ? new NoStretchBox(BoxLayout.LINE_AXIS) : new Box(BoxLayout.LINE_AXIS);

      // horizontal and vertical layouts draw the mode container border on different sides
      int borderSides = isHorizontal ? 7 : 13;
      modeContainer.setBorder(new CompoundBorder(new PartialLineBorder(borderSides, new Color(200, 200, 235), 1),
              new EmptyBorder(3, 3, 0, 3)));
      JLabel modeBoxLabel = new JLabel(PCFBundle.message("PCFWidgetContainerPanel.Shared_section_mode__"));
      modeBoxLabel.setFont(modeBoxLabel.getFont().deriveFont(Font.BOLD));
      modeContainer.add(modeBoxLabel);
      modeBox = new NoStretchJComboBox();
      // Nodes without a mode attribute are not offered in the combo box.
      for (PLXMLNode node : sharedSectionNodes) {
        String mode = node.getAttributeValue("mode");
        if (mode != null) {
          modeBox.addItem(mode);
        }
      }
      modeBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent actionEvent) {
          String mode = ((JComboBox) actionEvent.getSource()).getSelectedItem().toString();
          // Looks up the node for this definition and mode; an unknown mode leaves the current
          // section unchanged.
          PLXMLNode modeNode = PCFNodeMap.getModalNode(defId, mode);
          if (modeNode != null) {
            _sharedSectionPanel =
                  StudioPCFConfigManager.renderConfig(modeNode, PCFWidgetContainerPanel.this, null, null, getPCFBuilder());
            _sharedSectionPanel.markAsSharedSection();
            // Shared sections are shown read-only and flagged so they are treated as shared, not
            // as this container's own children.
            _sharedSectionPanel.setMutable(false);
            _sharedSectionPanel.setMode(mode);
            if (getView() != null) {
              getView().replaceLastComponentWith(_sharedSectionPanel.getView());
            }
          }
        }
      });
      modeContainer.add(modeBox);
      if (getView() != null) {
        getView().add(modeContainer);
      }
    }

    // Defaults to index 0, the first node after sorting; a static mode picks the first node whose
    // mode equals it, and an unmatched one keeps index 0.
    int modeToShow = 0;
    if (staticMode != null) {
      for (int i = 0; i < sharedSectionNodes.size(); i++) {
        PLXMLNode sharedSectionNode = sharedSectionNodes.get(i);
        if (ObjectUtils.equals(staticMode, sharedSectionNode.getAttributeValue("mode"))) {
          modeToShow = i;
          break;
        }
      }
    }

    // Passing the view makes the section render into this panel's view as its latest component,
    // which the combo listener later replaces.
    _sharedSectionPanel = StudioPCFConfigManager.renderConfig(sharedSectionNodes.get(modeToShow), this, getView(), null, getPCFBuilder());
    _sharedSectionPanel.markAsSharedSection();
    _sharedSectionPanel.setMutable(false);
    _sharedSectionPanel.setMode(staticMode != null ? staticMode : sharedSectionNodes.get(modeToShow).getAttributeValue("mode"));
    if (modeBox != null && getPCFBuilder() != null) {
      // restore the user's selected mode
      String storedMode = getPCFBuilder().getSharedSectionMode(getIDString(getNode()));

      if (storedMode != null) {
        // Selecting an item fires the combo's action listener, which re-renders the section in the
        // stored mode.
        modeBox.setSelectedItem(storedMode);
      }
    }
  }

  /**
   * Stores this panel's current shared-section mode keyed by the node's ID string, the same key
   * form used when a stored mode is read back from the builder, then lets the superclass add its
   * entries.
   */
  public void addSharedSectionModes(HashMap<String, String> modesToRestore) {
    if (_sharedSectionPanel != null) {
      modesToRestore.put(getIDString(getNode()), _sharedSectionPanel.getMode());
    }
    super.addSharedSectionModes(modesToRestore);
  }

  public XMLNodePanel getSharedSectionPanel() {
    return _sharedSectionPanel;
  }

  /**
   * Adds the shared section panel so it is refreshed together with the regular children.
   */
  public List<XMLNodePanel> getChildrenForSharedSectionRefresh() {
    List<XMLNodePanel> children = super.getChildrenForSharedSectionRefresh();
    if (_sharedSectionPanel != null) {
      children.add(_sharedSectionPanel);
    }
    return children;
  }

  /**
   * Requires at least one target; an empty list throws IndexOutOfBoundsException.
   */
  public WidgetDropTarget getLastDropTarget() {
    return _dropTargets.get(_dropTargets.size() - 1);
  }

  /**
   * With addView false the target is only tracked in the list, not added to the view.
   */
  public void addDropTarget(WidgetDropTarget widgetDropTarget, boolean addView) {
    if (addView && getView() != null) {
      getView().addDropTarget(widgetDropTarget.getView());
    }
    _dropTargets.add(widgetDropTarget);
  }

  /**
   * Places the target in the view after its previous panel and in the list before its next target,
   * keeping both orders aligned; a target with no next target is appended.
   */
  public void addDropTargetInPlace(WidgetDropTarget widgetDropTarget) {
    XMLNodePanel previousNodePanel = widgetDropTarget.getPreviousXMLNodePanel();
    if (getView() != null) {
      getView().addDropTargetAfter(widgetDropTarget.getView(),
              previousNodePanel == null ? null : previousNodePanel.getView());
    }
    WidgetDropTarget next = widgetDropTarget.getNextWidgetDropTarget();
    if (next == null) {
      _dropTargets.add(widgetDropTarget);
    } else {
      _dropTargets.add(_dropTargets.indexOf(next), widgetDropTarget);
    }
  }

  /**
   * Removes the view first, then the list entry, then lets the target clean itself up.
   */
  public void removeDropTarget(WidgetDropTarget widgetDropTarget) {
    if (getView() != null) {
      getView().removeDropTarget(widgetDropTarget.getView());
    }
    _dropTargets.remove(widgetDropTarget);
    widgetDropTarget.remove();
  }

  /**
   * Always appends to the list; the constraints are used only for the view.
   */
  public void addDropTarget(WidgetDropTarget widgetDropTarget, Object constraints) {
    if (getView() != null) {
      getView().addDropTarget(widgetDropTarget.getView(), constraints);
    }
    _dropTargets.add(widgetDropTarget);
  }

  /**
   * The shared section panel is searched with includeThis true so it can itself be a link source.
   */
  public List<XMLNodePanel> findAcceptableLinkSources(List<XMLNodePanel> acceptableLinkSources, boolean includeThis) {
    List<XMLNodePanel> linkSources = super.findAcceptableLinkSources(acceptableLinkSources, includeThis);
    if (_sharedSectionPanel != null) {
      linkSources = _sharedSectionPanel.findAcceptableLinkSources(linkSources, true);
    }
    return linkSources;
  }

  /**
   * Extends the superclass result with targets found in the shared section panel.
   */
  public List<XMLNodePanel> findAcceptableLinkTargets(List<XMLNodePanel> acceptableLinkTargets, boolean isIterator, boolean isTreeButtons) {
    List<XMLNodePanel> linkTargets = super.findAcceptableLinkTargets(acceptableLinkTargets, isIterator, isTreeButtons);
    if (_sharedSectionPanel != null) {
      linkTargets = _sharedSectionPanel.findAcceptableLinkTargets(linkTargets, isIterator, isTreeButtons);
    }
    return linkTargets;
  }

  public boolean hasSharedSection() {
    return _hasSharedSection;
  }

  /**
   * Undo item for adding or removing one node; each restore does the opposite of the previous one,
   * so one object serves both undo and redo. The state lives in its fields, so storeState is
   * empty.
   */
  private class NodeMutateUndoItem implements StateEditable {

    private WidgetDropTargetLocator _position;
    private PLXMLNode _nodeToRestore;
    private PLXMLNode _parent;
    private PCFBuilder _root;
    /**
     * True while the next restore should remove the node, false while it should re-add it.
     */
    private boolean _undoByRemoving;

    public NodeMutateUndoItem(PLXMLNode node, PLXMLNode parent, PCFBuilder root, boolean undoByRemoving, WidgetDropTargetLocator position) {
      _nodeToRestore = node;
      _root = root;
      _undoByRemoving = undoByRemoving;
      _position = position;
      _parent = parent;
    }

    public void storeState(Hashtable<Object, Object> objectObjectHashtable) {
    }

    public void restoreState(Hashtable<?, ?> objectObjectHashtable) {
      if (_undoByRemoving) {
        // Panels can be rebuilt after a refresh, so the current matching panel is found again from
        // the builder rather than using the original one.
        PCFWidgetContainerPanel thisPanel = (PCFWidgetContainerPanel) PCFWidgetContainerPanel.this.findMatchingPanel(_root);
        XMLNodePanel toRemove = thisPanel.findXMLNodePanel(_nodeToRestore);
        // A null undo manager keeps the replayed change from recording a new edit.
        thisPanel.removeNodePanel(toRemove, null);
      } else {
        PCFWidgetContainerPanel thisPanel = (PCFWidgetContainerPanel) PCFWidgetContainerPanel.this.findMatchingPanel(_root);
        // The stored parent is relocated under the current root node, since the tree may have been
        // rebuilt since the edit.
        _parent = _parent.findUnderNewRoot(_root.getRootController().getNode());
        thisPanel.addNodePanel(_position.findTarget(thisPanel), _nodeToRestore, _parent,
                StudioPCFRenderingKit.getConfigManager(_nodeToRestore), null, false);
      }
      // Flipped after each restore so the next call reverses this one.
      _undoByRemoving = !_undoByRemoving;
      _root.refreshView();
    }
  }

  /**
   * Undo item for a single-element replacement; the first restore reinstates the old node at its
   * old position and the next reinstates the new node, alternating thereafter.
   */
  private class NodeReplaceUndoItem implements StateEditable {

    private WidgetDropTargetLocator _oldPosition;
    private WidgetDropTargetLocator _newPosition;
    private PLXMLNode _oldNode;
    private PLXMLNode _newNode;
    private XMLFieldDeclaration _field;
    private PCFBuilder _root;
    private boolean _isRedo = false;

    public NodeReplaceUndoItem(PLXMLNode oldNode, WidgetDropTargetLocator oldPosition, PLXMLNode newNode,
                               WidgetDropTargetLocator newPosition, XMLFieldDeclaration field, PCFBuilder root) {
      _newNode = newNode;
      _newPosition = newPosition;
      _oldNode = oldNode;
      _oldPosition = oldPosition;
      _field = field;
      _root = root;
    }

    public void restoreState(Hashtable<?, ?> hashtable) {
      PLXMLNode toAdd;
      WidgetDropTargetLocator addPosition;
      if (_isRedo) {
        toAdd = _newNode;
        addPosition = _newPosition;
      } else {
        toAdd = _oldNode;
        addPosition = _oldPosition;
      }
      // A null node has no manager; replaceNodePanel then clears the field.
      StudioPCFConfigManager mgr = toAdd == null ? null : StudioPCFRenderingKit.getConfigManager(toAdd);
      PCFWidgetContainerPanel thisPanel = (PCFWidgetContainerPanel) PCFWidgetContainerPanel.this.findMatchingPanel(_root);
      thisPanel.replaceNodePanel(toAdd, addPosition.findTarget(thisPanel), _field, mgr, null);
      _isRedo = !_isRedo;
      _root.refreshView();
    }

    public void storeState(Hashtable<Object, Object> hashtable) {
    }
  }

  /**
   * Finds a target by its index in the container's list; -1 or any out-of-range index yields null.
   */
  private class SimpleWidgetDropTargetLocator implements WidgetDropTargetLocator {

    private int _position;

    public SimpleWidgetDropTargetLocator(int position) {
      _position = position;
    }

    public WidgetDropTarget findTarget(PCFWidgetContainerPanel thisPanel) {
      return thisPanel.getDropTargetAtIndex(_position);
    }
  }

  /**
   * Finds a target by the identity of its proxy parent and proxy field rather than by position.
   */
  private class ProxyWidgetDropTargetLocator implements WidgetDropTargetLocator {

    private PLXMLNode _proxyNode;
    private PLXMLNode _proxyNodeParent;
    private XMLFieldDeclaration _proxyField;

    public ProxyWidgetDropTargetLocator(PLXMLNode proxyNode, PLXMLNode proxyNodeParent, XMLFieldDeclaration proxyField) {
      _proxyField = proxyField;
      _proxyNode = proxyNode;
      _proxyNodeParent = proxyNodeParent;
    }

    public ProxyWidgetDropTargetLocator(WidgetDropTarget dropTarget) {
      _proxyNode = dropTarget.getProxyNode();
      _proxyNodeParent = dropTarget.getProxyNodeParent();
      _proxyField = dropTarget.getProxyField();
    }

    public WidgetDropTarget findTarget(PCFWidgetContainerPanel thisPanel) {
      List<WidgetDropTarget> targets = thisPanel.getDropTargets();
      for (WidgetDropTarget target : targets) {
        if ((_proxyNodeParent == target.getProxyNodeParent()) && (_proxyField == target.getProxyField())) {
          return target;
        }
      }
      // When no matching target exists, a detached target with no managers is built that carries
      // only the proxy information, so replace and add can still reach the proxy node.
      WidgetDropTarget fakeTarget = new WidgetDropTarget(PCFWidgetContainerPanel.this, Collections.<StudioPCFConfigManager>emptySet(), null, null);
      fakeTarget.setProxyNodeParent(_proxyNodeParent);
      fakeTarget.setProxyNode(_proxyNode);
      fakeTarget.setProxyField(_proxyField);

      return fakeTarget;
    }
  }

  /**
   * Lets undo items resolve a drop target against the container panel that exists when they are
   * replayed.
   */
  private interface WidgetDropTargetLocator {
    public WidgetDropTarget findTarget(PCFWidgetContainerPanel thisPanel);
  }
}
