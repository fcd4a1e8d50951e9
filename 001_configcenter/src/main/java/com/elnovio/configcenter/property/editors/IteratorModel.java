/*
 * Builds a map from reference ids to iterator descriptions (value type name and flags) that the
 * node selected in the active PCF editor can reach. collectIterators finds the selected node and
 * climbs to a boundary node with getBoundaryNode. It then walks the selected node's subtree, and
 * at each ancestor level up to the boundary it walks every later sibling with its subtree, passing
 * each node to addIteratorsToWidgetsList. That method records iterators found directly, iterators
 * and row trees exposed by referenced defs, and referenced iterators on toolbar button sets, all
 * into _widgets. Entries persist across calls, and a later entry with the same key replaces an
 * earlier one.
 */
package com.elnovio.configcenter.property.editors;

import com.elnovio.configcenter.pcf.PCFEditorView;
import com.elnovio.configcenter.pcf.manager.property.ChildListEditorPanel;
import com.elnovio.configcenter.pcf.manager.property.ExposesPropertiesPane;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.configcenter.properties.PropertiesUIHelper;
import com.elnovio.configcenter.util.StudioUtilities;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.elnovio.pl.web.schema.current.AbstractExposeNode;
import com.elnovio.pl.web.schema.current.AbstractToolbarButtonNode;
import com.elnovio.pl.web.schema.current.AddMenuItemNode;
import com.elnovio.pl.web.schema.current.CardNode;
import com.elnovio.pl.web.schema.current.CellIteratorNode;
import com.elnovio.pl.web.schema.current.CheckedValuesToolbarButtonNode;
import com.elnovio.pl.web.schema.current.ExposeAttributes;
import com.elnovio.pl.web.schema.current.ExposeIteratorNode;
import com.elnovio.pl.web.schema.current.ExposeRowTreeNode;
import com.elnovio.pl.web.schema.current.HasIterator;
import com.elnovio.pl.web.schema.current.ListViewInputNode;
import com.elnovio.pl.web.schema.current.ListViewPanelNode;
import com.elnovio.pl.web.schema.current.PanelRefNode;
import com.elnovio.pl.web.schema.current.ReferencedIteratorNode;
import com.elnovio.pl.web.schema.current.ReferencedRowTreeNode;
import com.elnovio.pl.web.schema.current.RowIteratorNode;
import com.elnovio.pl.web.schema.current.RowSetRefNode;
import com.elnovio.pl.web.schema.current.RowTreeNode;
import com.elnovio.pl.web.schema.current.ToolbarButtonSetNode;
import com.elnovio.pl.web.schema.current.TreeButtonsNode;

import gw.lang.reflect.IType;
import gw.xml.XMLNodeVisitor;
import gw.xml.parser2.PLXMLNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.swing.JComponent;

public class IteratorModel {

  /**
   * Value type name and flag set of one iterator; either may be null, as for a referenced row tree
   * or an exposed row tree without a value type.
   */
  public static class IteratorRef {
    String _valueType;
    HashSet<String> _flags;
    private String _refId;

    public IteratorRef(String refId) {
      _refId = refId;
    }

    public IteratorRef(String refId, String valueType, HashSet<String> flags) {
      this(refId);
      _valueType = valueType;
      // The flag set is kept as passed in, so later changes to that set show through getFlags.
      _flags = flags;
    }

    public HashSet<String> getFlags() {
      return _flags;
    }

    public String getValueType() {
      return _valueType;
    }
  }

  /**
   * Keys are the ids the selected node can reference: an iterator's own id, the id of its
   * enclosing list view panel, a toolbar button's widget attribute, or "refId.exposeName" for
   * exposed nodes.
   */
  HashMap<String, IteratorRef> _widgets = new HashMap<String, IteratorRef>();

  public IteratorModel() {}

