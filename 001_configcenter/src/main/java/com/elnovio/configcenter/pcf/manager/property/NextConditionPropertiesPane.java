/*
 * Child-list pane, titled Next Conditions and using the wizard icon, whose panels edit the
 * next-condition children declared by WizardStepBaseNode.
 */
package com.elnovio.configcenter.pcf.manager.property;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.pl.web.schema.current.WizardStepBaseNode;

import java.util.Arrays;

import javax.swing.Icon;

public class NextConditionPropertiesPane extends DefaultPCFChildrenPropertiesPane {
  private static NextConditionPropertiesPane _instance;

  /**
   * Lazily creates the shared instance, re-checking null inside a class-level lock.
   */
  public static NextConditionPropertiesPane getInstance() {
    if (_instance == null) {
      synchronized (NextConditionPropertiesPane.class) {
        if (_instance == null) {
          _instance = new NextConditionPropertiesPane();
        }
      }
    }

    return _instance;
  }

  public Icon getIcon(int iTypeFlags) {
    return StudioIcons.WIZARD;
  }

  public NextConditionPropertiesPane() {
    super(PCFBundle.message("NextConditionPropertiesPane.Next_Conditions"), Arrays.asList(WizardStepBaseNode.NEXT_CONDITIONS));
  }
}
