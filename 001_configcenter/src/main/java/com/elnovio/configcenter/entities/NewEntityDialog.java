/*
 * Hosts a modal dialog for creating a new entity, with a shared name field above a panel whose
 * contents depend on the chosen entity type. Each of the five type strings maps to its own
 * component. Choosing a type, or passing a fixed one, rebuilds the lower panel from that component
 * and packs the dialog. Pressing OK runs the current component's validate and refuses on error,
 * and createEntityNode then delegates to that same component.
 */
package com.elnovio.configcenter.entities;

import com.elnovio.commons.metadata.schema.dm2.EntityNodeBase;
import com.elnovio.configcenter.util.IdentifierTextField;
import com.elnovio.configcenter.util.MessageDisplay;
import com.elnovio.configcenter.view.AbstractOkCancelDialog;

import gw.lang.reflect.module.IModule;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NewEntityDialog extends AbstractOkCancelDialog {
  public static final String ENTITY_TYPE_ENTITY = "entity";
  public static final String ENTITY_TYPE_SUBTYPE = "subtype";
  public static final String ENTITY_TYPE_VIEW_ENTITY = "viewEntity";
  public static final String ENTITY_TYPE_NON_PERSISTENT_ENTITY = "nonPersistentEntity";
  public static final String ENTITY_TYPE_DELEGATE = "delegate";
  private final static String[] ENTITY_TYPES = { ENTITY_TYPE_ENTITY, ENTITY_TYPE_SUBTYPE, ENTITY_TYPE_VIEW_ENTITY, ENTITY_TYPE_NON_PERSISTENT_ENTITY, ENTITY_TYPE_DELEGATE };

  JLabel _nameLabel;
  public IdentifierTextField _nameField;
  JComboBox _typeCombo;
  private Box _entityBox;

  /**
   * When this is non-null, the type combo is never created and _typeCombo stays null; this value
   * picks the component instead.
   */
  private String _fixedEntityType;

  /**
   * Holds the width floor captured by setInitialSize. It is null until that has run, so
   * entityTypeChanged skips applying it before then.
   */
  private Dimension _minimumSize; 
  
  protected Map<String, AbstractNewEntityComponent> _newEntityComponentMap;
  
  public AbstractNewEntityComponent _newEntityComponent;

  public NewEntityDialog(Frame owner, IModule module) throws HeadlessException {
    this(owner, module, null);
  }

  public NewEntityDialog(Frame owner, IModule module, String fixedEntityType) throws HeadlessException{
    super(owner, EntityBundle.message("NewEntityDialog.New_Entity"), true);
    _fixedEntityType = fixedEntityType;
    // entityTypeChanged looks components up in this map, so all five are registered before
    // configUi() is called.
    _newEntityComponentMap = new HashMap<String, AbstractNewEntityComponent>();
    _newEntityComponentMap.put(ENTITY_TYPE_ENTITY, new NewEntityComponent(module, this));
    _newEntityComponentMap.put(ENTITY_TYPE_SUBTYPE, new NewSubtypeComponent(module, this));
    _newEntityComponentMap.put(ENTITY_TYPE_VIEW_ENTITY, new NewViewEntityComponent(module, this));
    _newEntityComponentMap.put(ENTITY_TYPE_NON_PERSISTENT_ENTITY, new NewNonPersistentEntityComponent(module, this));
    _newEntityComponentMap.put(ENTITY_TYPE_DELEGATE, new NewDelegateComponent(module, this));
    
    configUi();
  }

  public void createControls(Container container) {

    Box box = new Box(BoxLayout.PAGE_AXIS);

    _nameLabel = (new JLabel(EntityBundle.message("NewEntityDialog.Name")));
    _nameLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
    box.add(_nameLabel);
    _nameField = new IdentifierTextField();
    _nameField.setAlignmentX(Component.LEFT_ALIGNMENT);
    box.add(_nameField);

    if (_fixedEntityType == null) {
      JLabel label = new JLabel(EntityBundle.message("NewEntityDialog.Entity_Type"));
      label.setAlignmentX(Component.LEFT_ALIGNMENT);
      box.add(label);
      _typeCombo=new JComboBox(ENTITY_TYPES);
      _typeCombo.setAlignmentX(Component.LEFT_ALIGNMENT);
      // Swing sends a deselect and a select event for one change, so the lower panel is rebuilt
      // twice. Each rebuild clears the panel first, so the result is the same.
      _typeCombo.addItemListener(new ItemListener() {
        public void itemStateChanged( ItemEvent itemEvent ) {
          entityTypeChanged((String) _typeCombo.getSelectedItem());
        }
      });
      
      box.add(_typeCombo);
    }
    container.add(box, BorderLayout.NORTH);
    _entityBox = new Box(BoxLayout.PAGE_AXIS);
    container.add(_entityBox, BorderLayout.SOUTH);
    
    // Fills the lower panel once at build time, using the fixed type or else "entity", which is
    // also the combo's first item.
    entityTypeChanged(_fixedEntityType != null ? _fixedEntityType : ENTITY_TYPE_ENTITY);
  }

  protected JComponent createCenterPanel() {
    JPanel jPanel = new JPanel(new BorderLayout());
    createControls(jPanel);
    return jPanel;
  }

  /**
   * A type with no map entry leaves _newEntityComponent null and the lower panel empty, and
   * createEntityNode then returns null.
   */
  private void entityTypeChanged(String entityType) {
    _newEntityComponent = _newEntityComponentMap.get(entityType);
      if( _minimumSize != null ) {
        setMinimumSize(_minimumSize);
      }
      _entityBox.removeAll();
      if( _newEntityComponent != null ) {
        _newEntityComponent.createControls(_entityBox);
      }
      pack();
  }

  @Override
  protected void setInitialSize() {
    super.setInitialSize();
    // Forces a 400-pixel width. The stored minimum has its height zeroed, so later packs cannot
    // make the dialog narrower but may change its height freely.
    setSize( 400, getHeight() );
    _minimumSize = getSize();
    _minimumSize.height = 0; 
  }
  
  /**
   * Validation runs whatever bOk is. A non-null message is shown and false is returned without
   * reaching super.setOk.
   */
  public boolean setOk(boolean bOk) {
    if( _newEntityComponent != null ) {
      String errorStr = _newEntityComponent.validate();
      if(  errorStr != null ) {
        MessageDisplay.displayError( errorStr );
        return false;
      }
    }
    return super.setOk(bOk);
  }

  public EntityNodeBase createEntityNode() {
    if( _newEntityComponent != null ) {
      return _newEntityComponent.createEntityNode();
    }
    return null;
  }

}
