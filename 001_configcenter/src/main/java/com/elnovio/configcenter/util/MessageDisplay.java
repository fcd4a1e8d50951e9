package com.elnovio.configcenter.util;

import com.intellij.openapi.diagnostic.Logger;

import java.awt.Component;
import java.awt.KeyboardFocusManager;

import javax.swing.JOptionPane;

/**
 * Modal message boxes for errors, warnings and yes/no questions, shown over the active window.
 */
public class MessageDisplay {

  private static final Logger LOG = Logger.getInstance( MessageDisplay.class );
  private static final String ERROR_TITLE = "Error";
  private static final String WARNING_TITLE = "Warning";
  private static final String CONFIRMATION_TITLE = "Confirm";

  private MessageDisplay() {
  }

  public static void displayError( String message ) {
    JOptionPane.showMessageDialog( getParent(), message, ERROR_TITLE, JOptionPane.ERROR_MESSAGE );
  }

  /**
   * Shows the throwable's message (its class name when it has none) and logs it with its stack.
   */
  public static void displayError( Throwable t ) {
    LOG.warn( t );
    String message = t.getMessage();
    if( message == null || message.length() == 0 ) {
      message = t.getClass().getName();
    }
    displayError( message );
  }

  public static void displayWarning( String message ) {
    JOptionPane.showMessageDialog( getParent(), message, WARNING_TITLE, JOptionPane.WARNING_MESSAGE );
  }

  /**
   * Asks the question with the JOptionPane option type (e.g. YES_NO_OPTION) and returns the
   * JOptionPane answer (YES_OPTION, NO_OPTION, CANCEL_OPTION or CLOSED_OPTION).
   */
  public static int displayConfirmation( String message, int optionType ) {
    return JOptionPane.showConfirmDialog( getParent(), message, CONFIRMATION_TITLE, optionType,
                                          JOptionPane.QUESTION_MESSAGE );
  }

  private static Component getParent() {
    return KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
  }
}
