/*
 * Base node of the rule tree, loaded from rule source files and able to write them back. Its file
 * constructor reads the rule name and disabled flag from the file's annotations, then builds child
 * RuleNodes from a sibling "<name>_dir" directory in the order listed in its order.txt. Only a
 * node with no parent keeps a full type name; each other node keeps a relative name and builds its
 * full name through its parents, so a node that is moved or renamed changes the names of its whole
 * subtree. getSource turns a node back into class source text, and subclasses supply the extends
 * clause, body, extra annotations and internal flag.
 */
package com.elnovio.configcenter.rules;

import com.elnovio.commons.util.CloneUtil;
import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.command.undo.UndoManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.impl.local.LocalFileSystemImpl;

import gw.pl.util.StringUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public abstract class RuleTreeNode implements MutableTreeNode, Serializable, Cloneable
{

  private String _ruleName;
  private boolean _ruleDisabled;
  private RuleTreeNode _parent;
  private String _fqn;
  /**
   * Name relative to the parent, e.g. "CheckName" for a node whose full name is
   * "rules.Validation_dir.CheckName".
   */
  private String _relativeName;  //TypeName without the rule-set part
  private List<RuleNode> _children;
  /**
   * Transient because a VirtualFile is not serializable; writeObject and readObject carry it as a
   * path instead.
   */
  private transient VirtualFile ruleFile;

  public VirtualFile getRuleFile()
  {
    return ruleFile;
  }

  /**
   * Makes a detached node with no file and no children; its full name is known only once a parent
   * is set.
   */
  public RuleTreeNode( String relTypeName, String ruleName )
  {
    _relativeName = relTypeName;
    _ruleName = ruleName;
    _children = new ArrayList<RuleNode>();
  }

  public RuleTreeNode( RuleTreeNode parent, String strQualifiedClassName, VirtualFile vFile )
  {
    // The file must be assigned before processParsedClass runs, because that method reads the text
    // through getRuleFile rather than through its argument.
    ruleFile = vFile;
    _parent = parent;
    if( parent != null )
    {
      // Removes the parent's full name plus "_dir."; for "rules.Validation_dir.CheckName" under
      // "rules.Validation" it skips 16 + 5 = 21 characters, leaving "CheckName".
      _relativeName = strQualifiedClassName.substring( parent.getQualifiedClassName().length() + "_dir.".length() );
    }
    else
    {
      _fqn = strQualifiedClassName;
    }

    if( vFile != null )
    {
      processParsedClass( vFile );
      parseChildren( vFile );
    }
    else
    {
      _children = new ArrayList<RuleNode>();
    }
  }

  private void parseChildren( VirtualFile vFile )
  {
    _children = new ArrayList<RuleNode>();

    // Child rules live in a directory beside this file named after it plus "_dir", e.g.
    // Validation.gr has its children in Validation_dir.
    VirtualFile category = vFile.getParent();
    String ruleDirName = vFile.getNameWithoutExtension() + "_dir";
    VirtualFile ruleDir = category.findChild(ruleDirName);
    if (ruleDir != null && ruleDir.exists() && ruleDir.isDirectory())
    {
      VirtualFile orderFile = ruleDir.findChild("order.txt");
      if (orderFile != null && orderFile.exists())
      {
        final Document orderDocument = FileDocumentManager.getInstance().getDocument(orderFile);
        // order.txt lists one child rule name per line, with Unix or Windows line endings, and
        // sets the child order.
        String[] ruleNames = orderDocument.getText().split("\n|(\r\n)");

        for (String ruleName : ruleNames)
        {
          VirtualFile rule = ruleDir.findChild(ruleName + ".gr");
          // Names in order.txt with no matching .gr file are skipped, and .gr files not listed
          // there are never loaded.
          if (rule != null && rule.exists())
          {
            _children.add( new RuleNode( this, getQualifiedClassName() + "_dir." + ruleName, rule ) );
          }
        }
      }
    }
  }

  public String getSource( String uses, String cond, String action )
  {
    StringBuilder file = new StringBuilder();

    // The last dot splits package from class: "rules.Validation_dir.CheckName" gives package
    // "rules.Validation_dir" and class "CheckName". The name must contain a dot.
    int dot = getQualifiedClassName().lastIndexOf( '.' );
    String pkg = getQualifiedClassName().substring( 0, dot );
    String className = getQualifiedClassName().substring( dot + 1 );

    file.append( "package " ).append( pkg ).append( "\n" );

    if( this instanceof RuleNode)
    {
      // The uses text is written only for RuleNode and must then be non-null; an empty string adds
      // nothing.
      if (!uses.isEmpty())
      {
        file.append( uses.trim() ).append("\n");
      }
    }

    file.append("\n");
    if( _ruleDisabled )
    {
      file.append( "@gw.rules.RuleDisabled\n" );
    }

    file.append( "@gw.rules.RuleName(\"" ).append( _ruleName ).append( "\")\n" );

    writeAdditionalAnnotations( file );

    if( isInternal() )
    {
      file.append( "internal " );
    }

    file.append( "class " ).append( className ).append( getExtendsClause() ).append( " {\n" );

    writeRuleNodeBody( file, cond, action );

    file.append( "}\n" );

    return file.toString();
  }

  protected abstract String getExtendsClause();

  public String getRuleTypeName()
  {
    int dot = getQualifiedClassName().lastIndexOf( '.' );
    String className = getQualifiedClassName().substring( dot + 1 );

    return className;
  }

  protected abstract boolean isInternal();

  protected abstract void writeRuleNodeBody( StringBuilder file, String cond, String action );

  protected abstract void writeAdditionalAnnotations( StringBuilder file );

  protected void processParsedClass( VirtualFile source )
  {
    // Resets both values, so a file without a RuleName annotation leaves the name null and the
    // rule marked disabled.
    _ruleName = null;
    // Disabled by default
    _ruleDisabled = true;

    // Assume every rule has a doc
    String data = FileDocumentManager.getInstance().getDocument(getRuleFile()).getText();

    String begin = "@gw.rules.RuleName(\"";
    String end = "\")";

    int i = data.indexOf( begin );
    if( i == -1 )
    {
      return;
    }
    i += begin.length();
    // The closing quote and parenthesis are searched from the start of the text, not from after
    // the opening marker.
    int j = data.indexOf( end );

    _ruleName = data.substring( i, j );

    // Any occurrence of the disabled annotation anywhere in the text counts as disabled.
    if( !data.contains( "@gw.rules.RuleDisabled" ) )
    {
      // Not disabled if there isn't a tag
      _ruleDisabled = false;
    }
  }

  public String getRuleName()
  {
    return _ruleName;
  }

  public void setRuleName( String ruleName )
  {
    _ruleName = ruleName;
    // Renaming also replaces the relative name with an identifier form of the new name, which
    // changes this node's full name and those of its children.
    _relativeName = StringUtil.makeIdentifier( ruleName );
  }

  public boolean isRuleDisabled()
  {
    return _ruleDisabled;
  }

  public void setRuleDisabled( boolean ruleDisabled, boolean reportUndo )
  {
    // Nothing changes, neither the flag nor the file, unless an edit of the root's file is
    // accepted.
    if( RuleEditorUtil.acceptEdit( getRoot().getRuleFile() ) )
    {
      _ruleDisabled = ruleDisabled;
      String disabled = "@gw.rules.RuleDisabled\n";

      String data = FileDocumentManager.getInstance().getDocument(getRuleFile()).getText();
      String newRule;
      if (ruleDisabled)
      {
        // Add it in
        // Tucking it in right before the RuleName annotation, which should be there
        int i = data.indexOf( "@gw.rules.RuleName" );
        // The disabled annotation is inserted right before the RuleName annotation, which must be
        // present.
        newRule = data.substring(0, i) + disabled + data.substring(i);
      }
      else
      {
        // Get it out
        int i = data.indexOf(disabled);
        int len = disabled.length();
        // Removal expects the exact annotation text followed by a newline to be in the file.
        newRule = data.substring(0, i) + data.substring(i + len);
      }

      StudioUtilities.setVirtualFileText(getRuleSetView().getStudioEditor(), getRuleFile(), newRule);

      if (reportUndo )
      {
        // The undoable action is recorded against the root file's document and the default
        // project, as one named command.
        CommandProcessor.getInstance().executeCommand(
          new Runnable()
          {
            public void run()
            {
              Document document = FileDocumentManager.getInstance().getDocument(getRoot().getRuleFile());

              RuleChangeCommand action = new RuleChangeCommand(document, getQualifiedClassName());
              UndoManager.getInstance(StudioUtilities.getDefaultProject()).undoableActionPerformed(action);
            }
          }, "Activate/Deactivate Rule", new Object() );
      }
    }
  }

  public RuleSetView getRuleSetView()
  {
    // Returns the view of the first open IJRuleEditor on the root's file, or null when none is
    // open.
    Project project = ProjectUtil.guessProjectForFile(ruleFile);
    FileEditor[] editors = FileEditorManagerImpl.getInstance(project).getEditors(getRoot().getRuleFile());
    for (FileEditor editor : editors) {
      if (editor instanceof IJRuleEditor)
      {
        return (RuleSetView) ((IJRuleEditor) editor).getView();
      }
    }
    return null;
  }

  public boolean edit()
  {
    return RuleEditorUtil.acceptEdit( getRuleFile() );
  }

  public void delete(String module)
  {
    RuleEditorUtil.delete( this, getQualifiedClassName(), module );
  }

  public void insert( MutableTreeNode child, int index )
  {
    assert( child instanceof RuleTreeNode );
    // The child is cast to RuleNode, so only rule nodes can be inserted, and its parent pointer is
    // set to this node.
    _children.add( index, (RuleNode)child );
    child.setParent( this );
  }

  public void remove( int index )
  {
    // Removing by index also clears the child's parent pointer.
    RuleNode child = _children.remove( index );
    child.setParent( null );
  }

  public void remove( MutableTreeNode node )
  {
    _children.remove( node );
  }

  public void setUserObject( Object object )
  {
    // no-op
  }

  public void removeFromParent()
  {
    assert( _parent != null );
    _parent.remove(this);
  }

  public void setParent( MutableTreeNode newParent )
  {
    _parent = (RuleTreeNode)newParent;
  }

  public RuleNode getChildAt( int childIndex )
  {
    return _children.get( childIndex );
  }

  public int getChildCount()
  {
    return _children.size();
  }

  public RuleTreeNode getParent()
  {
    return _parent;
  }

  public int getIndex( TreeNode node )
  {
    return _children.indexOf( node );
  }

  public boolean getAllowsChildren()
  {
    return true;
  }

  public boolean isLeaf()
  {
    return _children.isEmpty();
  }

  public Enumeration children()
  {
    return Collections.enumeration( _children );
  }

  public List<RuleNode> getChildren()
  {
    return _children;
  }

  public String getQualifiedClassName()
  {
    RuleTreeNode parent = getParent();
    if( parent != null )
    {
      return parent.getQualifiedClassName() + "_dir." + _relativeName;
    }
    else
    {
      return _fqn;
    }
  }

  public String getRelativeClassName()
  {
    RuleTreeNode parent = getParent();
    if( parent != null )
    {
      return _relativeName;
    }
    else
    {
      // For a node with no parent the result keeps the leading dot, e.g. "rules.Validation" gives
      // ".Validation".
      return _fqn.substring( _fqn.lastIndexOf( "." ) );
    }
  }

  public Object clone()
  {
    return CloneUtil.clone( this );
  }

  public boolean isAncestryDisabled()
  {
    // True when this node or any ancestor is disabled.
    return isRuleDisabled() || (getParent() != null && getParent().isAncestryDisabled());
  }

  public RuleTreeNode getRuleByQualifiedName( String ruleName )
  {
    // Depth-first search in pre-order, returning the first node whose full name matches, or null.
    if( getQualifiedClassName().equals( ruleName ) )
    {
      return this;
    }

    for( RuleNode child : _children )
    {
      RuleTreeNode rtn = child.getRuleByQualifiedName( ruleName );
      if( rtn != null )
      {
        return rtn;
      }
    }

    return null;
  }

  @Override
  public String toString()
  {
    return getRuleName();
  }

  public RuleTreeNode findRuleByType( String strRuleIntrinsicType )
  {
    if( getQualifiedClassName().equals( strRuleIntrinsicType ) )
    {
      return this;
    }

    for( RuleNode child : _children )
    {
      RuleTreeNode rtn = child.findRuleByType( strRuleIntrinsicType );
      if( rtn != null )
      {
        return rtn;
      }
    }

    return null;
  }

  public abstract String getRuleType();

  public void setRelativeName( String relativeName )
  {
    _relativeName = relativeName;
  }

  public RuleSetNode getRoot()
  {
    // Delegates up the parent chain, so the answer comes from the topmost node's getRoot; this
    // base version returns null for a node with no parent.
    if( getParent() != null )
    {
      return getParent().getRoot();
    }
    else
    {
      return null;
    }
  }

  public void setRuleFile( VirtualFile file )
  {
    ruleFile = file;
  }

  private void writeObject(ObjectOutputStream oos) throws IOException
  {
    oos.defaultWriteObject();

    // The rule file must be set when serializing, since its path is written right after the
    // default fields.
    oos.writeObject( ruleFile.getPath() );
  }

  private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException
  {
    ois.defaultReadObject();

    String path = (String) ois.readObject();

    // The file is looked up again by path on the local file system and is null if nothing exists
    // there any more.
    ruleFile = LocalFileSystemImpl.getInstance().findFileByPath( path );
  }

}
