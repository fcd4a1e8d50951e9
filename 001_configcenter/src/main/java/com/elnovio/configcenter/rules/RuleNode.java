/*
 * Models one rule in a rule set tree. Its condition and action parameter names and its rule type
 * are either given (with names derived from the type) or parsed from the doCondition and doAction
 * signatures in its file. writeRuleNodeBody writes those functions back with bodies wrapped in
 * START_STR and END_STR, which RuleEditorUtil later slices out. Editing a rule first requires its
 * root rule set to allow editing.
 */
package com.elnovio.configcenter.rules;

import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.VirtualFile;

import org.apache.commons.lang.StringUtils;

public class RuleNode extends RuleTreeNode
{
  //--------------------------------------------------------------------------------------------------
  // Fields
  //
  private String _conditionSymbolName;
  private String _actionSymbolName;
  private String _ruleTypeName; // fqn
  /**
   * getCondition reads between the first marker pair and getAction between the last, so no body
   * may contain these strings.
   */
  public static final String START_STR = "/*start00rule*/";
  public static final String END_STR = "/*end00rule*/";

    //--------------------------------------------------------------------------------------------------
  // Construction
  //


  public RuleNode(String relTypeName, String ruleName, String ruleTypeName )
  {
    super(relTypeName, ruleName);
    _ruleTypeName = ruleTypeName;
    // Both symbol names default to the uncapitalized simple type name: entity.Claim gives claim.
    _conditionSymbolName = _actionSymbolName = StringUtils.uncapitalize( ruleTypeName.substring( ruleTypeName.lastIndexOf( "." ) + 1 ) );
  }

  public RuleNode( RuleTreeNode parent, String strQualifiedClassName, VirtualFile vFile)
  {
    super( parent, strQualifiedClassName, vFile );
    setRuleTypeAndSymbolName(vFile);
  }
  /**
   * Reads the document of getRuleFile(). The condition name lies between "function doCondition("
   * and the next ':', the action name likewise after doAction, and the type runs from that ':' to
   * the next ','. "function doAction(claim : entity.Claim, actions" gives claim and entity.Claim.
   */
  private void setRuleTypeAndSymbolName( VirtualFile file ) {

    String strDoCond = "function doCondition(";
    String strDoAction = "function doAction(";

    String data = FileDocumentManager.getInstance().getDocument(getRuleFile()).getText();

    int i = data.indexOf( strDoCond );
    i += strDoCond.length();
    int j = data.indexOf( ":", i );
    _conditionSymbolName = data.substring( i, j ).trim();

    i = data.indexOf( strDoAction );
    i += strDoAction.length();
    j = data.indexOf( ":", i );
    _actionSymbolName = data.substring( i, j ).trim();

    i = j + 1; // : precedes the rule type
    j = data.indexOf( ",", i );
    _ruleTypeName = data.substring( i, j ).trim();
  }

  /**
   * Name Claim sets the type to entity.Claim and both symbols to claim.
   */
  public void updateRuleTypeAndSymbolName( String name )
  {
    _ruleTypeName = "entity." + name;
    _conditionSymbolName = _actionSymbolName = StringUtils.uncapitalize( name );
  }



  //----------------------------------------------------------------------------------------------------------
  // Methods
  //
  protected String getExtendsClause()
  {
    return "";
  }

  /**
   * Block editing of this node if the ruleset file is not editable.
   */
  @Override public boolean edit()
  {
    // A rule with no parent is its own root and skips the rule set check.
    RuleTreeNode ruleSet = this;
    while( ruleSet.getParent() != null )
    {
      ruleSet = ruleSet.getParent();
    }

    if( ruleSet != this )
    {
      boolean rtn = ruleSet.edit();
      if( !rtn )
      {
        return false;
      }
    }
    return super.edit();
  }

  public String getRuleType()
  {
    return _ruleTypeName;
  }

  public String getRuleTypeName() {
    return _ruleTypeName;
  }

  protected boolean isInternal()
  {
    return true;
  }

  /**
   * Signatures use "name : Type" followed by ')' or ',', the same shape setRuleTypeAndSymbolName
   * parses back. Both bodies are trimmed and placed between markers on their own lines.
   */
  @Override
  protected void writeRuleNodeBody( StringBuilder file, String cond, String action  )
  {
    file.append( "  static function doCondition(" ).append( _conditionSymbolName ).append( " : ").append(_ruleTypeName).append( ") : boolean {\n" );
    file.append( RuleNode.START_STR ).append( "\n" ).append(cond.trim()).append("\n").append(RuleNode.END_STR).append("\n}\n\n");
    file.append("  static function doAction(").append( _actionSymbolName ).append(" : ").append(_ruleTypeName).append(", actions : gw.rules.Action) {");
    file.append( "\n" ).append( RuleNode.START_STR ).append( "\n" ).append( action.trim() ).append( " \n" ).append(RuleNode.END_STR).append("\n");
    file.append( "  }\n" );
  }

  @Override
  protected void writeAdditionalAnnotations( StringBuilder file )
  {
    // no additional annotations
  }

  /**
   * Returns true when ruleTree is this node itself, because the walk starts at ruleTree.
   */
  public boolean isAncestorOf( RuleTreeNode ruleTree )
  {
    for( RuleTreeNode node = ruleTree; node != null; node = node.getParent() )
    {
      if( node == this )
      {
        return true;
      }
    }
    return false;
  }

  public void setRuleType( String ruleTypeName )
  {
    _ruleTypeName = ruleTypeName;
  }

  public String getConditionSymbolName()
  {
    return _conditionSymbolName;
  }

  public String getActionSymbolName()
  {
    return _actionSymbolName;
  }

}
