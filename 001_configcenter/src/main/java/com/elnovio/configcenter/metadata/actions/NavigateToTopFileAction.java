/*
 * Toolbar action that links a file to a "top" file chosen by a subclass and draws itself as an
 * underlined blue label. The label text follows the top file's name, and the action hides itself
 * while getTopFile returns null. Clicking opens the top file in the project guessed for it.
 */
package com.elnovio.configcenter.metadata.actions;

import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.ex.ActionButtonLook;
import com.intellij.openapi.actionSystem.impl.ActionButtonWithText;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.roots.ui.configuration.actions.IconWithTextAction;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ui.UIUtil;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;

public abstract class NavigateToTopFileAction extends IconWithTextAction {

  /**
   * File the action was created for; its name is the label until a top file is found.
   */
  protected final VirtualFile myFile;
  private JComponent myCustomComponent;

  public NavigateToTopFileAction(VirtualFile virtualfile) {
    super(virtualfile.getName());

    myFile = virtualfile;
    // getTopFile runs inside the constructor, so a subclass implementation sees its own fields
    // still unset at this call.
    VirtualFile topFile = getTopFile();
    if (topFile != null) {
      getTemplatePresentation().setText(topFile.getName());
    }
  }

  /**
   * Returns the file to open, or null when there is none; the constructor, update and
   * actionPerformed each call it afresh.
   */
  protected abstract VirtualFile getTopFile();

  @Override
  public void update(AnActionEvent e) {
    super.update(e);

    boolean visible = false;
    VirtualFile topFile = getTopFile();
    if (topFile != null) {
      e.getPresentation().setText(topFile.getName());
      visible = true;
    }
    e.getPresentation().setVisible(visible);
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    VirtualFile topFile = getTopFile();
    Project project = ProjectUtil.guessProjectForFile(topFile);
    if (project != null) {
      FileEditorManager.getInstance(project).openFile(topFile, true);
    }
  }

  @Override
  public JComponent createCustomComponent(final Presentation presentation) {
    // The button is built on the first call, and every later call returns that same component.
    if (myCustomComponent == null) {
      myCustomComponent = new ActionButtonWithText(this, presentation, "unknown", ActionToolbar.DEFAULT_MINIMUM_BUTTON_SIZE) {

        @Override
        public void paintComponent(Graphics g) {
          String text = myPresentation.getText();
          if (text == null) {
            text = "";
          }
          FontMetrics fm = getFontMetrics(getFont());
          // Centers the text, so a 100-pixel-wide button with 40-pixel text gives x = 30.
          int x = (int) Math.ceil((getWidth() - fm.stringWidth(text)) / 2);
          int y = (int) Math.ceil((getHeight() - fm.getHeight()) / 2);

          ActionButtonLook look = ActionButtonLook.IDEA_LOOK;
          look.paintBackground(g, this);
          look.paintBorder(g, this);

          UIUtil.applyRenderingHints(g);
          g.setColor(isButtonEnabled() ? Color.BLUE : UIUtil.getInactiveTextColor());

          g.drawString(text, x, y + fm.getMaxAscent());

          // Moves from the top of the text to just below the glyphs: with y 4, ascent 12 and
          // descent 4, the underline sits at 18.
          y = y + fm.getMaxAscent() + fm.getMaxDescent() - 2;
          UIUtil.drawLine(g, x, y, x + fm.stringWidth(text), y);
        }
      };
    }
    else {
      return myCustomComponent;
    }
    return myCustomComponent;
  }
}
