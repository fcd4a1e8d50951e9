/*
 * Container view for PCF nodes that builds, caches and colors the list of variable names shown in
 * its titled border. getVariablesForCanvas fills the cache on first use and registers or
 * unregisters this view with the PCF builder depending on whether any names were found.
 * nodeChanged, verificationResultsUpdated and removal from any frame clear the cache so it is
 * rebuilt on the next call. The remaining methods insert or remove drop-target views at given
 * positions among the children.
 */
package com.elnovio.configcenter.pcf.manager.widgets;

import com.elnovio.pl.system.ObjectPair;
import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.elnovio.pl.web.schema.current.AbstractIteratorNode;
import com.elnovio.pl.web.schema.current.ListDetailPanelNode;
import com.elnovio.pl.web.schema.current.RequireNode;
import com.elnovio.pl.web.schema.current.SearchPanelNode;
import com.elnovio.pl.web.schema.current.VariableNode;
import com.intellij.ui.Gray;

import gw.internal.ext.org.apache.commons.collections.CollectionUtils;
import gw.xml.parser2.IXMLParseIssue;
import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.border.Border;
import javax.swing.border.LineBorder;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

public class PCFWidgetContainerPanelView extends XMLNodePanelView {

  /**
   * One shared border instance, returned by getDefaultOuterBorder for every view of this type.
   */
  public static final LineBorder UNSELECTED_LINE_BORDER = new LineBorder(Gray._235);
  /**
   * Cached name and color pairs for the border; null means not yet built or invalidated.
   */
  private List<ObjectPair<String, Color>> _vars;


  public PCFWidgetContainerPanelView(XMLNodePanel controller) {
    super(controller);

    addHierarchyListener(new LifetimeAwareListener(this) {
      public void removeListener() {
        getController().getPCFBuilder().removePanelWithVars(PCFWidgetContainerPanelView.this);
        // Rebuilt on the next paint, which registers the view again once it is shown anew.
        _vars = null;
      }
    });
  }

  TitledBorderWithVariables makeBorder(PCFWidgetContainerPanel pcfWidgetContainerPanel) {
    // The title is the readable id of the given panel's node, which is passed in rather than taken
    // from this view's controller.
    final String id = XMLNodePanel.getHumanFriendlyIDString(pcfWidgetContainerPanel.getNode());
    return new TitledBorderWithVariables(this, id);
  }

  List<ObjectPair<String, Color>> getVariablesForCanvas() {
    if (_vars == null) {
      _vars = new ArrayList<ObjectPair<String, Color>>();

      AbstractPCFXMLNode node = getController().getNode();
      Set<IXMLParseIssue> errors = getPCFBuilderViewPanel().getErrors(getController());
      Set<IXMLParseIssue> warnings = getPCFBuilderViewPanel().getWarnings(getController());
      // Names come in a fixed order: iterator element, search criteria then results, list-detail
      // selection, then requires and variables; only the last two are checked against parse
      // issues, the first ones always use the default color.
      if ((Object) node instanceof AbstractIteratorNode) {
        appendVariable(_vars, node.getAttributeValue(AbstractIteratorNode.ELEMENT_NAME), TitledBorderWithVariables.VAR_NAMES_COLOR);
      }
      if ((Object) node instanceof SearchPanelNode) {
        appendVariable(_vars, node.getAttributeValue(SearchPanelNode.CRITERIA_NAME), TitledBorderWithVariables.VAR_NAMES_COLOR);
        appendVariable(_vars, node.getAttributeValue(SearchPanelNode.RESULTS_NAME), TitledBorderWithVariables.VAR_NAMES_COLOR);
      }
      if ((Object) node instanceof ListDetailPanelNode) {
        appendVariable(_vars, node.getAttributeValue(ListDetailPanelNode.SELECTION_NAME), TitledBorderWithVariables.VAR_NAMES_COLOR);
      }
      List<RequireNode> requires = node.getChildList(RequireNode.class);
      if (!CollectionUtils.isEmpty(requires)) {
        for (RequireNode require : requires) {
          // Commented-out requires and variables are skipped entirely.
          if (!require.isCommented()) {
            Color color = getVariableColor(errors, warnings, require);
            appendVariable(_vars, require.getAttributeValue(RequireNode.NAME), color);
          }
        }
      }
      List<VariableNode> variables = node.getChildList(VariableNode.class);
      if (!CollectionUtils.isEmpty(variables)) {
        for (VariableNode variable : variables) {
          if (!variable.isCommented()) {
            Color color = getVariableColor(errors, warnings, variable);
            appendVariable(_vars, variable.getAttributeValue(VariableNode.NAME), color);
          }
        }
      }
      // Registration follows each rebuild, so a view whose node loses all its variables is
      // unregistered the next time the list is built.
      if (!_vars.isEmpty()) {
        getController().getPCFBuilder().addPanelWithVars(this);
      } else {
        getController().getPCFBuilder().removePanelWithVars(this);
      }
    }
    return _vars;
  }

