/*
 * A modal dialog for editing the foreign keys of a subtype node. Its center holds a list panel
 * driven by an anonymous model that reads and changes the node's FOREIGNKEYS child list directly.
 * Adding a row creates a child node in the subtype's namespace, removing a row deletes the child,
 * and committing writes each row's five widgets back as attributes. On OK, every row is committed,
 * then duplicate names and schema errors are checked before the base dialog accepts.
 */
package com.elnovio.configcenter.workflow.dialog;

import com.elnovio.commons.metadata.schema.dm2.EntityNodeBase;
import com.elnovio.commons.metadata.schema.dm2.ForeignKeyNode;
import com.elnovio.commons.metadata.schema.dm2.LinkNodeBase;
import com.elnovio.commons.metadata.schema.dm2.SubtypeNode;
import com.elnovio.configcenter.entities.EntitySelectionDialog;
import com.elnovio.configcenter.util.DesktopProperties;
import com.elnovio.configcenter.util.IdentifierTextField;
import com.elnovio.configcenter.util.MessageDisplay;
import com.elnovio.configcenter.view.AbstractOkCancelDialog;
import com.elnovio.configcenter.workflow.WorkflowBundle;
import com.elnovio.configcenter.workflow.view.panels.WorkflowFieldsPanel;
import com.elnovio.configcenter.workflow.view.panels.WorkflowListPanel;
import com.elnovio.configcenter.workflow.view.panels.WorkflowListPanelModel;
import com.elnovio.configcenter.workflow.view.panels.WorkflowTextField;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.ui.components.JBScrollPane;

import gw.lang.reflect.module.IModule;
import gw.plugin.ij.util.UIUtil;
import gw.xml.parser2.SchemaValidationResults;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.xml.namespace.QName;

import org.apache.commons.lang.StringUtils;

public class NewWorkflowFKDialog extends AbstractOkCancelDialog {

  private WorkflowFieldsPanel fieldsPanel;
  private WorkflowListPanel listPanel;
  /**
   * Assigned at the end of createFKsPanel and used by the list panel's add and remove overrides,
   * so rows can only be changed after that method has run.
   */
  private JBScrollPane scrollPane;
  /**
   * Cast from the constructor argument, so any EntityNodeBase that is not a SubtypeNode fails
   * there with a ClassCastException.
   */
  private SubtypeNode _subtypeNode;
  private IModule _module;

  /**
   * A horizontal box that keeps a reference to its entity text field, so commitChanges can read
   * the entity name back from column 1 of a row.
   */
  private static class EntityBox extends Box {
    private IdentifierTextField entityField;

    public EntityBox( int axis ) {
      super( axis );
    }

    public IdentifierTextField getEntityField() {
      return entityField;
    }

    public void setEntityField( IdentifierTextField entityField ) {
      this.entityField = entityField;
    }
  }

  public NewWorkflowFKDialog( Frame owner, IModule module, EntityNodeBase subtypeNode ) throws HeadlessException {
    super( owner, WorkflowBundle.message( "NewWorkflowDialog.New_Workflow" ), true );
    // The list model and the entity button read _module and _subtypeNode, so both are set before
    // configUi.
    this._module = module;
    _subtypeNode = (SubtypeNode) subtypeNode;
    configUi();
  }

  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel();
    panel.setLayout( new BorderLayout() );
    panel.setBorder( BorderFactory.createEmptyBorder( 6, 6, 6, 6 ));
    JBScrollPane scroller = new JBScrollPane( panel, JBScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JBScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
    scroller.getVerticalScrollBar().setBlockIncrement( 5 );
    scroller.getVerticalScrollBar().setAutoscrolls( true );
    scroller.getHorizontalScrollBar().setAutoscrolls( true );
    scroller.setBorder( BorderFactory.createEmptyBorder( 6, 6, 6, 6 ) );
    // Added without a constraint, so the foreign-key scroll pane fills the BorderLayout center of
    // the returned panel.
    panel.add(createFKsPanel());
    return panel;
  }

