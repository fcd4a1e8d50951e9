/*
 * Contract for a node in the workflow resource tree. It joins the Swing TreeNode with a label,
 * editability and ordering, and adds parent wiring, lazily built children, refresh with listener
 * events, and opening an editor view. Implementations are sorted with compareTo.
 */
package com.elnovio.configcenter.workflow.view.resourcetrees;

import com.google.common.base.Predicate;
import com.elnovio.configcenter.view.IEditable;
import com.elnovio.configcenter.view.ILabel;
import com.elnovio.configcenter.view.IView;
import com.elnovio.configcenter.workflow.view.IResourceTreeListener;

import java.io.File;
import java.util.List;

import javax.swing.tree.TreeNode;

public interface IResourceTree extends ILabel, IEditable, Comparable<IResourceTree>, TreeNode
{
  /**
   * In the abstract base this also creates the listener list, so it must run before listeners are
   * added.
   */
  void initialize( IResourceTree parent );

  String getContentId();

  String getModule();

  List<? extends IResourceTree> getChildren();

  IResourceTree getParent();

  /**
   * True rebuilds the children and fires a children event; false fires only an attributes event.
   */
  void refresh( boolean bIncludeChildren );

  boolean isFolder();

  boolean isReadonly();

  boolean canCreateView();

  IView createView( Object uid );

  boolean isVisible();

  void addResourceTreeListener( IResourceTreeListener l );

  void removeResourceTreeListener( IResourceTreeListener l );

  List<File> getFiles();

  /**
   * @return the filter that determines which children are displayed.
   */
  Predicate<IResourceTree> getActiveFilter();

  String getToolTipText();

  boolean isDeprecated();
}
