/*
 * Connects the rule tree of a RuleSetView to its rule editor and to a properties pane. When the
 * tree selection changes, it opens the newly selected node in the editor, or clears the editor
 * when a path is removed, with the view's module pushed on the Gosu type system for the length of
 * that work. As a properties owner, it reports the current selection and forwards module, project,
 * file, display name and edit-permission queries to the same view.
 */
package com.elnovio.configcenter.rules;

import com.elnovio.configcenter.property.IPropertiesOwner;
import com.elnovio.configcenter.property.PropertiesPane;
import com.elnovio.configcenter.util.undo.AtomicUndoManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IModule;

import java.util.Collections;
import java.util.List;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

class RuleTreeSelectionHandler implements TreeSelectionListener, IPropertiesOwner
{
  /**
   * The owning view, which holds the tree, the editor and the file identity; each query below is
   * forwarded to it.
   */
  private final RuleSetView _ruleSetView;

  public RuleTreeSelectionHandler( RuleSetView ruleSetView )
  {
    _ruleSetView = ruleSetView;
  }

  @Override
  public void valueChanged( TreeSelectionEvent e )
  {
    // Read once so that the same module instance is pushed and then popped.
    IModule module = _ruleSetView.getModule();

    TypeSystem.pushModule( module );
    // popModule sits in finally so the type-system module stack stays balanced even if
    // editRuleNode throws.
    try {
      // isAddedPath() reports on the lead path of the event; for a removal, such as a deselection,
      // null is passed to editRuleNode so the editor is emptied.
      if( e.isAddedPath() )
      {
        // The cast requires every tree node to be a RuleTreeNode; any other node type throws
        // ClassCastException here.
        RuleTreeNode selection = ( RuleTreeNode ) e.getPath().getLastPathComponent();
        if( selection != null )
        {
          _ruleSetView.editRuleNode( selection );
          // The view may have no editor, so the repaint is skipped in that case.
          if( _ruleSetView.getRuleEditor() != null ) {
            _ruleSetView.getRuleEditor().repaint();
          }
        }
      }
      else
      {
        _ruleSetView.editRuleNode( null );
      }
    }
    finally {
      TypeSystem.popModule( module );
    }
  }

  /**
   * Also opens the selected node in the editor as a side effect; returns an empty list when
   * nothing is selected or the last path component is not a RuleNode, otherwise a one-element list
   * built by makePropertyObj.
   */
  public List<?> getObjects()
  {
    List<?> retval = Collections.emptyList();
    TreePath path = _ruleSetView.getTree().getSelectionPath();
    if( path != null )
    {
      // Unlike valueChanged, a node of another type gives an empty result instead of a
      // ClassCastException.
      RuleNode selection = path.getLastPathComponent() instanceof RuleNode ? ( RuleNode ) path.getLastPathComponent() : null;
      if( selection != null )
      {
        _ruleSetView.editRuleNode( selection );
        if( _ruleSetView.getRuleEditor() != null ) {
          _ruleSetView.getRuleEditor().repaint();
        }
        retval = Collections.singletonList( makePropertyObj( selection ) );
      }
    }
    return retval;
  }

  public String getDisplayName()
  {
    return _ruleSetView.getDisplayName();
  }

  public void searchNext()
  {

  }

  public void startPropertyChange()
  {

  }

  public AtomicUndoManager getUndoManager()
  {
    throw new RuntimeException("Not implemented");
  }

  public boolean canEdit(IPropertyInfo pi)
  {
    return true;
  }

  public IModule getModule()
  {
    return _ruleSetView.getModule();
  }

  public Project getProject()
  {
    return _ruleSetView.getProject();
  }

  public VirtualFile getVirtualFile()
  {
    return _ruleSetView.getVirtualFile();
  }

  public boolean openForEdit()
  {
    // Edit permission for the properties pane is decided by the view's acceptEdit.
    return _ruleSetView.acceptEdit();
  }

  public List<PropertiesPane> getAdditionalPropertiesTabs()
  {
    return Collections.emptyList();
  }

  private Object makePropertyObj( RuleNode ruleNode ) {
    return null;
  }

}
