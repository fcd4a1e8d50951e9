/*
 * Swing form that edits one AppMessagingList: a combo box picks one AppMessaging, a toolbar adds
 * or removes entries, and a split pane shows that entry's destinations on the left and the
 * selected destination's details on the right. Selection flows down: choosing in the combo calls
 * setModel on the master panel, and a settled selection there is passed to the details panel. Add
 * and remove do not change the list themselves but send actions to the executor found through
 * MessagingActionExecutors. setupUi builds the layout and must run before the constructor wires
 * the listeners.
 */
package com.elnovio.configcenter.messaging;

import com.elnovio.configcenter.messaging.actions.AddMessagingAction;
import com.elnovio.configcenter.messaging.actions.RemoveMessagingAction;
import com.elnovio.configcenter.messaging.model.AppMessaging;
import com.elnovio.configcenter.messaging.model.AppMessagingList;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.ui.Messages;
import com.intellij.ui.GuiUtils;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.PlatformIcons;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.combobox.ListComboBoxModel;

public class MessagingEditorForm {
  private JPanel panel;
  private MessagingMasterPanel masterPanel;
  private MessagingDetailsPanel detailsPanel;
  private JComboBox messagingConfigSelector;
  private JPanel messagingListToolBarPanel;
  private JSplitPane splitPanel;
  /**
   * The list being edited; null until setMessagingConfig is called, and the toolbar actions depend
   * on it.
   */
  private AppMessagingList messagingList;

