/*
 * Palette toggle button for one widget config manager, labelled with the manager's widget name and
 * icon. Its tooltip is built on demand from the managed class's description. A
 * WidgetPaletteToolTipManager turns that description into HTML, highlights the attached search
 * box's current text, and creates and positions the tooltip component. matches tests upper-case
 * search text against the class name, label, description and category names.
 */
package com.elnovio.configcenter.pcf.manager.widgets;

import com.elnovio.configcenter.pcf.manager.StudioPCFConfigManager;
import com.elnovio.configcenter.pcf.manager.WidgetCategory;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.SwingConstants;

import org.apache.commons.lang.ObjectUtils;

public class WidgetPalletteToolBarButton extends ToggleToolBarButton {
  private StudioPCFConfigManager _manager;
  private JTextField _searchBox;
  private final WidgetPaletteToolTipManager _toolTipManager;

  public WidgetPalletteToolBarButton(StudioPCFConfigManager manager) {
    super(manager.getWidgetName(), manager.getIcon());
    setHorizontalAlignment(SwingConstants.LEFT);
    _manager = manager;

    _toolTipManager = new WidgetPaletteToolTipManager(manager);
    // Any non-null text turns tooltips on for the button; the literal is never shown because
    // getToolTipText replaces it with the generated description.
    setToolTipText("blah");
  }

  public void setSearchBox(JTextField searchBox) {
    _searchBox = searchBox;
  }

  @Override
  public String getToolTipText() {
    if (super.getToolTipText() != null) {
      String textToHighlight = _searchBox == null ? null : _searchBox.getText();
      return _toolTipManager.convertToolTipTextToHTML(getDescription(), textToHighlight);
    }
    return null;
  }

  @Override
  public Point getToolTipLocation(MouseEvent mouseEvent) {
    // The tooltip gets its final text first, so the manager positions a tooltip that already holds
    // what it will show.
    JToolTip toolTip = createToolTip();
    toolTip.setTipText(getToolTipText());
    return _toolTipManager.getToolTipLocation(toolTip);
  }

  @Override
  public JToolTip createToolTip() {
    JToolTip toolTip = _toolTipManager.createToolTip();
    toolTip.setComponent(this);
    return toolTip;
  }

  public String getDescription() {
    try {
      // Calls a no-argument getClassDescription on the managed class by reflection with no target;
      // a null result, or a missing or failing method, gives an empty string.
      return ObjectUtils.toString(_manager.getManagedClass().getMethod("getClassDescription").invoke(null));
    } catch (IllegalAccessException e) {
      return "";
    } catch (InvocationTargetException e) {
      return "";
    } catch (NoSuchMethodException e) {
      return "";
    }
  }

  public StudioPCFConfigManager getManager() {
    return _manager;
  }

  public boolean matches(String searchText) {
    String className = getManager().getManagedClass().getSimpleName();
    // Drops the last four characters, the length of Node, so TextInputNode is tested as TEXTINPUT;
    // the simple name must be at least four characters long. Every candidate is upper-cased, so
    // searchText must already be upper case to match.
    if (className.substring(0, className.length() - "Node".length()).toUpperCase().contains(searchText)) {
      return true;
    }
    if (getText().toUpperCase().contains(searchText)) {
      return true;
    }
    if (getDescription().toUpperCase().contains(searchText)) {
      return true;
    }
    WidgetCategory category = getManager().getCategory();
    if (category != null) {
      if (category.toString().toUpperCase().contains(searchText)) {
        return true;
      }
      // A category matches on its own name or on its direct parent's name, no higher.
      if (category.getParent() != null && category.getParent().toString().toUpperCase().contains(searchText)) {
        return true;
      }
    }
    return false;
  }
}
