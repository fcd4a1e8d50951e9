/*
 * Action in the PCF builder that replaces the selected element with an element of another type.
 * update enables it only when an element is selected, its parent is not a PCFNode, and the
 * rendering kit lists at least one valid replacement. actionPerformed shows
 * PCFChangeElementTypeDialog and, if confirmed, asks the builder to convert the node to the chosen
 * config manager's type.
 */
package com.elnovio.configcenter.pcf.actions;

import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.PCFChangeElementTypeDialog;
import com.elnovio.configcenter.pcf.manager.StudioPCFConfigManager;
import com.elnovio.configcenter.pcf.manager.StudioPCFRenderingKit;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.elnovio.pl.web.schema.current.PCFNode;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import gw.internal.ext.org.apache.commons.collections.CollectionUtils;
import gw.plugin.ij.util.UIUtil;

public class PCFChangeElementTypeAction extends AnAction
{
  /**
   * Supplies the current selection and carries out the type change.
   */
  private PCFBuilder pcfBuilder;

  public PCFChangeElementTypeAction( PCFBuilder pcfBuilder )
  {
    super( PCFBundle.message( "PCFBuilder.Change_element_type___" ) );
    this.pcfBuilder = pcfBuilder;
  }

  public void update( AnActionEvent e )
  {
    boolean isEnabled = false;
    final XMLNodePanel selection = pcfBuilder.getSelectedNodePanel();
    if( selection != null )
    {
      final AbstractPCFXMLNode node = selection.getNode();
      isEnabled = !(node.getParent() instanceof PCFNode) &&
                  !CollectionUtils.isEmpty( StudioPCFRenderingKit.instance().getValidReplacements( node ) );
    }
    e.getPresentation().setEnabled( isEnabled );
  }

  public void actionPerformed( AnActionEvent e )
  {
    final XMLNodePanel selection = pcfBuilder.getSelectedNodePanel();
    if( selection != null )
    {
      final AbstractPCFXMLNode node = selection.getNode();
      final PCFChangeElementTypeDialog dialog = new PCFChangeElementTypeDialog( UIUtil.getFrame( e.getProject() ), node );
      dialog.setVisible( true );
      // actionPerformed does not recheck the conditions from update; it relies on the action being
      // disabled when they fail.
      if( dialog.isOk() )
      {
        StudioPCFConfigManager targetConfigManager = dialog.getSelectedConfigManager();
        pcfBuilder.changeNodeType( node, targetConfigManager );
      }
    }
  }
}