  /**
   * Collect iterators that are valid for the given selectedNode
   */
  public void collectIterators() {
    // Null when no PCF editor or no panel is selected; rootNode is then null and nothing is
    // collected.
    final AbstractPCFXMLNode selectedNode = getSelectedNode();
    // For an add menu item the boundary is its enclosing row iterator (see getBoundaryNode), and
    // skipping the boundary keeps that iterator out of the list.
    final boolean excludeBoundaryElement = selectedNode instanceof AddMenuItemNode;
    final AbstractPCFXMLNode rootNode = selectedNode == null ? null : getBoundaryNode(selectedNode);
    // Used for nodes inside subtrees reached through each(); it applies the same boundary skip as
    // findAfterRecursive.
    XMLNodeVisitor<PLXMLNode> visitor = new XMLNodeVisitor<PLXMLNode>() {
      public void visit(PLXMLNode node) {
        if (excludeBoundaryElement && node == rootNode) {
          return;
        }
        addIteratorsToWidgetsList(node, selectedNode);
      }
    };
    if (rootNode != null) {
      findAfter(visitor, selectedNode, rootNode);
    }
  }

  private void addIteratorsToWidgetsList(PLXMLNode node, PLXMLNode selectedNode) {
    String id = node.getAttributeValue("id");
    // These three kinds implement HasIterator, which the casts below rely on.
    if (node instanceof RowIteratorNode
        || node instanceof RowTreeNode
        || node instanceof CellIteratorNode) {
      IType valueType = ((HasIterator) node).getIteratorValueType();
      ListViewPanelNode lvContainer = (ListViewPanelNode) node.getAncestor(ListViewPanelNode.class);
      String lvId = null;
      if (lvContainer != null) {
        lvId = lvContainer.getAttributeValue("id");
      }
      // A panel whose child list holds exactly one node of any of the three kinds also gets the
      // node registered under the panel id. For example, panel "MyLV" with one row iterator "rows"
      // yields keys "MyLV" and "rows". A node without its own id can still be registered here,
      // with a null ref id.
      if (lvId != null
          && (lvContainer.getChildList(RowIteratorNode.class).size() == 1
              || lvContainer.getChildList(RowTreeNode.class).size() == 1
              || lvContainer.getChildList(CellIteratorNode.class).size() == 1)) {
        createAndAddIteratorRef(node, id, valueType, lvId);
      }
      // Each iterator that has an id is also registered under that id.
      if (id != null) {
        createAndAddIteratorRef(node, id, valueType, id);
      }
    } else {
      String def = null;
      if (node instanceof PanelRefNode
          || node instanceof RowSetRefNode
          || node instanceof ListViewInputNode) {
        // All three node kinds read the def through the PanelRefNode.DEF attribute name.
        def = node.getAttributeValue(PanelRefNode.DEF);
      }
      if (def != null) {
        // The def is expected to look like "Name(args)", for example "MyLV(claim)" becomes "MyLV".
        // Without a '(' the whole def is used as the name.
        int paren = def.indexOf("(");
        if (paren >= 0) {
          def = def.substring(0, paren);
        }
        // A node without an id passes null, and the def name then becomes the key prefix.
        addExposedIteratorNodesFromDef(id, def);
      }
    }
    if (node instanceof ToolbarButtonSetNode) {
      // Referenced iterators are not offered when a tree buttons node is selected.
      if (!(selectedNode instanceof TreeButtonsNode)) {
        for (ReferencedIteratorNode iteratorButton :
            node.getChildList(ToolbarButtonSetNode.REFERENCED_ITERATORS)) {
          String widget = iteratorButton.getAttributeValue(ReferencedIteratorNode.WIDGET);
          if (widget != null) {
            addIteratorRef(
                widget,
                new IteratorRef(
                    widget,
                    iteratorButton.getAttributeValue(ReferencedIteratorNode.VALUETYPE),
                    iteratorButton.getFlags()));
          }
        }
      }
      // Referenced row trees are hidden from any toolbar button selection.
      if (!(selectedNode instanceof AbstractToolbarButtonNode)) {
        for (ReferencedRowTreeNode iteratorButton :
            node.getChildList(ToolbarButtonSetNode.REFERENCED_ROWTREES)) {
          String widget = iteratorButton.getAttributeValue(ReferencedRowTreeNode.WIDGET);
          if (widget != null) {
            // Row trees referenced this way carry no value type or flags.
            addIteratorRef(widget, new IteratorRef(widget, null, null));
          }
        }
      }
    }
  }

