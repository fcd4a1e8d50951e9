package com.elnovio.configcenter.workflow;

import com.elnovio.commons.metadata.MetadataDependencies;
import com.elnovio.commons.metadata.i18n.config.GWLocale;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.pl.system.workflow.config.StepLocalizationNode;
import com.elnovio.pl.system.workflow.config.StepNode;

/**
 * Static helpers only, so the class is never instantiated.
 */
public class StepUtil {

  private StepUtil() {
  }

  /**
   * Gets a human readable name for a step.
   *
   * @param step the step for which the name is needed.
   * @return the name or the step ID if no name exists.
   */
  public static String getDisplayName(StepNode step) {
    GWLocale locale = MetadataDependencies.getCurrentLocaleProvider()
            .getCurrentLocale();
    // Walks from the current locale up through its parents, and the first locale that has a
    // localization wins. If no locale in the chain has one, the step ID is used.
    while (locale != null) {
      StepLocalizationNode localizationNode = step.getLocalization(
              locale.getCode());
      if (localizationNode != null) {
        return localizationNode.getName();
      }
      locale = locale.getParent();
    }

    return step.getId();
  }

  /**
   * Gets a human readable name for a step.
   *
   * @param controller a controller to get the step information from.
   * @param stepId     the step ID for which the name is needed.
   * @return the name or the step ID if no name exists.
   */
  public static String getDisplayName(WorkflowProcessController controller,
          String stepId) {
    StepNode step = controller.getWorkflowProcess().getStep(stepId);
    // An unknown step ID is returned unchanged as its own display name.
    if (step != null) {
      return getDisplayName(step);
    }

    return stepId;
  }
}