  /**
   * Warnings are checked only when no error matched, so a location found in both sets gets the error color.
   * Nodes match an issue by equal file name and line location.
   */
  private Color getVariableColor(Set<IXMLParseIssue> errors, Set<IXMLParseIssue> warnings, PLXMLNode require) {
    // A null errors or warnings set counts as having no issues, leaving the default color.
    Color color = TitledBorderWithVariables.VAR_NAMES_COLOR;
    if (errors != null) {
      for (IXMLParseIssue error : errors) {
        if (ObjectUtils.equals(error.getFileNameAndLineNumber(), require.getLocation())) {
          color = TitledBorderWithVariables.VAR_NAME_ERROR_COLOR;
          break;
        }
      }
    }
    if (warnings != null && color != TitledBorderWithVariables.VAR_NAME_ERROR_COLOR) {
      for (IXMLParseIssue warning : warnings) {
        if (ObjectUtils.equals(warning.getFileNameAndLineNumber(), require.getLocation())) {
          color = TitledBorderWithVariables.VAR_NAME_WARNING_COLOR;
          break;
        }
      }
    }
    return color;
  }

  private static void appendVariable(List<ObjectPair<String, Color>> vars, String name, Color color) {
    // A null or empty name is shown as [?] so every looked-up attribute still gets an entry.
    vars.add(new ObjectPair<String, Color>(StringUtils.defaultIfEmpty(name, "[?]"), color));
  }

  public Border getDefaultOuterBorder() {
    return UNSELECTED_LINE_BORDER;
  }

  /**
   * Replace the last component with the specified
   *
   * @param view Component to replace with
   */
  public void replaceLastComponentWith(XMLNodePanelView view) {
    // At least one child is required, since remove(-1) throws. The new view's controller is then
    // given this container with a null constraint, and revalidate recomputes the layout.
    remove(getComponents().length - 1);
    view.getController().reparentView(this, null);
    revalidate();
  }

  public void addDropTarget(WidgetDropTargetView view, int index) {
    add(view, index);
  }

  public void removeDropTarget(WidgetDropTargetView view) {
    remove(view);
  }

  public void addDropTarget(WidgetDropTargetView view, Object constraints) {
    add(view, constraints);
  }

  public void addDropTarget(WidgetDropTargetView view) {
    add(view);
  }

  public void addDropTargetAfter(WidgetDropTargetView view, XMLNodePanelView toAddAfter) {
    // If toAddAfter is not a child, indexOf returns -1 and the drop target is inserted at position
    // 0.
    add(view, ArrayUtils.indexOf(getComponents(), toAddAfter) + 1);
  }

  protected void setMenuDropdown(PCFContentDropdown dropdown) {
    // Don't care in this case
  }

  public void nodeChanged(XMLNodePanel node) {
    super.nodeChanged(node);
    _vars = null;  // force refresh of variables
  }

  public void verificationResultsUpdated() {
    // Clearing the cache makes the next call recompute colors from the current errors and
    // warnings.
    _vars = null;
  }
}