  /**
   * The ref keeps the iterator's own id while the map key is lvId, which is either the panel id or
   * that same id.
   */
  private void createAndAddIteratorRef(PLXMLNode node, String id, IType valueType, String lvId) {
    IteratorRef iteratorRef =
        new IteratorRef(
            id,
            valueType == null ? null : valueType.getName(),
            ((HasIterator) node).getFlags());
    addIteratorRef(lvId, iteratorRef);
  }

  private void addIteratorRef(String lvId, IteratorRef iteratorRef) {
    _widgets.put(lvId, iteratorRef);
  }

  /**
   * Visits the selected node's subtree first, then climbs toward the boundary through
   * findAfterRecursive.
   */
  private void findAfter(
      XMLNodeVisitor<PLXMLNode> visitor, PLXMLNode selectedNode, PLXMLNode rootNode) {
    selectedNode.each(visitor);
    findAfterRecursive(visitor, selectedNode, selectedNode, rootNode);
  }

  /**
   * At each level it adds the node itself, stops at the boundary, and otherwise adds every sibling
   * to the right with its whole subtree before moving to the parent. For children A, S, B of
   * boundary R with S selected, the visits are S's subtree, S, B with its subtree, then R; A is
   * never visited.
   */
  private void findAfterRecursive(
      XMLNodeVisitor<PLXMLNode> visitor,
      PLXMLNode node,
      PLXMLNode selectedNode,
      PLXMLNode rootNode) {
    boolean excludeBoundaryElement = selectedNode instanceof AddMenuItemNode;
    // With an add menu item selected, the boundary is neither added nor passed, so the walk ends
    // below it.
    if (excludeBoundaryElement && node == rootNode) {
      return;
    }
    addIteratorsToWidgetsList(node, selectedNode);
    if (rootNode == node) {
      return;
    }
    PLXMLNode parent = (PLXMLNode) node.getParent();
    // Stops at the top of the tree if the boundary was never met on the way up.
    if (parent == null) {
      return;
    }
    final int numParentChildren = parent.getNumChildren();
    for (int i = parent.getChildren().indexOf(node) + 1; i < numParentChildren; i++) {
      PLXMLNode rightSibling = (PLXMLNode) parent.getChildren().get(i);
      addIteratorsToWidgetsList(rightSibling, selectedNode);
      rightSibling.each(visitor);
    }
    findAfterRecursive(visitor, parent, selectedNode, rootNode);
  }

  /**
   * @return the node of the panel selected in the active PCF editor, or null if there is none
   */
  private AbstractPCFXMLNode getSelectedNode() {
    PCFEditorView editorView = PCFEditorView.getActivePCFEditor();
    if (editorView != null) {
      XMLNodePanel panel = editorView.getEditor().getSelectedNodePanel();
      if (panel != null) {
        return panel.getNode();
      }
    }
    return null;
  }

  /**
   * get the boundary node used to limit the scope of our search for iterators.
   *
   * @param node - the selected node or any node whose boundary is desired
   * @return the boundary node
   */
  public static AbstractPCFXMLNode getBoundaryNode(AbstractPCFXMLNode node) {
    // The node itself is tested first, so a selected card is its own boundary. The loop stops at a
    // card, at a list view input, or, for an add menu item only, at a row iterator; otherwise it
    // returns the topmost node, which is not type-checked. node must not be null.
    AbstractPCFXMLNode curNode = node;
    while (curNode.getParent() != null) {
      if (curNode instanceof CardNode) {
        return curNode;
      }
      if ((node instanceof AddMenuItemNode && curNode instanceof RowIteratorNode)
          || (curNode instanceof ListViewInputNode)) {
        return curNode;
      }
      curNode = (AbstractPCFXMLNode) curNode.getParent();
    }
    return curNode;
  }

