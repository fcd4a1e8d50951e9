/*
 * Collects a typefilter name and a set of typecodes from the edited typelist in an OK/Cancel
 * dialog whose title follows the include or exclude mode. One pass over the typelist's children
 * fills both the editable filter combo, with each named typefilter, and the typecode list, with
 * each typecode that has a code. On OK, setOk resolves the typed name to one of those typefilters
 * or to a new one named after it, and records the selected typecodes. The two getters return these
 * only after OK.
 */
package com.elnovio.configcenter.metadata.typelist.filters;

import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypefilterNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.configcenter.typelist.TypelistBundle;
import com.elnovio.configcenter.util.MessageDisplay;
import com.elnovio.configcenter.view.AbstractOkCancelDialog;

import gw.xml.parser2.PLXMLNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Asks for a typefilter of the edited typelist (an existing one, or a new name) and the typecodes
 * to include in it or exclude from it. A new name gives a new, not yet attached, typefilter.
 */
public class AddToFilterDialog extends AbstractOkCancelDialog {
  private final TypelistNodeBase myTypelistNode;
  private final TypefilterNode myInitialFilter;
  private final List<TypecodeNode> myInitialTypecodes;
  /**
   * Holds the same filters as the combo items, in child order; setOk searches it by name.
   */
  private final List<TypefilterNode> myFilters = new ArrayList<TypefilterNode>();

  private JComboBox myFilterCombo;
  private JList myTypecodeList;

  private TypefilterNode myTypefilterNode;
  private List<TypecodeNode> mySelectedNodes;

  public AddToFilterDialog(TypelistNodeBase typelistNode, File file, TypefilterNode filterNode,
                           List<TypecodeNode> typecodeNodes, AddToFilterAction.FilterType filterType) {
    // Only the title depends on the filter type; the rest of the dialog is the same for include
    // and exclude.
    super(filterType == AddToFilterAction.FilterType.INCLUDE ? TypelistBundle.message("IncludeIntoFilter.dots")
                                                             : TypelistBundle.message("ExcludeFromFilter.dots"));
    myTypelistNode = typelistNode;
    myInitialFilter = filterNode;
    myInitialTypecodes = typecodeNodes != null ? typecodeNodes : Collections.<TypecodeNode>emptyList();
    configUi();
  }

  protected JComponent createCenterPanel() {
    myFilterCombo = new JComboBox();
    myFilterCombo.setEditable(true);
    List<TypecodeNode> typecodes = new ArrayList<TypecodeNode>();
    for (PLXMLNode child : myTypelistNode.getChildren()) {
      // Typefilters without a name are skipped, because both the combo and setOk work by name.
      if (child instanceof TypefilterNode && ((TypefilterNode) child).getName() != null) {
        myFilters.add((TypefilterNode) child);
        myFilterCombo.addItem(((TypefilterNode) child).getName());
      } else if (child instanceof TypecodeNode) {
        String code = ((TypecodeNode) child).getCode();
        if (code != null && !code.isEmpty()) {
          typecodes.add((TypecodeNode) child);
        }
      }
    }
    if (myInitialFilter != null) {
      // Because the combo is editable, the initial filter's name shows even when that filter was
      // not listed.
      myFilterCombo.setSelectedItem(myInitialFilter.getName());
    }

    myTypecodeList = new JList(typecodes.toArray());
    myTypecodeList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    myTypecodeList.setCellRenderer(new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                    boolean cellHasFocus) {
        Object text = value instanceof TypecodeNode ? ((TypecodeNode) value).getCode() : value;
        return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
      }
    });
    // Initial typecodes are matched with indexOf; any that are missing from the list, such as ones
    // with an empty code, are skipped.
    for (TypecodeNode initial : myInitialTypecodes) {
      int index = typecodes.indexOf(initial);
      if (index >= 0) {
        myTypecodeList.addSelectionInterval(index, index);
      }
    }

    JPanel fields = new JPanel(new GridLayout(2, 1, 0, 2));
    fields.add(new JLabel(TypelistBundle.message("AddToFilter.Filter")));
    fields.add(myFilterCombo);

    JPanel panel = new JPanel(new BorderLayout(0, 6));
    panel.add(fields, BorderLayout.NORTH);
    JPanel listPanel = new JPanel(new BorderLayout(0, 2));
    listPanel.add(new JLabel(TypelistBundle.message("AddToFilter.Typecodes")), BorderLayout.NORTH);
    listPanel.add(new JScrollPane(myTypecodeList), BorderLayout.CENTER);
    panel.add(listPanel, BorderLayout.CENTER);
    panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    return panel;
  }

  @Override
  protected boolean setOk(boolean bOk) {
    if (!bOk) {
      return super.setOk(false);
    }
    // Read from the combo's editor so typed text counts; the text is trimmed, and a blank name is
    // refused.
    Object item = myFilterCombo.getEditor().getItem();
    String filterName = item != null ? item.toString().trim() : "";
    if (filterName.isEmpty()) {
      MessageDisplay.displayError(TypelistBundle.message("AddToFilter.NoFilter"));
      return false;
    }
    myTypefilterNode = null;
    // An exact, case-sensitive comparison. The loop keeps the last match, so when two filters
    // share a name the later child is returned.
    for (TypefilterNode filter : myFilters) {
      if (filterName.equals(filter.getName())) {
        myTypefilterNode = filter;
      }
    }
    if (myTypefilterNode == null) {
      // An unmatched name gives a new typefilter whose name and description are both the typed
      // text; attaching it is left to the caller.
      myTypefilterNode = new TypefilterNode();
      myTypefilterNode.setAttributeValue(TypefilterNode.NAME, filterName);
      myTypefilterNode.setAttributeValue(TypefilterNode.DESC, filterName);
    }
    mySelectedNodes = new ArrayList<TypecodeNode>();
    // An empty selection is not checked, so this list can be empty.
    for (Object selected : myTypecodeList.getSelectedValues()) {
      mySelectedNodes.add((TypecodeNode) selected);
    }
    return super.setOk(true);
  }

  /**
   * The chosen typefilter (new ones have no parent yet), or null when the dialog was cancelled.
   */
  public TypefilterNode getTypefilterNode() {
    return isOk() ? myTypefilterNode : null;
  }

  /**
   * The chosen typecodes, or null when the dialog was cancelled.
   */
  public List<TypecodeNode> getSelectedNodes() {
    return isOk() ? mySelectedNodes : null;
  }
}
