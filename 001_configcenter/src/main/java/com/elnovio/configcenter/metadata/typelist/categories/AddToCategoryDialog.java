/*
 * Collects a category and a set of typecodes in an OK/Cancel dialog. On OK it turns them into a
 * new CategoryNode, the list of chosen typecodes and, when the code is new, a new TypecodeNode;
 * callers read these through three getters, each null unless the dialog ended with OK. The
 * typelist combo lists all loaded typelist names, sorted. Each typelist choice refills the
 * editable category combo, taking codes from the edited node for the edited typelist and from
 * MetadataLoader otherwise. setOk validates the typed category and builds the results only when it
 * passes.
 */
package com.elnovio.configcenter.metadata.typelist.categories;

import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.configcenter.typelist.TypelistBundle;
import com.elnovio.configcenter.util.MessageDisplay;
import com.elnovio.configcenter.view.AbstractOkCancelDialog;

import gw.xml.parser2.PLXMLNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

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
 * Asks for a category (a typelist and one of its codes) and the typecodes of the edited typelist
 * that should get it. A category code that does not exist yet is accepted only for the edited
 * typelist itself; it then becomes a new typecode of that typelist.
 */
public class AddToCategoryDialog extends AbstractOkCancelDialog {
  private final TypelistNodeBase myTypelistNode;
  private final String myInitialTypelist;
  private final String myInitialCategory;
  /**
   * Never null, because a null argument becomes an empty list, so the preselection loop needs no
   * check.
   */
  private final List<TypecodeNode> myInitialTypecodes;

  private JComboBox myTypelistCombo;
  private JComboBox myCategoryCombo;
  private JList myTypecodeList;

  /**
   * These results are set only by an accepted setOk, and the getters return them only when isOk is
   * true.
   */
  private CategoryNode myCategoryNode;
  /**
   * Stays null when the category code already exists in the chosen typelist.
   */
  private TypecodeNode myNewCategoryTypecodeNode;
  private List<TypecodeNode> myTypecodeNodes;

  public AddToCategoryDialog(TypelistNodeBase typelistNode, File file, String initialTypelist, String initialCategory,
                             List<TypecodeNode> initialTypecodes) {
    super(TypelistBundle.message("AddToCategory.Title"));
    myTypelistNode = typelistNode;
    myInitialTypelist = initialTypelist;
    myInitialCategory = initialCategory;
    myInitialTypecodes = initialTypecodes != null ? initialTypecodes : Collections.<TypecodeNode>emptyList();
    configUi();
  }

