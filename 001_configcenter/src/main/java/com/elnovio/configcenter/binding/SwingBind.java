/*
 * Connects Swing checkboxes and text fields to a named bean property, turning each user edit into
 * a SetValueAction that runs through the ActionExecutor chosen for the current bean. The bean is
 * fetched from the supplier at every event rather than captured once. Checkboxes commit on each
 * click. Text fields commit when focus is lost, and Enter and Escape work by moving focus away.
 * saveUnpersistedEdits replays focus loss on the focus owner so a half-typed value commits before
 * other code reads the beans.
 */
package com.elnovio.configcenter.binding;

import com.google.common.base.Function;
import com.google.common.base.Supplier;
import com.elnovio.configcenter.binding.actions.ActionExecutor;
import com.elnovio.configcenter.binding.actions.SetValueAction;
import com.elnovio.configcenter.binding.model.Beans;
import com.elnovio.configcenter.editor.SwingUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.annotation.Nullable;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class SwingBind {
  public static void bindCheckbox(final JCheckBox checkBox,
                                  final Supplier<Object> beanSupplier,
                                  final String propertyName,
                                  final Function<Object, ActionExecutor> getExecutor,
                                  final boolean invert) {
    checkBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        boolean selected = checkBox.isSelected();
        // XOR with invert stores the negation for checkboxes that show the opposite of the
        // property; for example, selected true with invert true stores false.
        boolean value = selected ^ invert;
        Object bean = beanSupplier.get();
        SetValueAction action = SetValueAction.create(bean, propertyName, value);
        // create returns null when the property already holds this value, so no action is
        // executed.
        if (action != null) {
          boolean success = getExecutor.apply(bean).executeAction(action);
          // A false result means the bean kept its old value, so the box goes back to match it.
          if (!success) {
            // Setting the checkbox without sending an event.
            checkBox.setSelected(!selected);
          }
        }
      }
    });
  }

  public static void bindTextField(final JTextField textField,
                                   final Supplier<Object> beanSupplier,
                                   final String propertyName,
                                   final Function<Object, ActionExecutor> getExecutor) {
    // Identity converter: the trimmed text is stored as a String, and no validator is used.
    bindTextField(textField, beanSupplier, propertyName, getExecutor, new Function<String, Object>() {
      @Override
      public Object apply(@Nullable String s) {
        return s;
      }
    }, null);
  }

  public static void bindIntegerTextField(final JTextField textField,
                                          final Supplier<Object> beanSupplier,
                                          final String propertyName,
                                          final Function<Object, ActionExecutor> getExecutor) {
    bindTextField(textField, beanSupplier, propertyName, getExecutor, new Function<String, Object>() {
      @Override
      public Object apply(@Nullable String s) {
        // Non-numeric text makes parseInt throw. focusLost swallows that and rewrites the field
        // from the bean, so the old value reappears. SetValueAction.create turns the Integer back
        // into its string before comparing.
        return Integer.parseInt(s);
      }
    }, null);
  }

  /**
   * Marker type: saveUnpersistedEdits replays focus loss only on listeners of this class, so
   * commit-on-focus-loss listeners must extend it.
   */
  public static abstract class SwingBindFocusAdapter extends FocusAdapter {
  }

  public static void bindTextField(final JTextField textField,
                                   final Supplier<Object> beanSupplier,
                                   final String propertyName,
                                   final Function<Object, ActionExecutor> getExecutor,
                                   final Function<String, Object> converter,
                                   final IFieldValidator validator) {
    textField.addKeyListener(new KeyAdapter() {
      @Override
      public void keyTyped(KeyEvent e) {
        // Moving focus to the parent fires focusLost. After Enter this commits the typed text.
        // After Escape the field already holds the bean's value, so create finds no change and
        // returns null.
        switch (e.getKeyChar()) {
          case KeyEvent.VK_ENTER:
            textField.getParent().requestFocus();
            break;
          case KeyEvent.VK_ESCAPE:
            textField.setText(Beans.get(beanSupplier.get(), propertyName));
            textField.getParent().requestFocus();
        }
        // Validation runs after every typed key; a null message from validate means the text is
        // acceptable.
        if (validator != null) {
          SwingUtil.markError(textField, validator.validate(textField.getText()), Color.RED, null);
        }
      }
    });
    textField.addFocusListener(new SwingBindFocusAdapter() {
      @Override
      public void focusLost(FocusEvent e) {
        // Invalid text is neither committed nor reset, so it stays in the field with its error
        // mark.
        if (validator == null || validator.validate(textField.getText()) == null) {
          Object bean = beanSupplier.get();
          try {
            Object obj = converter.apply(textField.getText().trim());
            SetValueAction action = SetValueAction.create(bean, propertyName, obj);
            if (action != null) {
              getExecutor.apply(bean).executeAction(action);
            }
          } catch (Throwable ignored) {
            // do nothing
          }
          // Reading back from the bean normalises the display; for example, surrounding spaces
          // vanish, or a refused change reverts.
          textField.setText(Beans.get(bean, propertyName));
        }
      }
    });
  }

  /**
   * validate returns null for acceptable text and otherwise a message; a non-null result blocks
   * the commit in focusLost.
   */
  public interface IFieldValidator {
    public String validate(String value);
  }

  /**
   * Flushes and commits any pending edits.  Editors provide the proper endpoint for edits (usually simple string values typed into
   * text fields), we simply hook that endpoint by listening for when the field loses focus (which is why all text field editors
   * must be added through the SwingBind binding methods)
   */
  public static void saveUnpersistedEdits() {
    Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    if (focusOwner != null) {
      for (FocusListener focusListener : focusOwner.getFocusListeners()) {
        if (focusListener instanceof SwingBindFocusAdapter) {
          // The synthetic event does not move focus and only runs the commit logic; a second call
          // finds the value unchanged and creates no action.
          focusListener.focusLost(new FocusEvent(focusOwner, FocusEvent.FOCUS_LOST));
        }
      }
    }
  }
}
