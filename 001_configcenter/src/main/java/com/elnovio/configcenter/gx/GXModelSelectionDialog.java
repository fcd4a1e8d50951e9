/*
 * Shows a modal OK/Cancel dialog that lists a set of GX models and returns the one the user picks.
 * Each selection change runs checkOk, which enables OK only while a model is selected. Rows show a
 * model's short name in bold, followed by its package in grey italics.
 */
package com.elnovio.configcenter.gx;

import com.elnovio.commons.system.gx.GXModellerXMLModel;
import com.elnovio.configcenter.view.AbstractOkCancelDialog;
import com.intellij.ui.components.JBScrollPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.util.Set;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class GXModelSelectionDialog extends AbstractOkCancelDialog
{
  private Set<GXModellerXMLModel> _models;
  private JList _modelList;

  public GXModelSelectionDialog(Frame frmOwner, Set<GXModellerXMLModel> models)
  {
    super(frmOwner, GXBundle.message("GXModelSelectionDialog.SelectGXModel"),  true);
    _models = models;
    // _models must be set before the list is built in createCenterPanel, and _modelList exists
    // only once that has run.
    configUi();
    // On an empty list this selects nothing and fires no listener, so getGXModel returns null.
    _modelList.setSelectedIndex(0);
  }

  private void checkOk()
  {
    // Because selection is single, clearing the selection disables OK again.
    enableOkButton( getGXModel() != null );
  }

  public GXModellerXMLModel getGXModel()
  {
    // Returns null when no row is selected.
    return (GXModellerXMLModel) _modelList.getSelectedValue();
  }

  @Override
  protected JComponent createCenterPanel()
  {
    JPanel panel = new JPanel( new BorderLayout(10,10) );

    DefaultListModel modelListModel = new DefaultListModel();
    _modelList = new JList( modelListModel );

    for (GXModellerXMLModel model: _models )
    {
      modelListModel.addElement(model);
    }

    _modelList.getSelectionModel().addListSelectionListener( new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent e) {
        checkOk();
      }
    });

    ListCellRenderer renderer = new ListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        String qname;
        // A null value renders as ".", which splits into an empty package and an empty name. This
        // lets the row height be measured without a real model.
        if( value == null )
        {
          qname = ".";
        }
        else
        {
          GXModellerXMLModel model = (GXModellerXMLModel) value;
          qname = model.getName();
        }

        // The name is split at its last dot. For example, "a.b.Claim" shows Claim in bold with
        // "a.b" in grey. A name with no dot shows the bundle's default package name.
        int idx = qname.lastIndexOf('.');
        String packageName;
        String relativeName;
        if( idx < 0 )
        {
          packageName = GXBundle.message("GXModelSelectionDialog.DefaultPackageName");
          relativeName = qname;
        }
        else
        {
          packageName = qname.substring( 0, idx );
          relativeName = qname.substring( idx+1 );
        }
        String html = "<html><b>" + relativeName + "</b> <font color=\"7F7F7F\"><i> - " + packageName + "</i></font></html>";
        // Focus is passed as false, so no row draws a focus border.
        return new DefaultListCellRenderer().getListCellRendererComponent(list, html, index, isSelected, false);
      }
    };
    _modelList.setCellRenderer( renderer );
    // Fixed cell sizes spare the list from rendering every row just to measure it.
    _modelList.setFixedCellWidth( 600 );
    // row height taken from rendering a placeholder (null) entry
    _modelList.setFixedCellHeight( renderer.getListCellRendererComponent(_modelList, null, 0, false, false ).getPreferredSize().height );
    _modelList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    panel.add( new JLabel( GXBundle.message("GXModelSelectionDialog.SelectGXModel") ), BorderLayout.NORTH );
    panel.add( new JBScrollPane( _modelList ), BorderLayout.CENTER );
    return panel;
  }

}
