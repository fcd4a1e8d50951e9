/*
 * Shows the libraries of InternalMavenRepo in a single-selection list under a filter field. Each
 * text change reruns updateList. updateList asks the repository for all libraries or for those
 * found by the filter text, refills the list model and selects the first entry. selectLibary
 * builds the dialog, shows it and reads the list's selection afterwards.
 */
package com.elnovio.configcenter.osgi.module.maven;

import com.elnovio.configcenter.osgi.module.OsgiModuleMessages;
import com.elnovio.configcenter.view.AbstractOkCancelDialog;
import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.sonatype.aether.artifact.Artifact;

/**
 * Lets the user pick one library of the project's internal Maven repository. Typing narrows the
 * list to the artifacts whose coordinates contain the text; a double click picks at once.
 */
public class SelectInternalMavenLibraryDialog extends AbstractOkCancelDialog {
  private final InternalMavenRepo _repo;
  /**
   * Shared by updateList and the JList; refilling it changes what the list shows without replacing
   * the model.
   */
  private final DefaultListModel _listModel = new DefaultListModel();
  private JList _list;
  private JTextField _filterField;

  private SelectInternalMavenLibraryDialog(Project project) {
    super(OsgiModuleMessages.message("SelectInternalMavenLibraryDialog.title"));
    _repo = InternalMavenRepo.getInstance(project);
    // updateList reads _filterField and _list, which createCenterPanel creates, so the UI must be
    // built before this call.
    configUi();
    updateList();
  }

  /**
   * The chosen library, or null when the dialog was cancelled or nothing was selected.
   */
  public static Artifact selectLibary(Project project) {
    SelectInternalMavenLibraryDialog dialog = new SelectInternalMavenLibraryDialog(project);
    dialog.setVisible(true);
    // The selection is read after setVisible returns. Because updateList preselects the first
    // entry, the selection is non-null whenever the list is not empty.
    return dialog.isOk() ? (Artifact) dialog._list.getSelectedValue() : null;
  }

  protected JComponent createCenterPanel() {
    _filterField = new JTextField();
    _filterField.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        updateList();
      }

      public void removeUpdate(DocumentEvent e) {
        updateList();
      }

      // Attribute changes leave the text as it is, so the list is not refreshed.
      public void changedUpdate(DocumentEvent e) {
      }
    });
    _list = new JList(_listModel);
    _list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    _list.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        // close runs only when setOk accepts. The selected-value check keeps a double click from
        // finishing with nothing chosen.
        if (e.getClickCount() == 2 && _list.getSelectedValue() != null && setOk(true)) {
          close();
        }
      }
    });
    JPanel top = new JPanel(new BorderLayout(0, 2));
    top.add(new JLabel(OsgiModuleMessages.message("SelectInternalMavenLibraryDialog.filter")), BorderLayout.NORTH);
    top.add(_filterField, BorderLayout.CENTER);
    JPanel panel = new JPanel(new BorderLayout(0, 6));
    panel.add(top, BorderLayout.NORTH);
    JScrollPane scrollPane = new JScrollPane(_list);
    scrollPane.setPreferredSize(new Dimension(450, 300));
    panel.add(scrollPane, BorderLayout.CENTER);
    return panel;
  }

  private void updateList() {
    String filter = _filterField.getText().trim();
    // Empty or blank filter text shows every library, because after trimming a text of spaces
    // counts as empty.
    List<Artifact> libraries = filter.length() == 0 ? _repo.getAllLibraries() : _repo.findLibrariesByName(filter);
    _listModel.clear();
    for (Artifact library : libraries) {
      _listModel.addElement(library);
    }
    if (!_listModel.isEmpty()) {
      // With no match the list has no selection, so selectLibary gives null.
      _list.setSelectedIndex(0);
    }
  }
}