  protected JComponent createFKsPanel() {

    // Created before the model and list panel because resize and the final layout both use it.
    fieldsPanel = new WorkflowFieldsPanel(null, 1);
    fieldsPanel.setBorder(BorderFactory.createEmptyBorder());
    // Foreign keys
    WorkflowListPanelModel workflowListPanelModel = new WorkflowListPanelModel() {
      public boolean columnHeaderVisible() {
        return true;
      }

      public String[] getColumns() {
        return new String[]{
            WorkflowBundle.message("NewWorkflowsubtypeMetadataDialog.fkName"),
            WorkflowBundle.message("NewWorkflowsubtypeMetadataDialog.fkEntity"),
            WorkflowBundle.message("NewWorkflowsubtypeMetadataDialog.fkDesc"),
            WorkflowBundle.message("NewWorkflowsubtypeMetadataDialog.fkNullOk"),
            WorkflowBundle.message("NewWorkflowsubtypeMetadataDialog.Owner")
        };
      }

      public List getList() {
        // The live child list, so rows shown are exactly the node's current foreign keys.
        return _subtypeNode.getChildList(SubtypeNode.FOREIGNKEYS);
      }

      public Object newListElement() {
        final ForeignKeyNode fkNode = new ForeignKeyNode();
        // The child is attached as soon as a row is added, before any attributes are filled in;
        // commitChanges sets them later.
        _subtypeNode.addChild(fkNode);
        String nsUri = _subtypeNode.getQName().getNamespaceURI();
        // When the subtype has a non-empty namespace, the new node takes it and keeps its local
        // name; for example {urn:a}sub and a child {}fk become {urn:a}fk. When the namespace is
        // null or empty, the node's QName is left unchanged.
        if (nsUri != null && !"".equals(nsUri)) {
          QName qname = fkNode.getQName();
          if (!nsUri.equals(qname.getNamespaceURI())) {
            qname = new QName(nsUri, qname.getLocalPart());
            fkNode.setQName(qname);
          }
        }
        return fkNode;
      }

      public void removeListElement(int index) {
        // The index is a row position in the same FOREIGNKEYS list that getList returns.
        final ForeignKeyNode fk = (ForeignKeyNode) _subtypeNode.getChildList(SubtypeNode.FOREIGNKEYS).get(index);
        _subtypeNode.removeChildElement(fk);
      }

      // Returns five components in the same order as getColumns, and commitChanges reads them back
      // by that position.
      public JComponent[] buildFields(final Object rowData, final WorkflowListPanel panel) {
        final WorkflowTextField name = new WorkflowTextField();

        final EntityBox entityBox = new EntityBox( BoxLayout.LINE_AXIS );
        entityBox.setAlignmentX(LEFT_ALIGNMENT);
        final IdentifierTextField entity = new IdentifierTextField(true);
        entity.setAlignmentX(LEFT_ALIGNMENT);
        entityBox.add(entity);
        entityBox.setEntityField(entity);
        final JButton entityButton = new JButton("...");
        entityButton.setAlignmentX(RIGHT_ALIGNMENT);
        entityButton.addActionListener(new ActionListener() {
          // Opens an entity picker, and only an OK fills the entity field with the chosen name; a
          // cancel leaves the field unchanged.
          public void actionPerformed(ActionEvent e) {
            EntitySelectionDialog dlg = new EntitySelectionDialog(
                WorkflowBundle.message("NewWorkflowFKDialog.ForeignKeyEntity"),
                UIUtil.getFrame(null),
                _module,
                null );
            dlg.setVisible( true );
            if(dlg.isOk()) {
              entity.setText( dlg.getInputName() );
            }
          }
        });
        entityBox.add(entityButton);

        final JTextField description = new JTextField();
        final JCheckBox nullOk = new JCheckBox();
        final JCheckBox owner = new JCheckBox();
        panel.addLastFocusListener(name, name);
        panel.addLastFocusListener(entity, entity);
        panel.addLastFocusListener(description, description);
        return new JComponent[]{
            name, entityBox, description, nullOk, owner
        };
      }

      public void commitChanges(JComponent[] fields, Object rowData) {
        final ForeignKeyNode node = (ForeignKeyNode) rowData;
        // An empty name or entity is stored as null rather than an empty string, and the same
        // happens for a null value.
        node.setAttributeValue(ForeignKeyNode.NAME, getTextOrNullIfEmpty(((JTextField) fields[0]).getText()));
        node.setAttributeValue(ForeignKeyNode.FKENTITY, getTextOrNullIfEmpty(((EntityBox)fields[1]).getEntityField().getText()));
        // Only an exact JTextField is read directly, and an empty description is kept as an empty
        // string. Any other class, including a JTextField subclass, is treated as a DataProvider
        // whose editor's document text is used.
        node.setAttributeValue(ForeignKeyNode.DESC, (fields[2].getClass() == JTextField.class)?((JTextField)fields[2]).getText():((Editor)PlatformDataKeys.EDITOR.getData(((DataProvider) fields[2])))
            .getDocument().getText());
        // Check boxes are stored as the strings "true" or "false".
        node.setAttributeValue(ForeignKeyNode.NULLOK, Boolean.toString(((JCheckBox) fields[3]).isSelected()));
        node.setAttributeValue(ForeignKeyNode.OWNER, Boolean.toString(((JCheckBox) fields[4]).isSelected()));
      }

      private String getTextOrNullIfEmpty(final String value) {
        if (StringUtils.isEmpty(value)) {
          return null;
        }
        else {
          return value;
        }

      }


      public WorkflowListPanel getListPanel() {
        return listPanel;
      }

      public int getMinRows() {
        // A minimum of zero means every foreign key may be removed.
        return 0;
      }
    };
    // End of fk's.
    listPanel = new WorkflowListPanel(null, workflowListPanelModel) {
      protected JButton createAddButton() {
        JButton btn = super.createAddButton();
        btn.setToolTipText(WorkflowBundle.message("NewWorkflowsubtypeMetadataDialog.AddButtonTooltip"));
        return btn;
      }

      protected JButton createRemoveButton() {
        JButton btn = super.createRemoveButton();
        btn.setToolTipText(WorkflowBundle.message("NewWorkflowsubtypeMetadataDialog.RemoveButtonTooltip"));
        return btn;
      }

      @Override
      public void removeRow( int i ) {
        super.removeRow( i );
        // After the base removal, the fields panel shrinks before the repaint, and adding a row
        // mirrors this with a grow.
        resize(true);
        scrollPane.repaint();
      }

      @Override
      public void addRow() {
        super.addRow();
        resize(false);
        scrollPane.repaint();
      }

      // When jj is true the fields panel loses 15 pixels of height, and when false it gains 15.
      // For example, a height of 200 becomes 185 after a remove and 215 after an add.
      private void resize(boolean jj) {
        Dimension d;
        d = scrollPane.getSize();
        d.setSize(d.getWidth(), jj?(d.getHeight()-30):(d.getHeight()+30));
        d = fieldsPanel.getSize();
        d.setSize(d.getWidth(), jj?(d.getHeight()-15):(d.getHeight()+15));
        fieldsPanel.setSize(d);
      }
    };

    fieldsPanel.addWorkflowField(null, listPanel.buildToolsPanel(), false, false, 1, 0 );
    fieldsPanel.addWorkflowField(null, listPanel, true, true, 1, 0 );
    // Wrapping happens only after both rows are added, and this assignment is what the row add and
    // remove overrides repaint.
    scrollPane = fieldsPanel.wrapInScrollPane();
    scrollPane.setBorder(BorderFactory.createTitledBorder(
        BorderFactory.createMatteBorder(1, 1, 1, 1, DesktopProperties.CONTROL_SHADOW.get()),
        WorkflowBundle.message("NewWorkflowsubtypeMetadataDialog.ForeignKeys")));
    return scrollPane;
  }

