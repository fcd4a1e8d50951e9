/*
 * Shows one editor's validation errors in a list panel that mirrors a ValidationErrors instance
 * the panel owns. Controllers fill that instance through getValidationErrors; each clear or add
 * reaches stateChanged, which rebuilds the list model and shows the panel only while it holds
 * errors. Each row renders an error by its title, with its description as the tooltip. A
 * double-click passes the editor, acting as navigation handler, to the selected error's navigate
 * method.
 */
package com.elnovio.configcenter.metadata;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel under a metadata editor listing its validation errors. It is hidden while there are none;
 * double-clicking an error navigates the editor to it.
 */
public class ValidationErrorsComponent extends JPanel implements ChangeListener {
  private static final int VISIBLE_ROWS = 4;

  private final INodeNavigationHandler myNavigationHandler;
  /**
   * Owned by this panel and listened to from the constructor on, so every change made by a
   * controller reaches stateChanged.
   */
  private final ValidationErrors myValidationErrors = new ValidationErrors();
  private final DefaultListModel myListModel = new DefaultListModel();
  private final JList myList = new JList(myListModel);

  public ValidationErrorsComponent(MetadataEditorComponent editorComponent) {
    super(new BorderLayout());
    // The editor itself is the navigation target that errors are pointed to on double-click.
    myNavigationHandler = editorComponent;
    myList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    myList.setVisibleRowCount(VISIBLE_ROWS);
    myList.setCellRenderer(new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                    boolean cellHasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        ValidationError error = (ValidationError) value;
        label.setText(error.getPlainTextTitle());
        label.setToolTipText(error.getDescription());
        return label;
      }
    });
    myList.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        // A single click only selects the row; the second click of the same gesture navigates to
        // the error that is already selected.
        if (e.getClickCount() == 2) {
          Object selected = myList.getSelectedValue();
          if (selected instanceof ValidationError) {
            ((ValidationError) selected).navigate(myNavigationHandler);
          }
        }
      }
    });
    JScrollPane scrollPane = new JScrollPane(myList);
    scrollPane.setPreferredSize(new Dimension(100, 80));
    add(scrollPane, BorderLayout.CENTER);
    myValidationErrors.addChangeListener(this);
    // Starts hidden because the error set starts empty; stateChanged shows the panel once an error
    // arrives.
    setVisible(false);
  }

  public ValidationErrors getValidationErrors() {
    return myValidationErrors;
  }

  public void stateChanged(ChangeEvent e) {
    // The model is rebuilt from scratch on each change rather than patched, so it always matches
    // the current error list; revalidate lets the parent layout take back the space when the panel
    // hides.
    myListModel.clear();
    for (ValidationError error : myValidationErrors.getErrors()) {
      myListModel.addElement(error);
    }
    setVisible(!myListModel.isEmpty());
    revalidate();
    repaint();
  }
}
