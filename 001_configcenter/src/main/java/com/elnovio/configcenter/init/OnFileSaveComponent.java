/*
 * Project component that hooks IntelliJ's Save All action so that editors with their own save
 * logic take part. The listener is registered with the application-wide ActionManager in
 * initComponent and removed in disposeComponent. Before any action runs, the listener ignores
 * everything except SaveAllAction. It then calls explicitSave on each open editor implementing
 * IExplicitSavable, ahead of the platform's own save.
 */
package com.elnovio.configcenter.init;

import com.elnovio.configcenter.editor.IExplicitSavable;
import com.intellij.ide.actions.SaveAllAction;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.ex.AnActionListener;
import com.intellij.openapi.components.AbstractProjectComponent;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.impl.TestEditorManagerImpl;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public class OnFileSaveComponent extends AbstractProjectComponent
{

  protected OnFileSaveComponent( Project project )
  {
    super( project );
  }


  @Override
  public void initComponent()
  {
    ActionManager.getInstance().addAnActionListener( saveActionListener );
  }

  @Override
  public void disposeComponent()
  {
    ActionManager.getInstance().removeAnActionListener( saveActionListener );
  }

  @NotNull
  public String getComponentName ()
  {
    return "GW Studio On-Save component";
  }

  /**
   * Created with the component, so it exists before initComponent. Removal in disposeComponent
   * works because this same instance is passed to both calls.
   */
  private AnActionListener saveActionListener = new AnActionListener.Adapter()
  {
    public void beforeActionPerformed( AnAction action, DataContext dataContext, AnActionEvent event )
    {
      // The listener fires before every action in the IDE, so all other actions return here at
      // once.
      if( !( action instanceof SaveAllAction ) )
      {
        return;
      }

      FileEditorManager fileEditorManager = FileEditorManager.getInstance( myProject );
      // We do not search open documents in the test mode
      if( fileEditorManager instanceof TestEditorManagerImpl )
      {
        return;
      }

      // getAllEditors covers the editors of all open files, not only the selected one.
      for( FileEditor fileEditor : fileEditorManager.getAllEditors() )
      {
        // Perform any additional save handling on the editor
        if( fileEditor instanceof IExplicitSavable ) {
          ((IExplicitSavable)fileEditor).explicitSave();
        }
      }
    }
  };

}
