/*
 * Models the root of a rule tree, backed by a .grs file. It writes the two invoke entry points and
 * an optional RuleSetDescription annotation. It reads the description back and caches it, and
 * after parsing takes the rule type from the text after the first ':' in the file. getRoot returns
 * the node itself, which ends the root walks in RuleNode and RuleEditorUtil.
 */
package com.elnovio.configcenter.rules;

import com.elnovio.configcenter.util.StringLiteralDecoder;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.VirtualFile;

import gw.util.GosuEscapeUtil;

import org.apache.commons.lang.StringUtils;

public class RuleSetNode extends RuleTreeNode
{
  //--------------------------------------------------------------------------------------------------
  // Fields
  //
  String _ruleTypeName;
  String _ruleSetDescription;

  //--------------------------------------------------------------------------------------------------
  // Construction
  //
  public RuleSetNode( String strQualifiedClassName, VirtualFile ruleSetFile )
  {
    super( null, strQualifiedClassName, ruleSetFile );
  }


  //--------------------------------------------------------------------------------------------------
  // Methods
  //

  @Override
  protected void writeRuleNodeBody( StringBuilder file, String cond, String action )
  {
    // The one-argument invoke opens a new ExecutionSession and delegates to the two-argument one,
    // which calls _invoke with the rule name and type name.
    file.append( "  static function invoke(bean : ").append( _ruleTypeName ).append( ") : gw.rules.ExecutionSession {\n" );
    file.append( "    return invoke( new gw.rules.ExecutionSession(), bean )\n" );
    file.append( "  }\n\n" );

    file.append( "  static function invoke(exeSession : gw.rules.ExecutionSession, bean : ").append( _ruleTypeName ).append( ") : gw.rules.ExecutionSession {\n" );
    file.append( "    return _invoke( exeSession, bean, \"" ).append( getRuleName() ).append( "\", " ).append( getRuleTypeName() ).append( " )\n" );
    file.append( "  }\n" );
  }

  @Override
  protected void writeAdditionalAnnotations( StringBuilder file )
  {
    String desc = getRuleSetDescription();
    if( !StringUtils.isEmpty( desc ) )
    {
      // The text is escaped for a Gosu string literal; getRuleSetDescription decodes it when
      // reading.
      file.append( "@gw.rules.RuleSetDescription(\"" ).append( GosuEscapeUtil.escapeForGosuStringLiteral( desc ) ).append( "\")\n" );
    }
  }

  public String getRuleType()
  {
    return _ruleTypeName;
  }

  @Override
  public RuleSetNode getRoot()
  {
    return this;
  }

  public void setRuleTypeName( String ruleTypeName )
  {
    _ruleTypeName = ruleTypeName;
  }

  protected String getExtendsClause()
  {
    return " extends gw.rules.RuleSetBase";
  }

  protected boolean isInternal()
  {
    return false;
  }

  public boolean isLeaf()
  {
    return false;
  }


  /**
   * The value is cached after the first successful read. A missing or unterminated annotation
   * returns null, and the file is read again on the next call. The text between the opening quote
   * and the first closing pair is decoded as a Gosu literal, so an escaped \n becomes a real
   * newline.
   */
  public String getRuleSetDescription()
  {
    if( _ruleSetDescription != null )
    {
      return _ruleSetDescription;
    }
    _ruleSetDescription = null;

    // Read the description from the RuleSetDescription annotation in the rule set file
    String data = FileDocumentManager.getInstance().getDocument(getRuleFile()).getText();

    String strBegin = "@gw.rules.RuleSetDescription(\"";
    String strEnd = "\")";
    int i = data.indexOf( strBegin );
    if( i == -1 )
    {
      return null;
    }
    i += strBegin.length();
    int j = data.indexOf( strEnd, i );
    if( j == -1 )
    {
      return null;
    }
    _ruleSetDescription = data.substring( i, j );
    if( _ruleSetDescription != null )
    {
      StringBuilder out = new StringBuilder();
      StringLiteralDecoder.decodeGosuLiteral( "\"" + _ruleSetDescription + "\"", out );
      _ruleSetDescription = out.toString();
    }
    return _ruleSetDescription;
  }

  /**
   * Setting null clears the cache, so the next get reads the file again.
   */
  public void setRuleSetDescription( String ruleSetDescription )
  {
    _ruleSetDescription = ruleSetDescription;
  }

  @Override
  protected void processParsedClass( VirtualFile source )
  {
    // Resets the type, then takes the text from two characters after the first ':' in the document
    // up to the next ')'. Example: "invoke(bean : entity.Claim)" gives entity.Claim, with the skip
    // covering ": ". The type stays null if either character is missing.
    super.processParsedClass( source );
    _ruleTypeName = null;

    String data = FileDocumentManager.getInstance().getDocument(getRuleFile()).getText();

    String strBegin = ":";
    String strEnd = ")";
    int i = data.indexOf( strBegin );
    if(i == -1)
    {
      return;
    }
    int j = data.indexOf( strEnd, i );
    if(j == -1)
    {
      return;
    }
    _ruleTypeName =  data.substring( i + 2, j );
  }
}
