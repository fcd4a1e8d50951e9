package com.elnovio.configcenter.messaging;

import com.google.common.base.Supplier;
import com.elnovio.configcenter.binding.SwingBind;
import com.elnovio.configcenter.binding.actions.SetValueAction;
import com.elnovio.configcenter.editor.SwingUtil;
import com.elnovio.configcenter.init.StudioApplication;
import com.elnovio.configcenter.messaging.actions.AddEventAction;
import com.elnovio.configcenter.messaging.actions.RemoveEventAction;
import com.elnovio.configcenter.messaging.model.AppEvent;
import com.elnovio.configcenter.messaging.model.AppMessagingConfig;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.table.TableView;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.PlatformIcons;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

import static com.elnovio.configcenter.messaging.MessagingActionExecutors.GET;
import static com.elnovio.configcenter.messaging.MessagingBundle.message;

public class MessagingDetailsPanel {

  private static final String CARD_DESTINATION = "destinationPanel";
  private static final String CARD_EMPTY = "emptyPanel";

  private static final int MAX_ID = 63;

  private JSpinner idTextField;
  private JTextField nameTextField;
  private JTextField transportPluginTextField;
  private JTextField requestPluginTextField;
  private JTextField replyPluginTextField;
  private JSpinner pollIntervalTextField;
  private JSpinner initialRetryIntervalTextField;
  private JSpinner maxRetriesTextField;
  private JSpinner retryBackoffMultiplierTextField;
  private JSpinner numberSenderThreadsTextField;
  private JSpinner chunkSizeTextField;
  private JSpinner shutdownTimeoutTextField;
  private JTextField alternativePrimaryEntityTextField;
  private JCheckBox enabledCheckBox;
  private JPanel eventsToolbarPanel;
  private JTable eventTable;
  private JPanel panel;
  private JRadioButton multiThreadButton;
  private JRadioButton singleThreadButton;
  private JRadioButton strictModeButton;

  private boolean isCustomerConfiguration;

  private PropertyChangeListener destinationListener;
  private AppMessagingConfig destination;

