package com.elnovio.configcenter.metadata.actions;

import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.ex.ComboBoxAction;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.ui.ColorUtil;
import com.intellij.ui.Gray;
import com.intellij.ui.awt.RelativePoint;
import com.intellij.util.ui.GraphicsUtil;
import com.intellij.util.ui.UIUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.lang.reflect.Field;
import java.util.Collection;

import javax.swing.DefaultButtonModel;
import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * Action button with two buttons. Left part is a combo-box button with popup window. Right side is an action button with side action.
 */
public abstract class SideButtonComboBoxAction extends ComboBoxAction {

  /**
   * Key for reference from Presentation.getClientProperty to AddComboBoxButton.
   */
  private static String PROPERTY_KEY_COMBOBOX_BUTTON = "com.elnovio.configcenter.metadata.actions.COMBOBOX_BUTTON";

  /**
   * Needed for calculation of the button width
   */
  private static final FontRenderContext DEFAULT_FRC = new FontRenderContext(null, false, false);

  private final boolean myIsToggle;
  private boolean mySideActionEnabled;

  private int myButtonFixedWidth = -1; // when -1, the default width will be used

  protected SideButtonComboBoxAction(boolean isToggle) {
    myIsToggle = isToggle;
  }

  @Override
  protected ComboBoxAction.ComboBoxButton createComboBoxButton(Presentation presentation) {
    ComboBoxButton button = new AddComboBoxButton(presentation, myIsToggle);

    // mark the button by a special key to allow to access it through the Presentation
    presentation.putClientProperty(PROPERTY_KEY_COMBOBOX_BUTTON, button);
    return button;
  }

  public boolean isSideActionEnabled() {
    return mySideActionEnabled;
  }

  public void setSideActionEnabled(boolean sideActionEnabled) {
    mySideActionEnabled = sideActionEnabled;
  }

  /**
   * @param e AnActionEvent to find the AddComboBoxButton from
   * @return The AddComboBoxButton stored in the event's presentation or null.
   */
  protected AddComboBoxButton getButton(final AnActionEvent e) {
    // Null when no button exists yet for this presentation or the property holds another type.
    Object button = e.getPresentation().getClientProperty(PROPERTY_KEY_COMBOBOX_BUTTON);
    if (button instanceof AddComboBoxButton) {
      return (AddComboBoxButton) button;
    }
    return null;
  }

  public void sideActionPerformed(final AnActionEvent e) {
    // empty, to be overridden if needed for side button...
  }

  /**
   * @param texts Texts the button may show
   * @return Calculated width for the toolbar button using 'this' presentation, or -1 if none could be measured.
   */
  public int calculateButtonMaxWidth(final Collection<String> texts) {
    // Returns -1 when the font is null, texts is empty, or every text is null or empty.
    int result = -1;
    Font font = getFont();
    if (font != null) {
      for (final String text : texts) {
        if (text != null && !text.isEmpty()) {
          // The fractional width is truncated, then 24px padding is added, plus 4 for small
          // variants. For example, a 60.7px text gives 84, or 88 when small.
          int textWidth = (int)font.getStringBounds(text, DEFAULT_FRC).getWidth();
          textWidth += 24;
          // small variant buttons need a few extra pixels
          if (isSmallVariant()) textWidth += 4;
          if (textWidth > result)
            result = textWidth;
        }
      }
    }
    return result;
  }

  public int getButtonFixedWidth() {
    return myButtonFixedWidth;
  }

  /**
   * @param width    Fixed width for the toolbar button using 'this' presentation. -1 means default width will be used.
   * @param e        AnActionEvent to find the button 'this' presentation belongs to
   */
  public void setButtonFixedWidth(final int width, final AnActionEvent e) {
    // The width is stored on the action and so applies to every button it creates. Only the button
    // for e's presentation is resized now.
    myButtonFixedWidth = width;
    AddComboBoxButton button = getButton(e);
    if (button != null)
      button.updateButtonSize();
  }

  protected abstract Font getFont();

  protected class AddComboBoxButton extends ComboBoxButton {
    // Margin to the right of the icon, the width of the side button area
    private static final int ICON_RIGHT_MARGIN = 4;

