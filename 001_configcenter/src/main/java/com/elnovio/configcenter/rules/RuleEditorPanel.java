/*
 * Wraps a single RuleEditor in a BorderLayout panel, building it once at construction from the
 * view and rule tree. Focus restoration is passed straight through to that editor.
 */
package com.elnovio.configcenter.rules;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

class RuleEditorPanel extends JPanel
{
  //--------------------------------------------------------------------------------------------------
  // Instance variables
  //
  private RuleSetView _view;
  private RuleNode _ruleTree;
  private RuleEditor _ruleEditor;


  //--------------------------------------------------------------------------------------------------
  // Methods
  //
  RuleEditorPanel( RuleSetView view, RuleNode ruleTree )
  {
    super( new BorderLayout() );
    _view = view;
    _ruleTree = ruleTree;
    configUi();
  }

  RuleEditor getRuleEditor()
  {
    return _ruleEditor;
  }

  Component restoreFocusFromPrevious( Component saveFocusOwner )
  {
    return getRuleEditor().restoreFocusFromPrevious( saveFocusOwner );
  }

  private void configUi()
  {
    // With a null rule tree no editor is built, so getRuleEditor returns null and
    // restoreFocusFromPrevious must not be called on such a panel.
    if( _ruleTree == null )
    {
      return;
    }

    // The project comes from the view, so a panel built with a tree also needs a non-null view.
    _ruleEditor = new RuleEditor( _view, _ruleTree, _view.getProject() );
    _ruleEditor.setVisible( true );
    add( _ruleEditor, BorderLayout.CENTER );
  }
}
