/*
 * Provides a dialog skeleton with an OK and Cancel button row under a panel the subclass supplies.
 * A subclass builds the UI by calling configUi, which takes content from createCenterPanel and
 * createButtonPanel, sizes the dialog and centers it on its owner. The close box, Escape, OK and
 * Cancel all lead to close, which disposes the dialog through Disposer. OK records its result
 * through setOk and Cancel consults onCancel, and either hook can return false to keep the dialog
 * open; isOk reports the recorded choice afterwards.
 */
package com.elnovio.configcenter.view;

import com.elnovio.configcenter.StudioBundle;
import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

import gw.plugin.ij.util.UIUtil;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public abstract class AbstractOkCancelDialog extends JDialog implements Disposable
{
  /**
   * Written only through setOk, so unless OK was pressed it stays false after Escape, Cancel or
   * the close box.
   */
  private boolean _bOk;
  protected JButton _btnOk;

  /**
   * Constructor taking a dialog caption param
   */
  public AbstractOkCancelDialog(String strCaption) {
    super(UIUtil.getFrame(null), strCaption, true);
    init();
  }

  public AbstractOkCancelDialog(Frame owner, String title, boolean modal)
  {
    super(owner, title, modal);
    init();
  }

  public AbstractOkCancelDialog(Dialog owner, String title, boolean modal)
  {
    super(owner, title, modal);
    init();
  }

  private void init()
  {
    // Closing the window does nothing by itself; the listener below sends it through close, so
    // disposal always goes through Disposer.
    setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e)
      {
        close();
      }
    });
  }


  /**
   * Factory method.
   */
  protected abstract JComponent createCenterPanel();

  protected void close()
  {
    // Disposer.dispose calls this object's dispose, which JDialog supplies and which fulfils
    // Disposable, and also disposes anything registered with Disposer under this dialog.
    Disposer.dispose(this);
  }

  /**
   * A subclass must call this before showing the dialog; until it runs the dialog has no content
   * and _btnOk stays null.
   */
  protected void configUi()
  {
    JComponent contentPane = (JComponent) getContentPane();

    contentPane.setLayout(new BorderLayout());
    contentPane.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

    JComponent centerPanel = createCenterPanel();
    JComponent buttonPanel = createButtonPanel();

    contentPane.add(centerPanel, BorderLayout.CENTER);
    contentPane.add(buttonPanel, BorderLayout.SOUTH);

    // -- Note pack() should be called after components
    // -- have been added to hierarchy.

    setInitialSize();

    // -- Center the dialog on the parent frame.

    StudioUtilities.centerWindowInFrame(this, getOwner());
  }

  /**
   * To be overridden as necessary
   */
  protected void setInitialSize()
  {
    pack();
  }

  /**
   * Typically just OK and CANCEL buttons
   */
  protected JComponent createButtonPanel() {
    JPanel btnPanel = new JPanel();
    btnPanel.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));
    FlowLayout layout = new FlowLayout();
    layout.setVgap(0);
    btnPanel.setLayout(layout);

    _btnOk = createOkButton();
    // Making OK the root pane's default button lets Enter fire the same listener as a click.
    getRootPane().setDefaultButton(_btnOk);
    _btnOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (setOk(true)) {
          close();
        }
      }
    });

    JButton btnCancel = createCancelButton();
    btnCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (onCancel()) {
          close();
        }
      }
    });

    mapCancelKeystroke();

    btnPanel.add(_btnOk);
    btnPanel.add(btnCancel);
    return btnPanel;
  }

  protected boolean onCancel()
  {
    return true;
  }

  /**
   * Hook for OK: returning true lets the listener close the dialog, so an override can validate
   * input and return false to keep it open.
   */
  protected boolean setOk(boolean bOk) {
    _bOk = bOk;
    return true;
  }

  /**
   * @return True if the OK button was pressed
   */
  public boolean isOk() {
    return _bOk;
  }

  /**
   * Factory method for creating the OK button
   */
  protected JButton createOkButton() {
    return new JButton(StudioBundle.message("Button.OK"));
  }

  /**
   * Factory method for creating the cancel button
   */
  protected JButton createCancelButton() {
    return new JButton(StudioBundle.message("Button.Cancel"));
  }
  
  /**
   * Works only after configUi has built the button panel; before that _btnOk is null and this
   * throws NullPointerException.
   */
  public void enableOkButton(boolean bEnable)
  {
    _btnOk.setEnabled(bEnable);
  }

  private void mapCancelKeystroke() {
    // Reuses the action key Escape is already bound to, if any, so the close action below replaces
    // that binding's action instead of adding a second one; Escape closes directly without
    // consulting onCancel.
    Object key = getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
    if (key == null) {
      key = "Cancel";
      getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), key);
    }
    getRootPane().getActionMap().put(key, new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        close();
      }
    });
  }

}