    // Field we want to access from the superclass
    private final static String FIELD_MY_MOUSE_INSIDE = "myMouseInside";
    private final static String FIELD_MY_FORCE_PRESSED = "myForcePressed";

    private boolean myMouseInsideIcon;
    private final boolean myIsToggle;

    private DefaultButtonModel mySideButtonModel; // model for the side button

    private class MyButtonModel extends DefaultButtonModel {
      @Override
      public void fireActionPerformed(ActionEvent e) {
        super.fireActionPerformed(e);
      }
    }

    private class MyToggleButtonModel extends JToggleButton.ToggleButtonModel {
      @Override
      public void fireActionPerformed(ActionEvent e) {
        super.fireActionPerformed(e);
      }
    }


    public AddComboBoxButton(final Presentation presentation, final boolean isToggle) {
      super(presentation);
      myIsToggle = isToggle;

      setModel(
        new DefaultButtonModel() {
        @Override
        public boolean isPressed() {
          // Reads the superclass's private myForcePressed on every call, so the button looks
          // pressed while showPopup holds it.
          return getPrivateBooleanField(FIELD_MY_FORCE_PRESSED) || super.isPressed();
        }

        /**
         * Show the button as Armed while the popup is forced pressed.
         */
        @Override
        public boolean isArmed() {
          return getPrivateBooleanField(FIELD_MY_FORCE_PRESSED) || super.isArmed();
        }

        @Override
        protected void fireActionPerformed(final ActionEvent e) {
          // Routes a click by pointer position. Outside the icon strip it runs the popup action.
          // Inside, it fires the side model only when the side action is enabled; otherwise the
          // click is dropped.
          if (!myMouseInsideIcon) {
            super.fireActionPerformed(e);
          }

          else if (isSideActionEnabled()) { // allow pressing the side button only if it enabled
            // The casts are needed because fireActionPerformed is protected in DefaultButtonModel.
            // The two subclasses widen it to public so this model can forward the event.
            if (mySideButtonModel instanceof MyButtonModel) {
              ((MyButtonModel)mySideButtonModel).fireActionPerformed(e);
            }
            else if (mySideButtonModel instanceof MyToggleButtonModel) {
              ((MyToggleButtonModel)mySideButtonModel).fireActionPerformed(e);
            }

          }
        }

        /**
         * Arm the side button together with the main button.
         * @param b When true, button is armed, when false, the state is set to normal.
         */
        @Override
        public void setArmed(final boolean b) {
          // A disabled side part is never armed, so a non-toggle side part never paints pressed.
          if (isSideActionEnabled())
            mySideButtonModel.setArmed(b);
          super.setArmed(b);
        }

        /**
         * Both buttons can toggle separately!!
         * @param b When true, button is pressed, when false, the state is set to normal.
         */
        @Override
        public void setPressed(final boolean b) {
          // A press, or any change on a toggle button, goes only to the part under the pointer, so
          // each part keeps its own toggle state. Releasing a non-toggle button releases both
          // parts, so neither stays pressed if the pointer moved between parts mid-click.
          if (b || myIsToggle) {
            // if the mouse pointer is over the side button (myMouseInsideIcon == true)
            if (!myMouseInsideIcon) {
              // The button works as one big part
              super.setPressed(b);
            }
            else if (isSideActionEnabled()) {
              // press the side button
              mySideButtonModel.setPressed(b);
            }
          }
          else {
            // release both buttons
            mySideButtonModel.setPressed(b);
            super.setPressed(b);
          }
        }

      }
      );

      mySideButtonModel = isToggle ? new MyToggleButtonModel() : new MyButtonModel();
      // The side button can toggle:
      // it is armed and pressed based on its own logic and does not depend on the main button state

      mySideButtonModel.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(final ActionEvent e) {
          // do nothing if the side button is not enabled
          if (!isSideActionEnabled())
            return;

          final DataContext dataContext = DataManager.getInstance().getDataContext(AddComboBoxButton.this);
          // Builds a new event with no input event, an empty place and zero modifiers. The side
          // handler gets the template presentation, not the one the toolbar updates.
          sideActionPerformed(new AnActionEvent(
            null,
            dataContext,
            "",
            getTemplatePresentation(),
            ActionManager.getInstance(),
            0
          ));
        }
      });

