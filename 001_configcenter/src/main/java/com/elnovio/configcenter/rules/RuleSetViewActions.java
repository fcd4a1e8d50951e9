/*
 * Holds the action id strings for creating a rule, renaming a rule and changing a rule set's root
 * entity.
 */
package com.elnovio.configcenter.rules;

public class RuleSetViewActions
{

  //--------------------------------------------------------------------------------------------------
  // Static Constants
  //
  public static final String NEW_RULE = "Rule.New";
  public static final String RENAME_RULE = "Rule.Rename";
  public static final String CHANGE_ROOT_ENTITY = "Rule.ChangeRootEntity";


}
