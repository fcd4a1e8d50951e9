/*
 * Lays out one named group of property editors as a two-column grid, with labels on the left and
 * cell editors on the right, under an optional clickable caption. While building the rows, the
 * constructor sorts the given editor list in place by property name and evens out each label's
 * height with its editor's height. Clicking the caption toggles the collapsed state. That hides or
 * shows the grid and stores the category's expanded state in StudioSettings under its name.
 */
package com.elnovio.configcenter.property;

import com.elnovio.configcenter.settings.StudioSettings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class PropertyCategory extends JPanel {

  private DefaultPropertiesEditorPanel _propertiesEditorPanel;
  private CategoryCaption _caption;
  private JPanel _editorContainer;
  /**
   * False until setCollapsed is first called, so a new category starts expanded.
   */
  private boolean _bCollapsed;
  private boolean _showCategoryHeaders;
  private String _name;

  /**
   * The same list object the caller passed in, so the in-place sort in initUi also reorders the
   * caller's list.
   */
  private List<IPropertyEditor> _editors;

  public PropertyCategory(DefaultPropertiesEditorPanel propertiesEditorPanel, String strCategory, List<IPropertyEditor> editors, boolean showCategoryHeaders, HashMap<Character, List<PropertyLabel>> shortcuts) {
    _propertiesEditorPanel = propertiesEditorPanel;
    _showCategoryHeaders = showCategoryHeaders;
    _name = strCategory;
    _editors = editors;
    initUi(_editors, shortcuts);
  }

  private void initUi(List<IPropertyEditor> editors, HashMap<Character, List<PropertyLabel>> shortcuts) {
    setLayout(new BorderLayout());
    setOpaque(false);

    _caption = new CategoryCaption(_name);
    // The caption is always created, even when headers are hidden, because its open/close width
    // sets the grid's left indent below.
    if (_showCategoryHeaders) {
      _caption.addMouseListener(new CaptionListener());
      add(_caption, BorderLayout.NORTH);
    }

    _editorContainer = new JPanel();
    _editorContainer.setBorder(BorderFactory.createEmptyBorder(0, _caption.getOpenCloseWidth(), 0, 0));
    _editorContainer.setLayout(new GridBagLayout());

    // Row counter: each editor takes one row, with its label in column 0 and its cell editor in
    // column 1.
    int y = 0;

    // Sorts the list itself, not a copy. String.compareTo is case-sensitive, so "Zeta" sorts
    // before "alpha", and a null property name throws.
    Collections.sort(editors, new Comparator<IPropertyEditor>() {
      public int compare(IPropertyEditor pe1, IPropertyEditor pe2) {
        return pe1.getPropertyName().compareTo(pe2.getPropertyName());
      }
    });

    for (IPropertyEditor editor : editors) {
      PropertyCellEditor cellEditor = editor.getPropertyCellEditor();
      GridBagConstraints c = new GridBagConstraints();
      c.fill = GridBagConstraints.NONE;
      c.anchor = GridBagConstraints.WEST;
      c.gridheight = 1;
      c.gridwidth = 1;
      c.gridx = 0;
      c.gridy = y++;
      // The label column has no right inset, while the editor column below adds a one-pixel right
      // inset.
      c.insets = new Insets(1, 1, 0, 0);
      c.weightx = 0.0;
      c.weighty = 0.0;

      PropertyLabelContainer labelContainer = createLabel(cellEditor, editor, shortcuts);
      _editorContainer.add(labelContainer, c);

      // Reusing c is fine because GridBagLayout stores a copy of the constraints on add. The
      // editor column fills horizontally and takes all extra width, while labels keep their
      // preferred width.
      c.fill = GridBagConstraints.HORIZONTAL;
      c.gridx = 1;
      c.weightx = 1.0;
      c.insets = new Insets(1, 1, 0, 1);

      // Attempt to pair up the preferred heights so that label and editor field come out even
      // and pretty
      int maxHeight = Math.max(labelContainer.getPreferredSize().height, cellEditor.getPreferredSize().height);
      // Example: a label preferred at 20 px and an editor at 24 px both get height 24, and each
      // keeps its own width. Setting the minimum as well keeps GridBagLayout from shrinking either
      // one below that height.
      Dimension preferredSize = cellEditor.getPreferredSize();
      preferredSize.height = maxHeight;
      cellEditor.setPreferredSize(preferredSize);
      cellEditor.setMinimumSize(preferredSize);
      preferredSize = labelContainer.getPreferredSize();
      preferredSize.height = maxHeight;
      labelContainer.setPreferredSize(preferredSize);
      labelContainer.setMinimumSize(preferredSize);

      _editorContainer.add(cellEditor, c);
    }
    add(_editorContainer, BorderLayout.CENTER);
  }

  /**
   * The label gets the editor's name, description and required flag, and a reference back to the
   * panel.
   */
  private PropertyLabelContainer createLabel(PropertyCellEditor cellEditor, IPropertyEditor editor, HashMap<Character, List<PropertyLabel>> shortcuts) {
    PropertyLabelContainer container = new PropertyLabelContainer(cellEditor, editor.getPropertyName(), editor.getPropertyDescription(), editor.isPropertyRequired(), _propertiesEditorPanel);
    return container;
  }

  /**
   * Only the grid is hidden; the caption stays visible, and revalidate makes the parents lay out
   * again so the freed space is reclaimed.
   */
  public void setCollapsed(boolean bCollapsed) {
    _bCollapsed = bCollapsed;
    _editorContainer.setVisible(!_bCollapsed);
    _caption.setClosed(bCollapsed);
    revalidate();
  }

  public boolean containsEditor(IPropertyEditor editor) {
    // List.contains, so editors are matched by their equals method.
    return _editors.contains(editor);
  }

  public List<IPropertyEditor> getEditors() {
    return _editors;
  }

  public DefaultPropertiesEditorPanel getPropertiesEditorPanel() {
    return _propertiesEditorPanel;
  }

  public class CaptionListener extends MouseAdapter {
    /**
     * Toggles first and then saves the new state, so a collapsed category is stored as not
     * expanded under its name.
     */
    public void mouseClicked(MouseEvent e) {
      setCollapsed(!_bCollapsed);
      if (_bCollapsed) {
        StudioSettings.getInstance().setExpandedPropertyCategory(_name, false);
      } else {
        StudioSettings.getInstance().setExpandedPropertyCategory(_name, true);
      }
    }
  }
}