  public MessagingDetailsPanel()
  {
    setupUI();
    isCustomerConfiguration = StudioApplication.isCustomerConfiguration();
    destinationListener = new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent evt)
      {
        updateWidgets();
      }
    };

    Supplier<Object> destinationSupplier = new Supplier<Object>()
    {
      public Object get()
      {
        return destination;
      }
    };

    idTextField.setModel(new SpinnerNumberModel(0, 0, isCustomerConfiguration ? MAX_ID : Integer.MAX_VALUE, 1));
    pollIntervalTextField.setModel(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
    initialRetryIntervalTextField.setModel(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
    maxRetriesTextField.setModel(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
    retryBackoffMultiplierTextField.setModel(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
    numberSenderThreadsTextField.setModel(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
    chunkSizeTextField.setModel(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
    shutdownTimeoutTextField.setModel(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));

    SwingUtil.allignSpinnerTextLeft(idTextField);
    SwingUtil.allignSpinnerTextLeft(pollIntervalTextField);
    SwingUtil.allignSpinnerTextLeft(initialRetryIntervalTextField);
    SwingUtil.allignSpinnerTextLeft(maxRetriesTextField);
    SwingUtil.allignSpinnerTextLeft(retryBackoffMultiplierTextField);
    SwingUtil.allignSpinnerTextLeft(numberSenderThreadsTextField);
    SwingUtil.allignSpinnerTextLeft(chunkSizeTextField);
    SwingUtil.allignSpinnerTextLeft(shutdownTimeoutTextField);

    SwingBind.bindIntegerTextField(SwingUtil.getSpinnerTextField(idTextField),
            destinationSupplier, "id", GET);
    SwingBind.bindTextField(nameTextField,
            destinationSupplier, "name", GET);
    SwingBind.bindTextField(transportPluginTextField,
            destinationSupplier, "transportPlugin", GET);
    SwingBind.bindTextField(requestPluginTextField,
            destinationSupplier, "requestPlugin", GET);
    SwingBind.bindTextField(replyPluginTextField,
            destinationSupplier, "replyPlugin", GET);
    SwingBind.bindIntegerTextField(SwingUtil.getSpinnerTextField(pollIntervalTextField),
            destinationSupplier, "pollInterval", GET);
    SwingBind.bindIntegerTextField(SwingUtil.getSpinnerTextField(initialRetryIntervalTextField),
            destinationSupplier, "initialRetryInterval", GET);
    SwingBind.bindIntegerTextField(SwingUtil.getSpinnerTextField(maxRetriesTextField),
            destinationSupplier, "maxRetries", GET);
    SwingBind.bindIntegerTextField(SwingUtil.getSpinnerTextField(retryBackoffMultiplierTextField),
            destinationSupplier, "retryBackOffMultiplier", GET);
    SwingBind.bindIntegerTextField(SwingUtil.getSpinnerTextField(numberSenderThreadsTextField),
            destinationSupplier, "numSenderThreads", GET);
    SwingBind.bindIntegerTextField(SwingUtil.getSpinnerTextField(chunkSizeTextField),
            destinationSupplier, "chunkSize", GET);
    SwingBind.bindIntegerTextField(SwingUtil.getSpinnerTextField(shutdownTimeoutTextField),
            destinationSupplier, "shutdownTimeout", GET);
    SwingBind.bindTextField(alternativePrimaryEntityTextField,
            destinationSupplier, "primaryEntity", GET);
    // the "enabled" checkbox is bound inverted to the "disabled" property
    SwingBind.bindCheckbox(enabledCheckBox,
            destinationSupplier, "disabled", GET, true);

    strictModeButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        if (strictModeButton.isSelected())
          setThreading(WhichCheckbox.Strict);
      }
    });
    multiThreadButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        if (multiThreadButton.isSelected())
          setThreading(WhichCheckbox.MultiThread);
      }
    });
    singleThreadButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        if (singleThreadButton.isSelected())
          setThreading(WhichCheckbox.SingleThread);
      }
    });
  }

  enum WhichCheckbox {
    Strict,
    MultiThread,
    SingleThread;
  }

  private void setThreading(WhichCheckbox which)
  {
    List<SetValueAction> actions = new ArrayList<SetValueAction>();

    switch (which) {
      case Strict:
        actions.add(SetValueAction.create(destination, "singleThreadAndBlockOnNonSafeOrderedMessages",
                true));
        actions.add(SetValueAction.create(destination, "multiThreadNonSafeOrderedMessages",
                false));
        break;
      case MultiThread:
        actions.add(SetValueAction.create(destination, "multiThreadNonSafeOrderedMessages",
                true));
        actions.add(SetValueAction.create(destination, "singleThreadAndBlockOnNonSafeOrderedMessages",
                false));
        break;
      case SingleThread:
        actions.add(SetValueAction.create(destination, "multiThreadNonSafeOrderedMessages",
                false));
        actions.add(SetValueAction.create(destination, "singleThreadAndBlockOnNonSafeOrderedMessages",
                false));
        break;
    }

    for (SetValueAction action : actions) {
      if (action != null) {
        boolean success = GET.apply(destination).executeAction(action);
        if (!success) {
          updateWidgets();
          return;
        }
      }
    }
  }

  public void setDestination(AppMessagingConfig config)
  {
    if (destination != null) {
      destination.removePropertyChangeListener(destinationListener);
    }
    destination = config;
    if (destination != null) {
      destination.addPropertyChangeListener(destinationListener);
    }
    updateWidgets();
    ((CardLayout) panel.getLayout()).show(panel, getCardName(destination));
  }

  private String getCardName(AppMessagingConfig config)
  {
    return config != null ? CARD_DESTINATION : CARD_EMPTY;
  }

  protected void updateWidgets()
  {
    if (destination != null) {
      idTextField.setEnabled(!destination.isInternal() || !isCustomerConfiguration);
      idTextField.setValue(Integer.valueOf(destination.getId()));
      nameTextField.setText(destination.getName());
      transportPluginTextField.setText(destination.getTransportPlugin());
      requestPluginTextField.setText(destination.getRequestPlugin());
      replyPluginTextField.setText(destination.getReplyPlugin());
      pollIntervalTextField.setValue(destination.getPollInterval());
      initialRetryIntervalTextField.setValue(destination.getInitialRetryInterval());
      maxRetriesTextField.setValue(destination.getMaxRetries());
      retryBackoffMultiplierTextField.setValue(destination.getRetryBackOffMultiplier());
      numberSenderThreadsTextField.setValue(destination.getNumSenderThreads());
      chunkSizeTextField.setValue(destination.getChunkSize());
      shutdownTimeoutTextField.setValue(destination.getShutdownTimeout());
      alternativePrimaryEntityTextField.setText(destination.getPrimaryEntity());
      enabledCheckBox.setSelected(!destination.isDisabled());
      strictModeButton.setSelected(destination.isSingleThreadAndBlockOnNonSafeOrderedMessages());
      multiThreadButton.setSelected(destination.isMultiThreadNonSafeOrderedMessages());
      singleThreadButton.setSelected(!destination.isMultiThreadNonSafeOrderedMessages() &&
              !destination.isSingleThreadAndBlockOnNonSafeOrderedMessages());
      eventTable.setModel(destination.getEvents());
    }
  }

  protected ActionGroup getActionGroup()
  {
    DefaultActionGroup actionGroup = new DefaultActionGroup();
    actionGroup.add(new AnAction(message("Actions.AddEvent"), null, PlatformIcons.ADD_ICON)
    {
      public void actionPerformed(AnActionEvent e)
      {
        AppEvent event = new AppEvent();
        event.setName("event");

        MessagingActionExecutors.get(destination).executeAction(
                new AddEventAction(destination, event));

        eventTable.clearSelection();
        ((TableView)eventTable).addSelection(event);
      }
    });

    actionGroup.add(new AnAction(message("Actions.RemoveEvent"), null, PlatformIcons.DELETE_ICON)
    {
      public void actionPerformed(AnActionEvent e)
      {
        Collection<AppEvent> selection = ((TableView)eventTable).getSelection();
        if (!selection.isEmpty())
        {
          AppEvent event = selection.iterator().next();

          MessagingActionExecutors.get(destination).executeAction(
                  new RemoveEventAction(destination, event));
        }
      }
    });

    return actionGroup;
  }

  private void createUIComponents() {
    eventTable = new TableView();
    ActionManager instance = ActionManager.getInstance();
    ActionToolbar actionToolbar = instance.createActionToolbar("", getActionGroup(), true);
    eventsToolbarPanel = (JPanel) actionToolbar.getComponent();
  }

  /**
   * Method generated by IntelliJ IDEA GUI Designer
   * >>> IMPORTANT!! <<<
   * DO NOT edit this method OR call it in your code!
   *
   * @noinspection ALL
   */
  private void setupUI() {
    createUIComponents();
    final JPanel _1;
    _1 = new JPanel();
    panel = _1;
    _1.setLayout(new CardLayout(0, 0));
    _1.setMinimumSize(new Dimension(0, 0));
    _1.setPreferredSize(new Dimension(200, 300));
    final JPanel _2;
    _2 = new JPanel();
    _2.setLayout(new GridLayoutManager(12, 4, new Insets(0, 0, 0, 0), -1, -1, false, false));
    _1.add(_2, CARD_DESTINATION);
    final JLabel _3;
    _3 = new JLabel();
    loadLabelText(_3, ResourceBundle.getBundle("messages/Messaging").getString("DetailPanel.Name"));
    _2.add(_3, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JTextField _4;
    _4 = new JTextField();
    nameTextField = _4;
    _2.add(_4, new GridConstraints(1, 1, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    final JLabel _5;
    _5 = new JLabel();
    loadLabelText(_5, ResourceBundle.getBundle("messages/Messaging").getString("DetailPanel.TransportPlugin"));
    _2.add(_5, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JTextField _6;
    _6 = new JTextField();
    transportPluginTextField = _6;
    _2.add(_6, new GridConstraints(2, 1, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    final JTextField _7;
    _7 = new JTextField();
    requestPluginTextField = _7;
    _2.add(_7, new GridConstraints(3, 1, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    final JTextField _8;
    _8 = new JTextField();
    replyPluginTextField = _8;
    _2.add(_8, new GridConstraints(4, 1, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    final JLabel _9;
    _9 = new JLabel();
    loadLabelText(_9, ResourceBundle.getBundle("messages/Messaging").getString("DetailPanel.RequestPlugin"));
    _2.add(_9, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel _10;
    _10 = new JLabel();
    loadLabelText(_10, ResourceBundle.getBundle("messages/Messaging").getString("DetailPanel.ReplyPlugin"));
    _2.add(_10, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel _11;
    _11 = new JLabel();
    loadLabelText(_11, ResourceBundle.getBundle("messages/Messaging").getString("DetailPanel.PollInterval"));
    _2.add(_11, new GridConstraints(7, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel _12;
    _12 = new JLabel();
    loadLabelText(_12, ResourceBundle.getBundle("messages/Messaging").getString("DetailPanel.Events"));
    _2.add(_12, new GridConstraints(11, 0, 1, 1, GridConstraints.ANCHOR_NORTHWEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JPanel _13;
    _13 = new JPanel();
    _13.setLayout(new BorderLayout(0, 0));
    _2.add(_13, new GridConstraints(11, 1, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    final JScrollPane _14;
    _14 = new JBScrollPane();
    _13.add(_14, BorderLayout.CENTER);
    _14.setViewportView(eventTable);
    _13.add(eventsToolbarPanel, BorderLayout.NORTH);
    final JLabel _15;
    _15 = new JLabel();
    loadLabelText(_15, ResourceBundle.getBundle("messages/Messaging").getString("DetailPanel.ID"));
    _2.add(_15, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JSpinner _16;
    _16 = new JSpinner();
    idTextField = _16;
    _2.add(_16, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JSpinner _17;
    _17 = new JSpinner();
    pollIntervalTextField = _17;
    _2.add(_17, new GridConstraints(7, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JSpinner _18;
    _18 = new JSpinner();
    initialRetryIntervalTextField = _18;
    _2.add(_18, new GridConstraints(9, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JCheckBox _19;
    _19 = new JCheckBox();
    enabledCheckBox = _19;
    loadButtonText(_19, ResourceBundle.getBundle("messages/Messaging").getString("DetailPanel.Enabled"));
    _2.add(_19, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel _20;
    _20 = new JLabel();
    loadLabelText(_20, ResourceBundle.getBundle("messages/Messaging").getString("DetailPanel.AlternativePrimaryEntity"));
    _2.add(_20, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JTextField _21;
    _21 = new JTextField();
    alternativePrimaryEntityTextField = _21;
    _2.add(_21, new GridConstraints(5, 1, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    final JLabel _22;
    _22 = new JLabel();
    loadLabelText(_22, ResourceBundle.getBundle("messages/Messaging").getString("DetailPanel.MaxRetries"));
    _2.add(_22, new GridConstraints(8, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JSpinner _23;
    _23 = new JSpinner();
    maxRetriesTextField = _23;
    _2.add(_23, new GridConstraints(8, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JSpinner _24;
    _24 = new JSpinner();
    retryBackoffMultiplierTextField = _24;
    _2.add(_24, new GridConstraints(9, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel _25;
    _25 = new JLabel();
    loadLabelText(_25, ResourceBundle.getBundle("messages/Messaging").getString("DetailPanel.ChunkSize"));
    _2.add(_25, new GridConstraints(6, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JSpinner _26;
    _26 = new JSpinner();
    chunkSizeTextField = _26;
    _2.add(_26, new GridConstraints(6, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel _27;
    _27 = new JLabel();
    loadLabelText(_27, ResourceBundle.getBundle("messages/Messaging").getString("DetailPanel.NumberSenderThreads"));
    _2.add(_27, new GridConstraints(6, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JSpinner _28;
    _28 = new JSpinner();
    numberSenderThreadsTextField = _28;
    _2.add(_28, new GridConstraints(6, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel _29;
    _29 = new JLabel();
    loadLabelText(_29, ResourceBundle.getBundle("messages/Messaging").getString("DetailPanel.ShutdownTimeout"));
    _2.add(_29, new GridConstraints(7, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JSpinner _30;
    _30 = new JSpinner();
    shutdownTimeoutTextField = _30;
    _2.add(_30, new GridConstraints(7, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel _31;
    _31 = new JLabel();
    loadLabelText(_31, ResourceBundle.getBundle("messages/Messaging").getString("DetailPanel.InitialRetryInterval"));
    _2.add(_31, new GridConstraints(9, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel _32;
    _32 = new JLabel();
    loadLabelText(_32, ResourceBundle.getBundle("messages/Messaging").getString("DetailPanel.RetryBackoffMultiplier"));
    _2.add(_32, new GridConstraints(9, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel _33;
    _33 = new JLabel();
    loadLabelText(_33, ResourceBundle.getBundle("messages/Messaging").getString("DetailPanel.MessageWithoutPrimary"));
    _2.add(_33, new GridConstraints(10, 0, 1, 1, GridConstraints.ANCHOR_NORTHWEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JRadioButton _34;
    _34 = new JRadioButton();
    multiThreadButton = _34;
    loadButtonText(_34, ResourceBundle.getBundle("messages/Messaging").getString("DetailPanel.MultiThreaded"));
    _2.add(_34, new GridConstraints(10, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JRadioButton _35;
    _35 = new JRadioButton();
    singleThreadButton = _35;
    loadButtonText(_35, ResourceBundle.getBundle("messages/Messaging").getString("DetailPanel.SingleThread"));
    _2.add(_35, new GridConstraints(10, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JRadioButton _36;
    _36 = new JRadioButton();
    strictModeButton = _36;
    loadButtonText(_36, ResourceBundle.getBundle("messages/Messaging").getString("DetailPanel.StrictMode"));
    _2.add(_36, new GridConstraints(10, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JPanel _37;
    _37 = new JPanel();
    _37.setLayout(new BorderLayout(0, 0));
    _1.add(_37, CARD_EMPTY);
    final JLabel _38;
    _38 = new JLabel();
    _38.setHorizontalAlignment(SwingConstants.CENTER);
    _38.setText("No selection");
    _37.add(_38, BorderLayout.CENTER);
    final ButtonGroup group = new ButtonGroup();
    group.add(_34);
    group.add(_35);
    group.add(_36);
  }

  /**
   * @noinspection ALL
   */
  public JComponent $$$getRootComponent$$$() {
    return panel;
  }

  private void loadLabelText(JLabel result, String text)
  {
    StringBuffer buffer = new StringBuffer();
    boolean haveMnemonic = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    for( int i = 0; i < text.length(); i++ ) {
      if( text.charAt( i ) == '&' ) {
        i++;
        if( i == text.length() ) {
          break;
        }
        if( !haveMnemonic && text.charAt( i ) != '&' ) {
          haveMnemonic = true;
          mnemonic = text.charAt( i );
          mnemonicIndex = buffer.length();
        }
      }
      buffer.append( text.charAt( i ) );
    }
    result.setText( buffer.toString() );
    if( haveMnemonic ) {
      result.setDisplayedMnemonic( mnemonic );
      result.setDisplayedMnemonicIndex( mnemonicIndex );
    }
  }

  private void loadButtonText(AbstractButton result, String text)
  {
    StringBuffer buffer = new StringBuffer();
    boolean haveMnemonic = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    for( int i = 0; i < text.length(); i++ ) {
      if( text.charAt( i ) == '&' ) {
        i++;
        if( i == text.length() ) {
          break;
        }
        if( !haveMnemonic && text.charAt( i ) != '&' ) {
          haveMnemonic = true;
          mnemonic = text.charAt( i );
          mnemonicIndex = buffer.length();
        }
      }
      buffer.append( text.charAt( i ) );
    }
    result.setText( buffer.toString() );
    if( haveMnemonic ) {
      result.setMnemonic( mnemonic );
      result.setDisplayedMnemonicIndex( mnemonicIndex );
    }
  }

}
