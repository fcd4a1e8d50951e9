/*
 * Abstract Swing cell that holds one property's editing widget and handles keyboard moves between
 * cells. keyPressed turns Tab, Enter and the arrow keys into moves to the next or previous editor,
 * and the page keys into scrolling of the enclosing JBScrollPane, unless the editor claims those
 * keys itself. Moves go through DefaultPropertiesEditorPanel when that is the container and
 * through AWT focus traversal otherwise. The container given to setContainer also decides whether
 * edits such as the clear action may run. The static saveUnpersistedEdits flushes pending input by
 * sending a synthetic focus-lost event.
 */
package com.elnovio.configcenter.property;

import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.openapi.ui.TypingTarget;
import com.intellij.ui.components.JBScrollPane;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

public abstract class PropertyCellEditor extends JPanel implements KeyListener, ActionListener {

   private IPropertyEditorContainer _propertyEditorContainer;

   public PropertyCellEditor() {
   }

   public abstract IPropertyEditor getEditor();

   /**
    * Passes focus on to the next component in the focus cycle instead of taking it here.
    */
   public void requestFocus() {
      transferFocus();
   }

   private IPropertyEditorContainer getEditGatekeeper() {
      return _propertyEditorContainer;
   }

   public void keyTyped(KeyEvent keyEvent) {
   } // not used

   /**
    * Navigation keys are handled only for single-line editors that don't consume Enter; the
    * space-bar check at the end applies to every editor.
    */
   public void keyPressed(KeyEvent keyEvent) {
      if (getEditor().isSingleLine() && !getEditor().consumesEnter()) {
         // Tab always moves, Enter moves only when the cell is not multi-line, and with Alt held
         // neither key is handled. Shift reverses direction, so Shift+Tab and Shift+Enter go to
         // the previous editor.
         if ((keyEvent.getKeyChar() == '\t' || !isMultiLine() && keyEvent.getKeyChar() == '\n') && !keyEvent.isAltDown()) {
            keyEvent.consume();
            if (keyEvent.isShiftDown()) {
               focusPrevEditor();
            } else {
               focusNextEditor();
            }
         }

         if (!getEditor().consumesUpDownArrows()) {
            // Down moves to the next editor, or opens the editor when Alt is held; Up always moves
            // to the previous editor.
            if (keyEvent.getKeyCode() == KeyEvent.VK_DOWN) {
               keyEvent.consume();
               if (keyEvent.isAltDown()) {
                  getEditor().open();
               } else {
                  focusNextEditor();
               }
            } else if (keyEvent.getKeyCode() == KeyEvent.VK_UP) {
               keyEvent.consume();
               focusPrevEditor();
            }

            if (keyEvent.getKeyCode() == KeyEvent.VK_PAGE_UP) {
               Component scroll;
               // Walks up the parent chain to the nearest JBScrollPane. If none is found the key
               // is ignored, and page keys are never consumed.
               for (scroll = getParent(); scroll != null && !(scroll instanceof JBScrollPane); scroll = scroll.getParent()) {
                  // Do nothing
               }
               if (scroll != null) {
                  JScrollBar scrollBar = ((JBScrollPane) scroll).getVerticalScrollBar();
                  if (scrollBar != null) {
                     // Scrolls up by one block, clamped at the minimum. With value 30, block
                     // increment 100 and minimum 0, max(0, -70) gives 0.
                     scrollBar.setValue(Math.max(scrollBar.getMinimum(), scrollBar.getValue() - scrollBar.getBlockIncrement()));
                  }
               }
            } else if (keyEvent.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
               Component scroll;
               for (scroll = getParent(); scroll != null && !(scroll instanceof JBScrollPane); scroll = scroll.getParent()) {
                  // Do nothing
               }
               if (scroll != null) {
                  JScrollBar scrollBar = ((JBScrollPane) scroll).getVerticalScrollBar();
                  if (scrollBar != null) {
                     // Scrolls down by one block, clamped at the scroll bar's maximum.
                     scrollBar.setValue(Math.min(scrollBar.getMaximum(), scrollBar.getValue() + scrollBar.getBlockIncrement()));
                  }
               }
            }
         }
      }

      // Space opens the editor unless the editor handles the space bar itself.
      if (!getEditor().consumesSpacebar() && keyEvent.getKeyCode() == KeyEvent.VK_SPACE) {
         keyEvent.consume();
         getEditor().open();
      }
   }

   /**
    * Inside a DefaultPropertiesEditorPanel, that panel chooses the next editor; any other
    * container, or none, falls back to AWT focus traversal.
    */
   private void focusNextEditor() {
      if (_propertyEditorContainer instanceof DefaultPropertiesEditorPanel) {
         ((DefaultPropertiesEditorPanel) _propertyEditorContainer).selectNextEditor(getEditor());
      } else {
         KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
      }
   }

   private void focusPrevEditor() {
      if (_propertyEditorContainer instanceof DefaultPropertiesEditorPanel) {
         ((DefaultPropertiesEditorPanel) _propertyEditorContainer).selectPrevEditor(getEditor());
      } else {
         KeyboardFocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent();
      }
   }

   /**
    * @return True if the editor is multi-line
    */
   protected boolean isMultiLine() {
      // Single-line by default, so Enter moves to the next editor; subclasses that return true
      // keep Enter for themselves.
      return false;
   }

   public void keyReleased(KeyEvent keyEvent) {
   } // not used

   public abstract void addFocusListenerToEditor(FocusListener focusListener);

   public abstract JComponent getEditorComponent();

   public void actionPerformed(ActionEvent actionEvent) {
      // Handles only the "clear" command. The value is cleared only when the container allows
      // editing, and focus then goes back to the active view's component.
      if ("clear".equals(actionEvent.getActionCommand())) {
         if (openForEdit()) {
            getEditor().clearValue();
            StudioUtilities.getActiveView().getComponent().requestFocus();
         }
      }
   }

   /**
    * Without a container, editing is refused.
    */
   protected boolean openForEdit() {
      if (getEditGatekeeper() == null) {
         return false;
      }
      return getEditGatekeeper().openForEdit();
   }

   // Setters

   public void setContainer(IPropertyEditorContainer propertyEditorContainer) {
      _propertyEditorContainer = propertyEditorContainer;
   }

   // Statics

   /**
    * Cause any unsaved edits to be persisted to the underlying property. This is done by sending
    * a focus-lost event to the focus listeners of the current focus owner.
    */
   public static void saveUnpersistedEdits() {
      // Works on whatever component has keyboard focus, which need not be a property cell; when
      // nothing has focus, nothing happens.
      Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
      if (focusOwner != null) {
         for (FocusListener focusListener : focusOwner.getFocusListeners()) {
            // If the focus owner is a TypingTarget, every one of its focus listeners gets the
            // event; otherwise only listeners that are PropertyCellEditor instances do.
            if (focusListener instanceof PropertyCellEditor || focusOwner instanceof TypingTarget) {
               // The synthetic FOCUS_LOST goes straight to the listener, and focus itself does not
               // move.
               focusListener.focusLost(new FocusEvent(focusOwner, FocusEvent.FOCUS_LOST));
            }
         }
      }
   }

   public abstract void setReadOnly(boolean b);
}
