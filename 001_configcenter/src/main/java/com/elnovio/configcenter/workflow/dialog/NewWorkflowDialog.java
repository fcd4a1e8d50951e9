/*
 * Offers a modal choice between defining a new workflow subtype entity and picking an existing
 * subtype of entity.Workflow. The first choice embeds the controls of a NewWorkflowEntityDialog,
 * and the second a type list built from every loaded entity type that passes isWorkflowEntitiy.
 * One change listener keeps the two radio buttons exclusive, enables only the active section and
 * sets the OK button's label. setOk validates whichever choice is active before closing, and
 * getEntityNode then returns the metadata node for that choice.
 */
package com.elnovio.configcenter.workflow.dialog;

import com.elnovio.commons.entity.type2.CarbonEntityTypeLoader;
import com.elnovio.commons.entity.type2.IEntityTypeInternal;
import com.elnovio.commons.metadata.schema.dm2.EntityNodeBase;
import com.elnovio.configcenter.StudioBundle;
import com.elnovio.configcenter.dialog.TypeSelectionPane;
import com.elnovio.configcenter.util.MessageDisplay;
import com.elnovio.configcenter.view.AbstractOkCancelDialog;
import com.elnovio.configcenter.workflow.WorkflowBundle;

import gw.entity.IEntityType;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IModule;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class NewWorkflowDialog extends AbstractOkCancelDialog {

  private TypeSelectionPane _typePane;
  private JRadioButton _newWorkflow;
  private JRadioButton _selectWorkflow;
  private NewWorkflowEntityDialog _newEntityDialog;

  private final IModule _module;

  private static final String ENTITY_WORKFLOW = "entity.Workflow";

  public NewWorkflowDialog(Frame owner, IModule module) throws HeadlessException {
    super(owner, WorkflowBundle.message("NewWorkflowDialog.New_Workflow"), true);
    _module = module;
    configUi();
  }

  /**
   * entity.Workflow itself counts only when allowWorkflowEntity is true. Otherwise the type must
   * be an IEntityTypeInternal declared as a "subtype", and its supertype chain must reach
   * entity.Workflow at any depth. For example, a subtype of a subtype of entity.Workflow matches.
   */
  protected static boolean isWorkflowEntitiy(IEntityType entityType, boolean allowWorkflowEntity) {
    if (allowWorkflowEntity && ENTITY_WORKFLOW.equals(entityType.getName())) {
      return true;
    }
    if (entityType instanceof IEntityTypeInternal) {
      EntityNodeBase entityNode = ((IEntityTypeInternal) entityType).getMetadataNode();
      if ("subtype".equals(entityNode.getDefaultElementName())) {
        for (IType supertype = entityType.getSupertype(); supertype != null; supertype = supertype.getSupertype()) {
          if (ENTITY_WORKFLOW.equals(supertype.getName())) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Passes false so that the list offers only subtypes, never entity.Workflow itself.
   */
  private Collection<? extends CharSequence> getWorkflowSubtypeEntityNames() {
    List<String> names = new ArrayList<String>();
    for (IEntityType entityType : ((CarbonEntityTypeLoader) TypeSystem.getTypeLoader(CarbonEntityTypeLoader.class)).getAllEntityTypes()) {
      if (isWorkflowEntitiy(entityType, false)) {
        names.add(entityType.getName());
      }
    }
    return names;
  }

  @Override
  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel(new BorderLayout());
    Box box = new Box(BoxLayout.PAGE_AXIS);

    Border border = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 20, 0, 0),
          BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
                    BorderFactory.createEmptyBorder(4, 4, 4, 4)));

    _newWorkflow = new JRadioButton(WorkflowBundle.message("NewWorkflowDialog.NewWorkflowSubtypeEntity"));
    _newWorkflow.setAlignmentX(JRadioButton.LEFT_ALIGNMENT);
    box.add(_newWorkflow);
    Box newBox = new Box(BoxLayout.PAGE_AXIS);
    newBox.setBorder(border);
    // Only the embedded dialog's controls are used, built into newBox. The dialog object stays in
    // a field so it can later validate its input and create the entity node.
    _newEntityDialog = new NewWorkflowEntityDialog((Frame) getOwner(), _module);
    _newEntityDialog.createControls(newBox);
    box.add(newBox);

    _selectWorkflow = new JRadioButton(WorkflowBundle.message("NewWorkflowDialog.NewWorkflowProcess"));
    _selectWorkflow.setAlignmentX(JRadioButton.LEFT_ALIGNMENT);
    box.add(_selectWorkflow);
    Box selectBox = new Box(BoxLayout.PAGE_AXIS);
    selectBox.setBorder(border);
    _typePane = new TypeSelectionPane(getWorkflowSubtypeEntityNames(), true) {
      @Override
      protected ListCellRenderer getListCellRenderer() {
        return new ListCellRenderer() {
          @Override
          public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            String qname = value.toString();
            int idx = qname.lastIndexOf('.');
            String relativeName;
            if (idx < 0) {
              relativeName = qname;
            } else {
              relativeName = qname.substring(idx + 1);
            }
            String html = "<html>" + relativeName + "</html>";
            return new DefaultListCellRenderer().getListCellRendererComponent(list, html,
                  index, isSelected, false);
          }
        };
      }
    };
    _typePane.setAlignmentX(JScrollPane.LEFT_ALIGNMENT);
    selectBox.add(_typePane);
    box.add(selectBox);

    // The listener detaches itself while it changes selection, because setSelected on the other
    // button would otherwise call back into it recursively. The finally block reattaches it even
    // if an update throws.
    ChangeListener radioChangeListener = new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        _newWorkflow.removeChangeListener(this);
        _selectWorkflow.removeChangeListener(this);
        try {
          if (e.getSource() == _newWorkflow) {
            _selectWorkflow.setSelected(!_newWorkflow.isSelected());
          } else if (e.getSource() == _selectWorkflow) {
            _newWorkflow.setSelected(!_selectWorkflow.isSelected());
          }
          boolean enabled = _newWorkflow.isSelected();
          _newEntityDialog.setEnabled(enabled);
          enabled = _selectWorkflow.isSelected();
          _typePane.setEnabled(enabled);
          updateOkButtonText();
        }
        finally {
          _newWorkflow.addChangeListener(this);
          _selectWorkflow.addChangeListener(this);
        }
      }
    };
    _newWorkflow.addChangeListener(radioChangeListener);
    _selectWorkflow.addChangeListener(radioChangeListener);

    // The button is selected after the listener is attached, so the initial state passes through
    // it: the new-entity controls are enabled, the type list is disabled and the OK label is set.
    _newWorkflow.setSelected(true);
    panel.add(box, BorderLayout.CENTER);

    return panel;
  }

  /**
   * _btnOk can still be null while the center panel is being built. createButtonPanel therefore
   * calls this again once the base class has created the button.
   */
  private void updateOkButtonText() {
    if (_btnOk != null) {
      String okTextKey = _newWorkflow.isSelected() ? StudioBundle.message("Button.Next") : StudioBundle.message("Button.OK");
      _btnOk.setText(okTextKey);
    }
  }


  @Override
  protected JComponent createButtonPanel() {
    JComponent result = super.createButtonPanel();
    updateOkButtonText();
    return result;
  }

  @Override
  protected void setInitialSize() {
    super.setInitialSize();
    setSize(400, getHeight());
  }

  @Override
  public boolean setOk(boolean bOk) {    
    if (isNewEntity()) {
      String message = _newEntityDialog.getValidationMessage();
      if (message != null) {
        MessageDisplay.displayError(message);
        return false;
      }
    } else {
      IType type = _typePane.getType();
      if (type == null) {
        MessageDisplay.displayError(WorkflowBundle.message("NewWorkflowDialog.Please_enter_a_name_or_select_an"));
        return false;
      }
    }

    return super.setOk(bOk);
  }

  public boolean isNewEntity() {
    return _newWorkflow.isSelected();
  }

  /**
   * For a new entity, a node is built on each call. For an existing type, the metadata node is
   * returned, or null when the selected type is not an IEntityTypeInternal.
   */
  public EntityNodeBase getEntityNode() {
    if (isNewEntity()) {
      return _newEntityDialog.createEntityNode();
    } else {
      IType type = _typePane.getType();
      if (type instanceof IEntityTypeInternal) {
        return ((IEntityTypeInternal) type).getMetadataNode();
      }
      return null;
    }
  }
}
