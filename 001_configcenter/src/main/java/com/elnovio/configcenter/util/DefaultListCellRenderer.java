/*
 * Renders list cells with the standard Swing look (selection colours and focus border) and then
 * replaces the text and icon with the ones the LabelProvider gives for the value.
 */
package com.elnovio.configcenter.util;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JList;

/**
 * List cell renderer whose text and icon come from a LabelProvider.
 */
public class DefaultListCellRenderer extends javax.swing.DefaultListCellRenderer {

  public interface LabelProvider {
    Icon getIcon( Object o );

    /**
     * Receives the selection state, so a provider can word a selected row differently.
     */
    String getText( Object o, boolean selected );
  }

  private final LabelProvider _labelProvider;

  public DefaultListCellRenderer( LabelProvider labelProvider ) {
    _labelProvider = labelProvider;
  }

  @Override
  public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected,
                                                 boolean cellHasFocus ) {
    super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );
    // For a null value the provider is not asked, and the cell keeps what the superclass set.
    if( value != null ) {
      setText( _labelProvider.getText( value, isSelected ) );
      setIcon( _labelProvider.getIcon( value ) );
    }
    return this;
  }
}
