/*
 * Modal dialog that asks for a rule name, prefilled and preselected with the given text. The
 * caller shows it, which blocks, then reads isOk and getRuleName. The OK handler sets _bOk only
 * after the name passes its checks, and both buttons close and dispose the dialog.
 */
package com.elnovio.configcenter.rules;

import com.elnovio.configcenter.util.LimitedSizeDocumentFilter;
import com.elnovio.configcenter.util.MessageDisplay;
import com.elnovio.configcenter.util.StudioUtilities;

import gw.pl.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

public class NewRuleDialog extends JDialog
{
  private JTextField _textRuleName;
  /**
   * Stays false when the user cancels or closes the window; set to true only by a valid OK.
   */
  private boolean _bOk;

  public NewRuleDialog(Frame owner, String strRuleName, String titleKey) throws HeadlessException
  {
    super(owner, RulesBundle.message(titleKey), true);
    configUI(strRuleName);
    // Centered after configUI has fixed the size at 400 by 120, so the size is known when it is
    // placed.
    StudioUtilities.centerWindowInFrame(this, owner);
  }

  private void configUI(String strRuleName)
  {
    getContentPane().setLayout(new BorderLayout());
    createDetailPanel(strRuleName);
    createButtonPanel();
    setSize(400, 120);
  }

  private void createDetailPanel(String strRuleName)
  {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    GridBagConstraints constraints = new GridBagConstraints();

    int row = 0;

    JLabel labelId = new JLabel(RulesBundle.message("NewRuleDialog.Rule_name_"));
    _textRuleName = new JTextField(strRuleName);
    // Preselecting the initial name makes typing replace it.
    _textRuleName.selectAll();
    AbstractDocument doc = (AbstractDocument) _textRuleName.getDocument();
    // The filter is installed on the field's document with a limit of 60.
    doc.setDocumentFilter(new LimitedSizeDocumentFilter(60));
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.NONE;
    constraints.gridx = 0;
    constraints.gridy = row++;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.weightx = 0;
    constraints.weighty = 0;
    constraints.insets = new Insets(2, 2, 0, 0);
    panel.add(labelId, constraints);
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.gridx = 0;
    // Unlike in ChangeEntityDialog, row is not advanced here because this is the last row.
    constraints.gridy = row;
    constraints.gridwidth = GridBagConstraints.REMAINDER; //end row
    constraints.gridheight = 1;
    constraints.weightx = 1;
    constraints.weighty = 0;
    constraints.insets = new Insets(2, 2, 0, 0);
    panel.add(_textRuleName, constraints);

    getContentPane().add(panel, BorderLayout.CENTER);
  }

  private void createButtonPanel()
  {
    JButton okButton = new JButton(RulesBundle.message("NewRuleDialog.OK"));
    okButton.addActionListener(new ActionListener()
        { public void actionPerformed(ActionEvent e)
          {
            // An empty field leaves the dialog open with no message. Text that makeIdentifier
            // reduces to an empty string shows an error and also keeps the dialog open. The
            // identifier form is used only for this check: getRuleName returns the text as typed.
            String strLibraryId = _textRuleName.getText();
            if (strLibraryId == null || strLibraryId.length() == 0)
            {
              return;
            }
            strLibraryId = StringUtil.makeIdentifier(strLibraryId);
            if (strLibraryId.length() == 0)
            {
              MessageDisplay.displayError(RulesBundle.message("NewRuleDialog.Rule_sets_must_have_at_least_one"));
              return;
            }
            _bOk = true;
            close();
          }
        });
    JButton cancelButton = new JButton(RulesBundle.message("NewRuleDialog.Cancel"));
    cancelButton.addActionListener(new ActionListener()
        { public void actionPerformed(ActionEvent e)
          {
            close();
          }
        });
    // Enter in the field triggers OK, with the same validation.
    getRootPane().setDefaultButton(okButton);

    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
    buttons.add(okButton);
    buttons.add(cancelButton);
    getContentPane().add(buttons, BorderLayout.SOUTH);
  }

  public void close()
  {
    setVisible(false);
    dispose();
  }

  public boolean isOk()
  {
    return _bOk;
  }

  public String getRuleName()
  {
    // Read after close; disposing the dialog does not clear the field's text.
    return _textRuleName.getText();
  }
}
