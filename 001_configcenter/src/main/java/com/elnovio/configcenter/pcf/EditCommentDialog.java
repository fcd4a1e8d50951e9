/*
 * An OK/Cancel dialog that edits an element's comment in a word-wrapping, scrollable
 * UndoableTextArea that is 5 rows by 80 columns. The caller reads the edited text with getComment.
 */
package com.elnovio.configcenter.pcf;

import com.elnovio.configcenter.view.AbstractOkCancelDialog;
import com.intellij.ui.components.JBScrollPane;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;

public class EditCommentDialog extends AbstractOkCancelDialog
{
  private String _comment;
  private JTextArea _textArea;

  public EditCommentDialog( String comment )
  {
    super( PCFBundle.message("EditCommentDialog.Edit_comment") );
    // createCenterPanel reads _comment to fill the text area, so it is stored before configUi
    // runs.
    _comment = comment;
    configUi();
  }

  protected JComponent createCenterPanel()
  {
    Box b = Box.createVerticalBox();

    JLabel label = new JLabel( PCFBundle.message("EditCommentDialog.Enter_the_comment_for_this_eleme") );
    label.setAlignmentX( 0f );
    b.add( label );
    b.add( Box.createVerticalStrut( 5 ) );

    _textArea = new UndoableTextArea( _comment, 5, 80 );
    _textArea.setWrapStyleWord( true );
    _textArea.setLineWrap( true );
    // Puts the caret after the existing text, so typing adds to the end of the comment.
    _textArea.setCaretPosition( _textArea.getText().length() );
    JBScrollPane scroll = new JBScrollPane( _textArea );
    scroll.setAlignmentX( 0f );
    b.add( scroll );

    return b;
  }

  public String getComment()
  {
    return _textArea.getText();
  }

}
