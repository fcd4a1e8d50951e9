/*
 * Tree node for a trigger branch of a step, shown with a lightning icon and opening a trigger
 * view. Its display name comes from the trigger typelist in the current locale, with the raw
 * trigger id used when no type key matches.
 */
package com.elnovio.configcenter.workflow.view.resourcetrees;

import com.elnovio.commons.metadata.MetadataDependencies;
import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.view.IView;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.configcenter.workflow.view.iviews.WorkflowTriggerView;
import com.elnovio.pl.system.workflow.config.TriggerNode;

import gw.entity.TypeKey;
import gw.pl.workflow.typekey.WorkflowTriggerKey;

import javax.swing.Icon;

public class WorkflowTriggerResourceTree extends WorkflowBranchResourceTree {
  /**
   * A typed copy of the branch passed to the superclass, so getDisplayName can read the id without
   * a cast.
   */
  private TriggerNode _trigger;

  public WorkflowTriggerResourceTree(WorkflowProcessController controller, TriggerNode trigger) {
    super(controller, trigger);
    _trigger = trigger;
  }

  public Icon getIcon(int iTypeFlags) {
    return StudioIcons.WORKFLOWICON_PATH_LIGHTNING;
  }

  public IView createView(Object uid) {
    return new WorkflowTriggerView(getController().getStudioEditor(),
        getController(), (TriggerNode) getBranch(), this);
  }

  @Override
  public String getDisplayName() {
    // Looks up the trigger's id among the trigger type keys.
    TypeKey trigger = WorkflowTriggerKey.TYPE.get().getTypeKey(_trigger.getId());
    if ( trigger != null ) {
      return trigger.getDisplayName(MetadataDependencies.getCurrentLocaleProvider().getCurrentLocale());
    } else {
      return _trigger.getId();
    }
  }
}