      // process mouse motions to define whether the mouse pointer is over the side button
      final MouseAdapter mouseListener = new MouseAdapter() {
        @Override
        public void mouseEntered(final MouseEvent e) { mouseMoved(e); }

        @Override
        public void mouseExited(final MouseEvent e) {
          // Leaving the button clears only the icon hover; myMouseInside is left to the
          // superclass.
          myMouseInsideIcon = false;
          repaint();
        }

        @Override
        public void mouseMoved(final MouseEvent e) {
          int x = e.getX();
          int y = e.getY();
          Icon icon = getIcon();
          int w = icon.getIconWidth();
          int h = getHeight();
          // The side hit area is the icon width plus the margin, over the full height. For
          // example, a 16px icon gives x in [0, 20).
          myMouseInsideIcon = x >= 0 && x < w + ICON_RIGHT_MARGIN && y >= 0 && y < h;

          // Flips the superclass myMouseInside so the outer part highlights only outside the icon
          // strip. Points outside the button leave that field unchanged.
          if (myMouseInsideIcon) {
            // we're in the icon, so the outer part is not focused
            setPrivateBooleanField(FIELD_MY_MOUSE_INSIDE, false);
          }
          else if (x >= 0 && x < getWidth() && y >= 0 && y < getHeight()) {
            // we're just in the button, but not on the separator
            setPrivateBooleanField(FIELD_MY_MOUSE_INSIDE, true);
          }
          repaint();
        }
      };
      addMouseListener(mouseListener);
      addMouseMotionListener(mouseListener);
    }

    /**
     * Press the second part of the AddComboBoxButton.
     *
     * @param pressed Toggle state for the second part of AddComboBoxButton that may toggle without popup!
     */
    public void setSideButtonPressed(boolean pressed) {
      // Check the current state before setting, to know whether a repaint is needed.
      final boolean need2BeRepainted = pressed != mySideButtonModel.isPressed();
      mySideButtonModel.setPressed(pressed);
      // Explicitly show that the button state has changed.
      if (need2BeRepainted) {
        AddComboBoxButton.this.repaint();
      }
    }

    /**
     * Gets the value for the indicated boolean field defined in the superclass.
     * @param field_name    The name of the superclass field to be obtained
     * @return              The current field value from the superclass
     */
    private boolean getPrivateBooleanField(final String field_name) {
      // The field must be declared on ComboBoxButton itself. If it is renamed or missing, this
      // throws a RuntimeException, including while painting.
      try {
        // Get the private field
        final Field field = ComboBoxButton.class.getDeclaredField(field_name);
        // Allow access to the field
        field.setAccessible(true);
        return (boolean)field.get(this);
      } catch (final NoSuchFieldException e) {
        throw new RuntimeException(e);
      } catch (final IllegalAccessException e) {
          throw new RuntimeException(e);
      }
    }

    private void setPrivateBooleanField(String field_name, boolean value) {
      try {
        // Get the private field
        final Field field = ComboBoxButton.class.getDeclaredField(field_name);
        // Allow modification on the field
        field.setAccessible(true);
        field.set(this, value);
      } catch (final NoSuchFieldException e) {
        throw new RuntimeException(e);
      } catch (final IllegalAccessException e) {
        throw new RuntimeException(e);
      }
    }

    @Override
    public void updateButtonSize() {
      super.updateButtonSize();
    }

    @Override
    public Dimension getPreferredSize() {
      Dimension size = super.getPreferredSize();
      // apply custom width if not the default one (-1) or stay as was defined in the parent ComboBoxButton
      if (myButtonFixedWidth != -1) {
        size.width = myButtonFixedWidth;
      }

      return size;
    }

    @Override
    public void paint(final Graphics g) {
      super.paint(g);

      Graphics2D g2 = (Graphics2D)g;
      // Uses the disabled icon while the side action is disabled. Its width drives the strip size.
      Icon icon = isSideActionEnabled() ? getIcon() : getDisabledIcon();
      int w = icon.getIconWidth();
      int h = getHeight();
      g2.setColor(UIUtil.getControlColor());
      // A non-toggle side part looks pressed only while it is also armed, that is, while the mouse
      // is held on it. A toggle side part stays pressed until released.
      boolean pressed = (mySideButtonModel.isArmed() || myIsToggle) && mySideButtonModel.isPressed();
      if (pressed) {
        if (myIsToggle) {
          if (UIUtil.isUnderAquaLookAndFeel()) {
            ((Graphics2D) g).setPaint(new GradientPaint(0, 0, Gray._235, 0, h, Gray._200));
          }
          else {
            g.setColor(new Color(130, 146, 185));
          }
        }
        else {
          g2.setPaint(new GradientPaint(0, 0, UIUtil.getControlColor(), 0, h, ColorUtil.shift(UIUtil.getControlColor(), 0.8)));
        }
      }
      else {
        g2.setPaint(new GradientPaint(0, 0, ColorUtil.shift(UIUtil.getControlColor(), 1.1), 0, h, ColorUtil.shift(UIUtil.getControlColor(), 0.9)));
      }
      // The side strip starts at x=2 and is icon width plus margin wide. For example, a 16px icon
      // fills x 2 to 22.
      g2.fillRect(2, 0, w+ICON_RIGHT_MARGIN, h);

      GraphicsUtil.setupAntialiasing(g2);

      if (myIsToggle && pressed) {
        if (UIUtil.isUnderAquaLookAndFeel()) {
          g.setColor(new Color(0, 0, 0, 30));
        }
        else {
          g.setColor(new Color(8, 36, 107));
        }
      }
      else if (!myMouseInsideIcon) {
        g2.setPaint(new GradientPaint(0, 0, UIUtil.getBorderColor(), 0, h, UIUtil.getBorderColor().darker()));
      }
      else {
        g2.setPaint(new GradientPaint(0, 0, UIUtil.getBorderColor().darker(), 0, h, UIUtil.getBorderColor().darker().darker()));
      }
      g2.drawRect(2, 0, w+ICON_RIGHT_MARGIN, h - 1);
      if (getPrivateBooleanField(FIELD_MY_MOUSE_INSIDE)) {
        // paint the outer part
        g2.setPaint(new GradientPaint(0, 0, UIUtil.getBorderColor().darker(), 0, h, UIUtil.getBorderColor().darker().darker()));
        // The outer frame starts where the strip ends and reaches width-1. For example, with width
        // 100 and a 16px icon it spans x 22 with width 79.
        g2.drawRect(w+ICON_RIGHT_MARGIN+2, 0, getWidth() - (w + ICON_RIGHT_MARGIN + 3), h - 1);
      }
      // A pressed non-toggle icon is shifted 1px right and down so it looks pushed in.
      icon.paintIcon(null, g, ICON_RIGHT_MARGIN+(pressed && !myIsToggle ? 1 : 0), (h - icon.getIconHeight()) / 2 + 1 + (pressed && !myIsToggle ? 1 : 0));
    }

    public void showPopup() {
      // Set before the popup opens so the button stays pressed while it is shown. onDispose clears
      // it on the event thread.
      setPrivateBooleanField(FIELD_MY_FORCE_PRESSED, true);
      repaint();
      Runnable onDispose = new Runnable() {
        @Override
        public void run() {
          UIUtil.invokeLaterIfNeeded(new Runnable() {
            @Override
            public void run() {
              setPrivateBooleanField(FIELD_MY_FORCE_PRESSED, false);

            }
          });
          repaint();
        }
      };
      JBPopup popup = createPopup(onDispose);
      // Anchors the popup just right of the icon strip. y is height-1, so it overlaps the bottom
      // border by one pixel.
      int x = getIcon().getIconWidth() + ICON_RIGHT_MARGIN;
      int y = getHeight() - 1;
      popup.show(new RelativePoint(this, new Point(x, y)));
    }
  }
}
