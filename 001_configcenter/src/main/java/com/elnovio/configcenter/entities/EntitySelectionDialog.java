/*
 * Modal dialog that lists entity types of one module and returns the chosen entity's name.
 * filterEntityTypeNames collects type names from the entity type loader with the module pushed,
 * keeping only those that checkEntity accepts. The center panel shows them in a type-selection
 * pane, rendering each by its last name segment. getInputName converts the selected type back into
 * an entity name.
 */
package com.elnovio.configcenter.entities;

import com.elnovio.commons.entity.type2.CarbonEntityTypeLoader;
import com.elnovio.commons.entity.type2.IEntityTypeInternal;
import com.elnovio.commons.metadata.schema.dm2.EntityNodeBase;
import com.elnovio.configcenter.dialog.TypeSelectionPane;
import com.elnovio.configcenter.view.AbstractOkCancelDialog;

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

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public class EntitySelectionDialog extends AbstractOkCancelDialog {
  /**
   * Assigned in createCenterPanel and read by getInputName.
   */
  TypeSelectionPane _typePane;
  private final IModule _module;
  private final String _acceptElementName;

  public EntitySelectionDialog(String title, Frame owner, IModule module, String acceptElementName) throws HeadlessException {
    super(owner, title, true);
    _module = module;
    _acceptElementName = acceptElementName;
    // configUi() runs after both fields are set, so anything it builds can use the module and the
    // element-name filter.
    configUi();
  }

  /**
   * Accepts only internal entity types that have a metadata node. A null _acceptElementName
   * accepts every such node; otherwise the node's element name must match it exactly.
   */
  protected boolean checkEntity(IEntityType entity) {
    if (entity instanceof IEntityTypeInternal) {
      EntityNodeBase entityNode = ((IEntityTypeInternal) entity).getMetadataNode();
      if (entityNode != null && (_acceptElementName == null || _acceptElementName.equals(entityNode.getElementName()))) {
        return true;
      }
    }

    return false;
  }

  protected Collection<? extends CharSequence> filterEntityTypeNames() {
    List<String> entityNames = new ArrayList<String>();
    // The module is pushed so the type loader lookup uses that module, and the finally block pops
    // it even if the scan fails.
    TypeSystem.pushModule(_module);
    try {
      CarbonEntityTypeLoader typeLoader = TypeSystem.getTypeLoader(CarbonEntityTypeLoader.class);
      for (IEntityType entity : typeLoader.getAllEntityTypes()) {
        if (checkEntity(entity)) {
          entityNames.add(entity.getName());
        }
      }
    }
    finally {
      TypeSystem.popModule(_module);
    }
    return entityNames;
  }

  @Override
  protected JComponent createCenterPanel()
  {
    JPanel panel = new JPanel( new BorderLayout() );
    _typePane = new TypeSelectionPane(filterEntityTypeNames(), true) {
      @Override
      protected ListCellRenderer getListCellRenderer() {
        return new ListCellRenderer() {

          @Override
          public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus)
          {
            // Shows only the text after the last dot: "entity.Claim" renders as "Claim", and a
            // name with no dot is shown whole.
            String qname = value.toString();
            String relativeName;
            int idx = qname.lastIndexOf('.');
            if (idx < 0) {
              relativeName = qname;
            } else {
              relativeName = qname.substring(idx+1);
            }

            String html = "<html>" + relativeName + "</html>";
            // cellHasFocus is passed as false, so no focus border is drawn on any cell.
            return new DefaultListCellRenderer().getListCellRendererComponent(list, html, index, isSelected, false);
          }
        };
      }
    };
    panel.add(_typePane, BorderLayout.CENTER );

    return panel;
  }

  @Override
  protected void setInitialSize() {
    super.setInitialSize();
    // Keeps the height from the base class but fixes the width at 400 pixels.
    setSize(400, getHeight());
  }

  /**
   * Returns null when nothing is selected, otherwise the entity name derived from the selected
   * type's full name.
   */
  public String getInputName()
  {
    IType type = _typePane.getType();
    if (type != null) {
      String s = type.getName();
      if (s != null) {
        s = com.elnovio.commons.entity.type.EntityUtil.getEntityName(s);
      }
      return s;
    } else {
      return null;
    }
  }
}
