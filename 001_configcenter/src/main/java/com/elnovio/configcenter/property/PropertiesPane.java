package com.elnovio.configcenter.property;

import com.elnovio.configcenter.util.DesktopProperties;
import com.elnovio.configcenter.util.LabeledPanel;
import com.intellij.util.PlatformIcons;

import gw.lang.reflect.IPropertyInfo;
import gw.xml.parser2.PLXMLNode;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Labeled pane that hosts one editor panel at a time. Each call to edit replaces it.
 */
public class PropertiesPane<O extends IPropertiesOwner> extends LabeledPanel {

  private JPanel _container;

  protected PropertiesEditorPanel _propertiesEditorPanel;

  public PropertiesPane(String strDisplayName) {
    super(strDisplayName, PlatformIcons.PROPERTIES_ICON);
    configUi();
  }

  /**
   * Edit (display) properties of owner
   */
  public void edit(O owner) {
    // The old panel is removed and disposed before the new one is built. Its dispose saves any
    // pending focused edit, and only one panel ever occupies CENTER.
    if (_propertiesEditorPanel != null) {
      _container.remove(_propertiesEditorPanel);
      _propertiesEditorPanel.dispose();
    }
    _propertiesEditorPanel = createPropertiesEditorPanel(owner);
    _container.add(_propertiesEditorPanel, BorderLayout.CENTER);
    _container.revalidate();
    _container.repaint();
  }

  /**
   * Subclasses override this to supply a different panel. The default is
   * DefaultPropertiesEditorPanel.
   */
  protected PropertiesEditorPanel createPropertiesEditorPanel(O owner) {
    return new DefaultPropertiesEditorPanel(owner);
  }

  public PropertiesEditorPanel getPropertiesEditorPanel() {
    return _propertiesEditorPanel;
  }

  private void configUi() {
    _container = new JPanel(new BorderLayout());
    // A 3-pixel gap sits above a 1-pixel line in the control-shadow color, separating the caption
    // from the editors.
    _container.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createEmptyBorder(3, 0, 0, 0),
        BorderFactory.createMatteBorder(1, 0, 0, 0, DesktopProperties.CONTROL_SHADOW.get())));

    add(_container, BorderLayout.CENTER);
  }

  /**
   * Make the property editor active.
   *
   * @param node         PLXML node being edited.
   * @param propertyInfo Property being edited.
   * @param startSelection Starting position of text selection, if the editor supports selecting
   * @param selectionEnd Ending position of text selection, if the editor supports selecting
   */
  public IPropertyEditor makePropertyEditorActive(PLXMLNode node, IPropertyInfo propertyInfo, int startSelection, int selectionEnd) {
    // edit() must have been called first, or _propertiesEditorPanel is null here.
    return _propertiesEditorPanel.makePropertyEditorActive(node, propertyInfo, startSelection, selectionEnd);
  }

  public void makePropertyEditorVisible(IPropertyInfo propertyInfo) {
    _propertiesEditorPanel.makePropertyEditorVisible(propertyInfo);
  }

  public void refresh() {
    _propertiesEditorPanel.refresh();
  }
}