  /**
   * Adds the iterators and row trees exposed by the given def to the widget map
   */
  private void addExposedIteratorNodesFromDef(String refId, String def) {
    // Only the first node registered under the def id is used; nothing is added when the def id is
    // unknown.
    final List<PLXMLNode> nodes = PLDependencies.getPCFService().getPCFNodeMap().getNodesByID(def);
    if (nodes != null && !nodes.isEmpty()) {
      PLXMLNode defNode = nodes.get(0);
      if (refId == null) {
        // Prefix for the keys below; for example def "MyLV" exposing iterator "rows" with no ref
        // id gives key "MyLV.rows".
        refId = def;
      }
      // Reads the selection from the editor again, so these filters follow the current selection.
      AbstractPCFXMLNode selectedNode = getSelectedNode();
      if (!(selectedNode instanceof TreeButtonsNode)) {
        for (ExposeIteratorNode expose :
            defNode.getChildList(ExposeAttributes.EXPOSE_ITERATORS)) {
          String id = refId + "." + expose.getName();
          String valueType = expose.getAttributeValue(ExposeIteratorNode.VALUETYPE);
          // Exposed iterators without a value type are skipped, whereas exposed row trees below
          // are kept without one.
          if (valueType != null) {
            addIteratorRef(id, new IteratorRef(id, valueType, expose.getFlags()));
          }
        }
      }
      // Checked-values toolbar buttons still see row trees, although other toolbar buttons do not.
      if (!(selectedNode instanceof AbstractToolbarButtonNode)
          || selectedNode instanceof CheckedValuesToolbarButtonNode) {
        for (ExposeRowTreeNode expose :
            defNode.getChildList(ExposeAttributes.EXPOSE_ROWTREES)) {
          String id = refId + "." + expose.getName();
          String valueType = expose.getAttributeValue(ExposeIteratorNode.VALUETYPE);
          if (valueType != null) {
            addIteratorRef(id, new IteratorRef(id, valueType, expose.getFlags()));
          } else {
            addIteratorRef(id, new IteratorRef(id));
          }
        }
      }
    }
  }

  public List<String> getIterators() {
    // Keys in natural string order, as a new list each call.
    ArrayList<String> iterators = new ArrayList<String>(_widgets.keySet());
    Collections.sort(iterators);
    return iterators;
  }

  public List<String> getIteratorFlags() {
    List<String> flags = Collections.emptyList();
    // Uses the expose node selected in the properties pane; a selected child that is not an
    // AbstractExposeNode throws ClassCastException.
    AbstractExposeNode exposeNode = (AbstractExposeNode) getCurrentNode();
    if (exposeNode != null) {
      String widget = exposeNode.getAttributeValue(ExposeIteratorNode.WIDGET);
      if (widget != null) {
        IteratorRef ref = _widgets.get(widget);
        if (ref != null) {
          HashSet<String> f = ref.getFlags();
          if (f != null) {
            // Order follows HashSet iteration and is not sorted.
            flags = new ArrayList<String>(ref.getFlags());
          }
        }
        if (flags == null) {
          flags = Collections.emptyList();
        }
      }
    }
    return flags;
  }

  public List<String> getIteratorIds() {
    // Same sorted key list as getIterators.
    ArrayList<String> widgetIds = new ArrayList<String>(_widgets.keySet());
    Collections.sort(widgetIds);
    return widgetIds;
  }

  /**
   * Null both for an unknown key and for a known key without a value type.
   */
  public String getIteratorValueType(String iterator) {
    IteratorRef ref = _widgets.get(iterator);
    if (ref != null) {
      return _widgets.get(iterator).getValueType();
    }
    return null;

  }


  public AbstractPCFXMLNode getCurrentNode() {

    // Only an exposes pane of the default project yields a node; any other panel, or none, gives
    // null.
    final JComponent bottomPanel =
        PropertiesUIHelper.getSelectedPropertiesPanel(StudioUtilities.getDefaultProject());
    if (bottomPanel instanceof ExposesPropertiesPane) {
      final ExposesPropertiesPane exposesPane = (ExposesPropertiesPane) bottomPanel;
      // Assumes the pane's editor panel is a ChildListEditorPanel; any other type throws
      // ClassCastException.
      final ChildListEditorPanel editorPanel =
          (ChildListEditorPanel) exposesPane.getPropertiesEditorPanel();
      final AbstractPCFXMLNode selectedNode = editorPanel.getSelectedChild();
      return selectedNode;
    }
    return null;

  }
}
