/*
 * Folder that groups the workflow processes of one workflow subtype, named by the subtype's
 * localized display name. To build its children, it asks the workflow resource controller for
 * every workflow in this tree's module. It keeps only those whose subtype attribute matches the
 * subtype code, and wraps each match in a process leaf tree.
 */
package com.elnovio.configcenter.workflow.view.resourcetrees;

import com.elnovio.commons.metadata.MetadataDependencies;
import com.elnovio.commons.typelist.SubtypeKey;
import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;
import com.elnovio.pl.system.workflow.resource.WorkflowResourceController;

import gw.pl.workflow.typekey.Workflow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;

public class WorkflowTypeResourceTree extends AbstractWorkflowResourceTree {

  /**
   * Declared as SubtypeKey, though the constructor only accepts a Workflow key.
   */
  private SubtypeKey subType;

  /**
   * A container for the workflows of a given subtype
   */
  public WorkflowTypeResourceTree(Workflow subType) {
    this.subType = subType;
  }

  public SubtypeKey getWorkflowType() {
    return subType;
  }

  public String getDisplayName() {
    return subType.getDisplayName(MetadataDependencies.getCurrentLocaleProvider().getCurrentLocale());
  }

  public String getPathName() {
    return getDisplayName();
  }


  public Icon getIcon(int iTypeFlags) {
    return StudioIcons.WORKFLOW_FOLDER;
  }

  public boolean isFolder() {
    return true;
  }

  protected AbstractWorkflowResourceTree[] buildChildTrees() {
    Collection<WorkflowNode> processes = WorkflowResourceController.instance().getWorkflowsForModule(getModule());
    List<WorkflowProcessLeafResourceTree> result = new ArrayList<WorkflowProcessLeafResourceTree>();
    for (WorkflowNode process : processes) {
      // The match ignores case, so a code of "Foo" selects a process whose subtype is "foo"; a
      // missing attribute gives null, which never matches, so that process is left out.
      if (subType.getCode().equalsIgnoreCase((String) process.getAttributeValue(WorkflowNode.SUBTYPE))) {
        WorkflowProcessLeafResourceTree workflowProcessTree = new WorkflowProcessLeafResourceTree(process);
        result.add(workflowProcessTree);
      }
    }
    // Children keep the order of the controller's collection, and an empty array results when no
    // process matches.
    return result.toArray(new WorkflowProcessLeafResourceTree[result.size()]);
  }

  public WorkflowResource getWorkflowResource() {
    // The folder has no workflow resource of its own, so null is returned.
    return null;
  }

}
