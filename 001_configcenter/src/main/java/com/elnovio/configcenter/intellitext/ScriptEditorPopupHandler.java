package com.elnovio.configcenter.intellitext;

import java.awt.Component;

/**
 * Context menu handler for an IntelliTextField: the menu opens over the field's text component
 * with the caret kept where it is.
 */
public class ScriptEditorPopupHandler extends PopupHandler<IntelliTextField> {

  public ScriptEditorPopupHandler( IntelliTextField editor, IContextMenuHandler<IntelliTextField> contextMenuHandler ) {
    super( editor, contextMenuHandler );
  }

  @Override
  protected void handleRightClick( int x, int y, Component component ) {
    _owner.getEditor().requestFocusInWindow();
    super.handleRightClick( x, y, component );
  }
}