  protected void setInitialSize() {
    this.setSize( 600, 350 );
  }

  public List getList() {
    return _subtypeNode.getChildList( SubtypeNode.FOREIGNKEYS );
  }

  /**
   * Walks the rows in order and stops at the first problem, using a map from each name to its
   * first row index.
   */
  private boolean verifyFKs() {
    HashMap<String, Integer>fkNameToRow = new HashMap<String, Integer>();
    for (int i = 0; i < getList().size(); i++) {
      final ForeignKeyNode node = (ForeignKeyNode) getList().get(i);
      String fkName = (String) node.getAttributeValue(LinkNodeBase.NAME);
      final Integer otherIndex = fkNameToRow.get(fkName);
      // Row numbers in the message are 1-based. For example, rows 0 and 2 both named "a" report 3
      // and 1. Empty names were stored as null, which HashMap accepts as a key, so two unnamed
      // rows also count as duplicates.
      if (otherIndex!=null) {
        MessageDisplay.displayError( WorkflowBundle.message( "NewWorkflowsubtypeMetadataDialog.DuplicateForeignKeyName", Integer.toString(i + 1),Integer.toString(otherIndex+1)));
        return false;
      }
      fkNameToRow.put(fkName,i);
      // The duplicate check for a row runs before its schema check, so a duplicate is reported
      // even when the row also lacks required fields.
      final SchemaValidationResults results = node.validateSchema();
      if (results.hasErrors()) {
        MessageDisplay.displayError(WorkflowBundle.message("NewWorkflowsubtypeMetadataDialog.ForeignKeyRequiredFields",
            Integer.toString(i + 1)));
        return false;
      }
    }
    return true;
  }

  public boolean setOk(boolean bOk) {
    // Widgets are committed first so verification sees what is on screen, and this happens even
    // when bOk is false. If verification fails, the short-circuit skips super.setOk and false is
    // returned.
    listPanel.commitChanges();
    return verifyFKs() && super.setOk(bOk);
  }
}