  public MessagingEditorForm() {
    setupUi();

    splitPanel.setDividerLocation(0.5);

    GuiUtils.replaceJSplitPaneWithIDEASplitter(splitPanel);

    masterPanel.addSelectionListener(new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent e) {
        // Skips the intermediate events fired while a selection is still changing, so the details
        // panel is updated once per final selection.
        if (!e.getValueIsAdjusting())
          detailsPanel.setDestination(masterPanel.getSelectedDestination());
      }
    });

    messagingConfigSelector.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Fires when the selection is set, including the programmatic setSelectedItem calls in
        // this class; the cast assumes every combo item is an AppMessaging.
        setModel((AppMessaging) messagingConfigSelector.getSelectedItem());
      }
    });
  }

  public JPanel getPanel() {
    return panel;
  }

  public JComponent getPreferredFocusedComponent() {
    return null;
  }

  public void setModel(AppMessaging newModel) {
    masterPanel.setModel(newModel);
  }

  /**
   * Wraps the list's entries in a new combo model and, if there are any, selects the first, which
   * through the combo's action listener shows it in the master panel; an empty list leaves nothing
   * selected.
   */
  public void setMessagingConfig(AppMessagingList msgList) {
    messagingList = msgList;
    //noinspection unchecked
    messagingConfigSelector.setModel(new ListComboBoxModel(msgList.getMessagingList()));
    if (!msgList.getMessagingList().isEmpty()) {
      messagingConfigSelector.setSelectedItem(msgList.getMessagingList().get(0));
    }
  }

  public AppMessagingList getMessagingConfig() {
    return messagingList;
  }

  private void createUIComponents() {
    // Created before the rest of setupUi because the layout places this toolbar panel in the
    // header row.
    ActionToolbar toolbar = ActionManager.getInstance().createActionToolbar("", getActionGroup(), true);
    messagingListToolBarPanel = (JPanel) toolbar.getComponent();
  }

  protected ActionGroup getActionGroup() {
    DefaultActionGroup actionGroup = new DefaultActionGroup();
    actionGroup.add(new AnAction(MessagingBundle.message("Actions.AddMessaging"), null, PlatformIcons.ADD_ICON) {
      @Override
      public void actionPerformed(AnActionEvent e) {
        // Returns null when the dialog is cancelled, which aborts the add; an empty name is not
        // rejected.
        String name = Messages.showInputDialog(MessagingBundle.message("Dialog.EnterMessagingName.Message"),
                MessagingBundle.message("Dialog.EnterMessagingName.Title"), null);
        if (name == null)
          return;
        AppMessaging msg = new AppMessaging();
        msg.setName(name);
        // The executor is resolved from messagingList, so it only works after the editor has
        // attached itself to the list in reloadModel.
        MessagingActionExecutors.get(messagingList).executeAction(new AddMessagingAction(messagingList, msg));
        messagingConfigSelector.setSelectedItem(msg);
      }
    });

    actionGroup.add(new AnAction(MessagingBundle.message("Actions.RemoveMessaging"), null, PlatformIcons.DELETE_ICON) {
      @Override
      public void actionPerformed(AnActionEvent e) {
        // Taken before the removal so the selection can land on the same position afterwards.
        int deletedIndex = messagingConfigSelector.getSelectedIndex();
        AppMessaging msg = (AppMessaging) messagingConfigSelector.getSelectedItem();
        if (msg != null) {
          MessagingActionExecutors.get(messagingList).executeAction(new RemoveMessagingAction(messagingList, msg));
        }
        // Clamps to the last valid index: with three entries and the last (index 2) removed, the
        // count becomes 2 and min(1, 2) selects index 1; removing index 0 gives min(1, 0) = 0, the
        // next entry. With nothing selected, deletedIndex is -1 and the selection stays cleared.
        messagingConfigSelector.setSelectedIndex(Math.min(messagingConfigSelector.getItemCount() - 1, deletedIndex));
      }

      @Override
      public void update(AnActionEvent e) {
        // Before any list is loaded the presentation is left as it is.
        if (messagingList == null)
          return;
        // Enabled only with more than one entry, so this button can never remove the last
        // configuration.
        boolean enabled = messagingList.getMessagingList().size() > 1;
        e.getPresentation().setEnabled(enabled);
      }
    });
    return actionGroup;
  }

  /**
   * Builds a two-row grid: row 0 holds the label, the combo box and the toolbar; row 1 holds the
   * split pane with the master panel on the left and the details panel on the right.
   */
  private void setupUi() {
    createUIComponents();

    panel = new JPanel();
    panel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(5, 0, 0, 5), null, 0, 0, null, null));
    final JPanel panel1 = new JPanel();
    panel1.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
    panel.add(panel1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel label1 = new JLabel();
    // Reads the same bundle as MessagingBundle, addressed by path.
    loadLabelText(label1, ResourceBundle.getBundle("messages/Messaging").getString("DetailPanel.MessagingConfig"));
    panel1.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    messagingConfigSelector = new JComboBox();
    messagingConfigSelector.setEditable(false);
    messagingConfigSelector.setModel(new DefaultComboBoxModel());
    messagingConfigSelector.setToolTipText(ResourceBundle.getBundle("messages/Messaging").getString("DetailPanel.MessagingConfig.Tooltip"));
    panel1.add(messagingConfigSelector, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    panel1.add(messagingListToolBarPanel, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    final JPanel panel2 = new JPanel();
    panel2.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    panel.add(panel2, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    splitPanel = new JSplitPane();
    // A fixed start position; the constructor later overrides it with a proportional 0.5.
    splitPanel.setDividerLocation(300);
    splitPanel.setContinuousLayout(true);
    splitPanel.setRequestFocusEnabled(true);
    splitPanel.setResizeWeight(0.5);
    // Asks for a preferred size of 800 by 800 pixels for the split pane.
    panel2.add(splitPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(800, 800), null));
    masterPanel = new MessagingMasterPanel();
    splitPanel.setLeftComponent(masterPanel.$$$getRootComponent$$$());
    detailsPanel = new MessagingDetailsPanel();
    splitPanel.setRightComponent(detailsPanel.$$$getRootComponent$$$());
  }

  public JComponent $$$getRootComponent$$$() {return panel;}

  /**
   * Removes the ampersand markers from label text: the first single '&' marks the next character
   * as the mnemonic, "&&" gives a literal '&', and a trailing '&' is dropped. Example: "Messaging
   * &Config" shows "Messaging Config" with mnemonic 'C' at index 10; "A&&B" shows "A&B" with no
   * mnemonic.
   */
  private void loadLabelText(JLabel label, String text) {
    StringBuffer result = new StringBuffer();
    boolean haveMnemonic = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '&') {
        i++;
        if (i == text.length()) break;
        if (!haveMnemonic && text.charAt(i) != '&') {
          haveMnemonic = true;
          mnemonic = text.charAt(i);
          mnemonicIndex = result.length();
        }
      }
      result.append(text.charAt(i));
    }
    label.setText(result.toString());
    if (haveMnemonic) {
      label.setDisplayedMnemonic(mnemonic);
      label.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }
}
