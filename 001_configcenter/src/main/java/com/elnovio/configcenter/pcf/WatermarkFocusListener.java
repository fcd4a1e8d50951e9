package com.elnovio.configcenter.pcf;

import com.intellij.ui.Gray;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.text.JTextComponent;

/**
 * Simple focus listener that listens for focus changes
 * and will mark a text field according to its state.
 */
public class WatermarkFocusListener implements FocusListener {
  /**
   * This exact Color instance marks the field as showing the watermark. Setting it as a real
   * foreground would make focusGained clear the text.
   */
  public static final Color SEARCH_WATERMARK_COLOR = Gray._127;

  private JTextComponent _watermarkField;
  private String         _watermarkText;
  private Color          _normalForeground;

  public WatermarkFocusListener(String watermarkText, JTextComponent watermarkField) {
    _watermarkText = watermarkText;
    _watermarkField = watermarkField;
    _normalForeground = _watermarkField.getForeground();
    _watermarkField.setText(_watermarkText);
    _watermarkField.setForeground(SEARCH_WATERMARK_COLOR);
  }

  /**
   * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
   */
  @Override
  public void focusGained(FocusEvent e) {
    // Compared by reference, so only this instance counts as the watermark state.
    if (_watermarkField.getForeground() == SEARCH_WATERMARK_COLOR) {
      _watermarkField.setText("");
      _watermarkField.setForeground(_normalForeground);
    }
    // Set the "selection" to the entire text.  This makes it easier
    // to select an existing filter and enter new text.
    _watermarkField.setSelectionStart(0);
    // Covers the whole remaining text: empty after the watermark is cleared, or the filter the
    // user typed earlier.
    _watermarkField.setSelectionEnd(_watermarkField.getText().length());
  }

  /**
   * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
   */
  @Override
  public void focusLost(FocusEvent e) {
    // Only an empty field gets the watermark back; typed text stays on focus loss.
    if (_watermarkField.getText().length() == 0)
    {
      _watermarkField.setForeground(SEARCH_WATERMARK_COLOR);
      _watermarkField.setText(_watermarkText);
    }
  }

}
