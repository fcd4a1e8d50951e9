/*
 * A 16 by 16 toolbar button showing a down arrow that, when activated, asks the active PCF editor
 * to show the menu editor for the controller of its parent view, and does nothing when no PCF
 * editor is active. The arrow image is drawn again at offset 2, 2 after the normal button
 * painting.
 */
package com.elnovio.configcenter.pcf.manager.widgets;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFEditorView;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

public class PCFContentDropdown extends ToolBarButton {
  private XMLNodePanelView _parentPanel;
  private ImageIcon _imageIcon = StudioIcons.MENU_ARROW_DOWN;

  public PCFContentDropdown(XMLNodePanelView parentPanel) {
    super(StudioIcons.MENU_ARROW_DOWN);

    _parentPanel = parentPanel;

    setAction(new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        PCFEditorView activePCFeditor = PCFEditorView.getActivePCFEditor();
        if (activePCFeditor != null) {
          activePCFeditor.getPCFEditor().showMenuEditorForElement(_parentPanel.getController());
        }
      }
    });
  }

  public Dimension getPreferredSize() {
    return new Dimension(16, 16);
  }

  public Dimension getMinimumSize() {
    return new Dimension(16, 16);
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);

    g.drawImage(_imageIcon.getImage(), 2, 2, this);
  }
}