  protected JComponent createCenterPanel() {
    // A TreeSet sorts the names and drops duplicates before they fill the combo.
    myTypelistCombo = new JComboBox(new TreeSet<String>(MetadataLoader.getInstance().getTypelistNames()).toArray());
    // Defaults to the edited typelist's name when no initial typelist was given.
    myTypelistCombo.setSelectedItem(myInitialTypelist != null ? myInitialTypelist : myTypelistNode.getName());
    myCategoryCombo = new JComboBox();
    myCategoryCombo.setEditable(true);
    // Filled before the listener is attached, so the combo is filled once here. Because the combo
    // is editable, an initial category that is not in the list still shows as its text.
    fillCategories();
    if (myInitialCategory != null) {
      myCategoryCombo.setSelectedItem(myInitialCategory);
    }
    // Each change of typelist refills the categories and drops whatever category was typed or
    // selected before.
    myTypelistCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        fillCategories();
      }
    });

    List<TypecodeNode> typecodes = getTypecodes(myTypelistNode);
    myTypecodeList = new JList(typecodes.toArray());
    myTypecodeList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    myTypecodeList.setCellRenderer(new TypecodeRenderer());
    for (TypecodeNode initial : myInitialTypecodes) {
      // indexOf matches by equals, so an initial typecode missing from the filtered list, such as
      // one with an empty code, is skipped silently.
      int index = typecodes.indexOf(initial);
      if (index >= 0) {
        myTypecodeList.addSelectionInterval(index, index);
      }
    }

    // Four rows: a label and its combo for the typelist, then a label and its combo for the
    // category.
    JPanel fields = new JPanel(new GridLayout(4, 1, 0, 2));
    fields.add(new JLabel(TypelistBundle.message("AddToCategory.Typelist")));
    fields.add(myTypelistCombo);
    fields.add(new JLabel(TypelistBundle.message("AddToCategory.Category")));
    fields.add(myCategoryCombo);

    JPanel panel = new JPanel(new BorderLayout(0, 6));
    panel.add(fields, BorderLayout.NORTH);
    JPanel listPanel = new JPanel(new BorderLayout(0, 2));
    listPanel.add(new JLabel(TypelistBundle.message("AddToCategory.Typecodes")), BorderLayout.NORTH);
    listPanel.add(new JScrollPane(myTypecodeList), BorderLayout.CENTER);
    panel.add(listPanel, BorderLayout.CENTER);
    panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    return panel;
  }

  /**
   * Offers the codes of the chosen typelist as categories.
   */
  private void fillCategories() {
    myCategoryCombo.removeAllItems();
    String typelistName = getSelectedTypelist();
    // The edited typelist is read from the edited node rather than from the loader; a null result
    // for any other name leaves the combo empty.
    TypelistNodeBase typelist = isEditedTypelist(typelistName) ? myTypelistNode
                                                              : MetadataLoader.getInstance().getTypelist(typelistName);
    if (typelist != null) {
      for (TypecodeNode typecode : getTypecodes(typelist)) {
        myCategoryCombo.addItem(typecode.getCode());
      }
    }
  }

  private String getSelectedTypelist() {
    Object selected = myTypelistCombo.getSelectedItem();
    return selected != null ? selected.toString() : null;
  }

  private boolean isEditedTypelist(String typelistName) {
    // The comparison ignores letter case, so names that differ only in case count as the edited
    // typelist; a null name never does.
    return typelistName != null && typelistName.equalsIgnoreCase(myTypelistNode.getName());
  }

  private static List<TypecodeNode> getTypecodes(TypelistNodeBase typelist) {
    List<TypecodeNode> result = new ArrayList<TypecodeNode>();
    for (PLXMLNode child : typelist.getChildren()) {
      if (child instanceof TypecodeNode) {
        String code = ((TypecodeNode) child).getCode();
        // Typecodes with a null or empty code are left out of both the category combo and the
        // typecode list.
        if (code != null && !code.isEmpty()) {
          result.add((TypecodeNode) child);
        }
      }
    }
    return result;
  }

  @Override
  protected boolean setOk(boolean bOk) {
    // Cancel goes straight to the base class with no checks and leaves the results unset.
    if (!bOk) {
      return super.setOk(false);
    }
    String typelistName = getSelectedTypelist();
    // Read from the combo's editor rather than its selection, so typed text counts; surrounding
    // spaces are trimmed.
    Object categoryItem = myCategoryCombo.getEditor().getItem();
    String categoryCode = categoryItem != null ? categoryItem.toString().trim() : "";
    if (typelistName == null || categoryCode.isEmpty()) {
      MessageDisplay.displayError(TypelistBundle.message("AddToCategory.NoCategory"));
      return false;
    }
    boolean exists = false;
    // This is an exact, case-sensitive match against the codes now in the combo, which belong to
    // the selected typelist. For example, typing "open " trims to "open" and matches an item
    // "open", but "Open" does not match.
    for (int i = 0; i < myCategoryCombo.getItemCount(); i++) {
      if (categoryCode.equals(myCategoryCombo.getItemAt(i))) {
        exists = true;
      }
    }
    if (!exists) {
      // A missing code in any other typelist is refused, because new category typecodes are
      // created only in the edited typelist.
      if (!isEditedTypelist(typelistName)) {
        MessageDisplay.displayError(TypelistBundle.message("AddToCategory.UnknownCategory", categoryCode, typelistName));
        return false;
      }
      // The new typecode takes the typed code as its code, name and description. It is only
      // returned here and not added to the typelist.
      myNewCategoryTypecodeNode = new TypecodeNode();
      myNewCategoryTypecodeNode.setCode(categoryCode);
      myNewCategoryTypecodeNode.setName(categoryCode);
      myNewCategoryTypecodeNode.setDesc(categoryCode);
    }
    // Built on every accepted OK, whether the code was new or existing.
    myCategoryNode = new CategoryNode();
    myCategoryNode.setCode(categoryCode);
    myCategoryNode.setTypelist(typelistName);
    myTypecodeNodes = new ArrayList<TypecodeNode>();
    // An empty selection is not checked, so this list can be empty.
    for (Object selected : myTypecodeList.getSelectedValues()) {
      myTypecodeNodes.add((TypecodeNode) selected);
    }
    return super.setOk(true);
  }

  /**
   * The category to add, or null when the dialog was cancelled.
   */
  public CategoryNode getCategoryNode() {
    return isOk() ? myCategoryNode : null;
  }

  /**
   * The typecodes that get the category, or null when the dialog was cancelled.
   */
  public List<TypecodeNode> getTypecodeNodes() {
    return isOk() ? myTypecodeNodes : null;
  }

  /**
   * A typecode to create in the edited typelist for a new category code, or null.
   */
  public TypecodeNode getNewCategoryTypecodeNode() {
    return isOk() ? myNewCategoryTypecodeNode : null;
  }

  private static class TypecodeRenderer extends DefaultListCellRenderer {
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus) {
      // Rows show the typecode's code instead of the node's own toString.
      Object text = value instanceof TypecodeNode ? ((TypecodeNode) value).getCode() : value;
      return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
    }
  }
}
