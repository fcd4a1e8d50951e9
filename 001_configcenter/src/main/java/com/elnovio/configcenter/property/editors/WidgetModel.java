/*
 * Builds a sorted list of widget ids from the PCF document that holds the node selected in the
 * active PCF editor. collectTargets walks that document from its root and fills the shared
 * _widgets map with three kinds of id. It adds referenced widget names, ids of panel and input
 * nodes that isAcceptablePostOnChangeTarget accepts, and ids taken from panel, input-set and
 * row-set references along with the exposes of their definitions. getWidgetIds then reads the map
 * back in sorted order. getCurrentNode does not touch the map; it reports the child selected in
 * the properties pane.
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
import com.elnovio.pl.web.schema.current.DetailViewPanelNode;
import com.elnovio.pl.web.schema.current.ExposeAttributes;
import com.elnovio.pl.web.schema.current.ExposeNode;
import com.elnovio.pl.web.schema.current.InputGroupNode;
import com.elnovio.pl.web.schema.current.InputSetNode;
import com.elnovio.pl.web.schema.current.InputSetRefNode;
import com.elnovio.pl.web.schema.current.InputTypeNode;
import com.elnovio.pl.web.schema.current.LabelNode;
import com.elnovio.pl.web.schema.current.ListDetailPanelNode;
import com.elnovio.pl.web.schema.current.ListViewPanelNode;
import com.elnovio.pl.web.schema.current.PanelRefNode;
import com.elnovio.pl.web.schema.current.ReferencedWidgetAttributes;
import com.elnovio.pl.web.schema.current.ReferencedWidgetNode;
import com.elnovio.pl.web.schema.current.RowSetRefNode;

import gw.xml.XMLNodeVisitor;
import gw.xml.parser2.PLXMLNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.JComponent;

public class WidgetModel
{
  /**
   * Wraps one collected id; the map key and the wrapped id are always the same string.
   */
  public static class WidgetRef
  {
    String _refId;

    public WidgetRef(String refId)
    {
      _refId = refId;
    }

    public String getRefId()
    {
      return _refId;
    }
  }

  /**
   * Keyed by id, so an id found twice is stored once and the later entry wins. Nothing here clears
   * it, so repeated collectTargets calls add to what earlier calls collected.
   */
  HashMap<String, WidgetRef> _widgets = new HashMap<String, WidgetRef>();
  boolean _collectPanelDefs = true;

  public WidgetModel()
  {
  }

  public WidgetModel(boolean collectPanelDefs)
  {
    _collectPanelDefs = collectPanelDefs;
  }

  /**
   * Copies the keys before sorting, so callers get a new list and the map is not changed.
   */
  public List<String> getWidgetIds()
  {
    ArrayList<String> widgetIds = new ArrayList<String>((_widgets.keySet()));
    Collections.sort(widgetIds);
    return widgetIds;
  }

  /**
   * Does nothing when no editor or no node is selected, leaving the map as it was.
   */
  public void collectTargets()
  {
    AbstractPCFXMLNode selectedNode = getSelectedNode();
    if (selectedNode != null)
    {
      AbstractPCFXMLNode rootNode = (AbstractPCFXMLNode) selectedNode.getRoot();

      XMLNodeVisitor<PLXMLNode> visitor = new XMLNodeVisitor<PLXMLNode>()
      {
        public void visit(PLXMLNode node)
        {
          String id = node.getAttributeValue("id");
          // A referenced widget is keyed by its widget attribute, not by its id, and a null widget
          // value adds nothing.
          if (node instanceof ReferencedWidgetNode)
          {
            String widget = node.getAttributeValue(ReferencedWidgetNode.WIDGET);
            if (widget != null)
              _widgets.put(widget, new WidgetRef(widget));
          }
          else if (id != null && WidgetModel.isAcceptablePostOnChangeTarget(node))
            _widgets.put(id, new WidgetRef(id));
          else
          {
            String def = null;
            // Only panel, input-set and row-set references carry a definition name; for any other
            // node, def stays null and the node is skipped.
            if (node instanceof PanelRefNode || node instanceof InputSetRefNode || node instanceof RowSetRefNode)
              def = node.getAttributeValue(RowSetRefNode.DEF);

            if (def != null)
            {
              // Drops any argument list, so a def of "MyPanel(arg)" is looked up as "MyPanel".
              int index = def.indexOf("(");
              if (index != -1)
                def = def.substring(0, index);
              addExposedNodesFromDef(id, def);
            }
          }
        }
      };
      if (rootNode != null)
      {
        // Widgets listed on the root itself are registered before the tree walk starts.
        if ((Object) rootNode instanceof ReferencedWidgetAttributes)
        {
          List<ReferencedWidgetNode> children = rootNode.getChildList(ReferencedWidgetAttributes.REFERENCED_WIDGETS);
          for (ReferencedWidgetNode referencedNode : children)
          {
            String widget = referencedNode.getAttributeValue(ReferencedWidgetNode.WIDGET);
            if (widget != null)
              _widgets.put(widget, new WidgetRef(widget));
          }
        }

        rootNode.each(visitor);
      }
    }
  }

  public static boolean isAcceptablePostOnChangeTarget(PLXMLNode node)
  {
    return node instanceof DetailViewPanelNode ||
            node instanceof ListDetailPanelNode ||
            node instanceof ListViewPanelNode ||
            node instanceof InputGroupNode ||
            node instanceof InputSetNode ||
            node instanceof InputTypeNode ||
            node instanceof LabelNode;
  }

  private AbstractPCFXMLNode getSelectedNode()
  {
    PCFEditorView editorView = PCFEditorView.getActivePCFEditor();
    if (editorView != null)
    {
      XMLNodePanel panel = editorView.getEditor().getSelectedNodePanel();
      if (panel != null)
        return panel.getNode();
    }

    return null;
  }

  /**
   * Adds nothing when no node has the given def id. Otherwise it uses the first match, keyed by
   * refId, or by def when the reference has no id. It also adds one "refId.name" key per expose
   * child. For example, refId "Foo" with an expose named "Bar" gives "Foo" and "Foo.Bar".
   */
  protected void addExposedNodesFromDef(String refId, String def)
  {
    List<PLXMLNode> nodes = PLDependencies.getPCFService().getPCFNodeMap().getNodesByID(def);
    if (nodes != null && !nodes.isEmpty())
    {
      PLXMLNode defNode = nodes.get(0);
      if (refId == null)
        refId = def;
      _widgets.put(refId, new WidgetRef(refId));

      for (ExposeNode expose : (List<ExposeNode>) defNode.getChildList(ExposeAttributes.EXPOSES))
      {
        String id = refId + "." + expose.getName();
        _widgets.put(id, new WidgetRef(id));
      }
    }
  }

  /**
   * Returns null unless the selected properties panel is an ExposesPropertiesPane, whose editor
   * panel is cast to ChildListEditorPanel.
   */
  public AbstractPCFXMLNode getCurrentNode()
  {
    JComponent bottomPanel = PropertiesUIHelper.getSelectedPropertiesPanel(StudioUtilities.getDefaultProject());
    if (bottomPanel instanceof ExposesPropertiesPane)
    {
      ExposesPropertiesPane exposesPane = (ExposesPropertiesPane) bottomPanel;
      ChildListEditorPanel editorPanel = (ChildListEditorPanel)exposesPane.getPropertiesEditorPanel();
      AbstractPCFXMLNode selectedNode = editorPanel.getSelectedChild();
      return selectedNode;
    }

    return null;
  }
}
