// Stand-in for the platform's dialog base class: a modal JDialog holding the subclass's panels and OK/Cancel buttons.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.Nullable;

import javax.swing.*;
import java.awt.*;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public abstract class DialogWrapper {
    public static final int OK_EXIT_CODE = 0;
    public static final int CANCEL_EXIT_CODE = 1;

    protected final Project myProject;
    private String myTitle = "";
    private int myExitCode = CANCEL_EXIT_CODE;
    private JDialog myDialog;
    private JPanel myContentPanel;
    private JComponent myCenterPanel;
    private JButton myOkButton;
    private boolean myInitialized;
    protected Action myOKAction;
    protected Action myCancelAction;

    /**
     * canBeParent is ignored here, and the project is only stored; on the platform they decide the
     * dialog's parent window and whether it may parent other dialogs.
     */
    protected DialogWrapper(@Nullable Project project, boolean canBeParent) {
        myProject = project;
        createDefaultActions();
    }

    protected DialogWrapper(@Nullable Project project) {
        this(project, true);
    }

    protected void createDefaultActions() {
        myOKAction = new AbstractAction("OK") {
            public void actionPerformed(ActionEvent e) {
                doOKAction();
            }
        };
        myCancelAction = new AbstractAction("Cancel") {
            public void actionPerformed(ActionEvent e) {
                doCancelAction();
            }
        };
    }

    @Nullable
    protected abstract JComponent createCenterPanel();

    @Nullable
    protected JComponent createNorthPanel() {
        return null;
    }

    @Nullable
    protected JComponent createSouthPanel() {
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (Action action : createActions()) {
            JButton button = new JButton(action);
            if (action == myOKAction) {
                myOkButton = button;
            }
            buttons.add(button);
        }
        return buttons;
    }

    protected Action[] createActions() {
        return new Action[]{getOKAction(), getCancelAction()};
    }

    protected void init() {
        if (myInitialized) {
            return;
        }
        myInitialized = true;
        myContentPanel = new JPanel(new BorderLayout(5, 5));
        myContentPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        JComponent north = createNorthPanel();
        if (north != null) {
            myContentPanel.add(north, BorderLayout.NORTH);
        }
        JComponent center = createCenterPanel();
        if (center != null) {
            myContentPanel.add(center, BorderLayout.CENTER);
        }
        myCenterPanel = center;
        JComponent south = createSouthPanel();
        if (south != null) {
            myContentPanel.add(south, BorderLayout.SOUTH);
        }
    }

    private JDialog getOrCreateDialog() {
        if (myDialog == null) {
            init();
            // The owner is whatever window is active when the dialog is first built, not the
            // project's frame as on the platform.
            Window owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
            myDialog = new JDialog(owner, myTitle, Dialog.ModalityType.APPLICATION_MODAL);
            myDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            myDialog.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    doCancelAction();
                }
            });
            myDialog.setContentPane(myContentPanel);
            if (myOkButton != null) {
                myDialog.getRootPane().setDefaultButton(myOkButton);
            }
            unsetNegativeSizes(myContentPanel);
            if (myCenterPanel != null) { // at least the centre panel's minimum size (there is no window manager to resize it)
                Dimension preferred = myCenterPanel.getPreferredSize();
                Dimension minimum = myCenterPanel.getMinimumSize();
                if (minimum.width > preferred.width || minimum.height > preferred.height) {
                    myCenterPanel.setPreferredSize(new Dimension(Math.max(preferred.width, minimum.width),
                            Math.max(preferred.height, minimum.height)));
                }
            }
            // the layouts' preferred size, in one resize: the X server's late notice of a first one could undo a second
            myDialog.pack();
            myDialog.setLocationRelativeTo(owner);
        }
        return myDialog;
    }

    /** A preferred size of -1 x -1 set on a panel (the form designer's "no size") leaves it to the panel's layout. */
    private static void unsetNegativeSizes(Component c) {
        if (c.isPreferredSizeSet() && c.getPreferredSize().width < 0) {
            c.setPreferredSize(null);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                unsetNegativeSizes(child);
            }
        }
    }

    public void show() {
        myExitCode = CANCEL_EXIT_CODE;
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        JDialog dialog = getOrCreateDialog();
        final JComponent focus = getPreferredFocusedComponent();
        if (focus != null) {
            SwingUtilities.invokeLater(focus::requestFocusInWindow);
        }
        dialog.setVisible(true);
    }

    public boolean showAndGet() {
        show();
        return isOK();
    }

    public int getExitCode() {
        return myExitCode;
    }

    public boolean isOK() {
        return myExitCode == OK_EXIT_CODE;
    }

    public void close(int exitCode) {
        myExitCode = exitCode;
        if (myDialog != null) {
            myDialog.setVisible(false);
        }
        dispose();
    }

    protected void dispose() {
        if (myDialog != null) {
            myDialog.dispose();
            myDialog = null;
        }
    }

    @Nullable
    protected ValidationInfo doValidate() {
        return null;
    }

    protected void doOKAction() {
        // Validation runs inside doOKAction in this stub, so a subclass that overrides doOKAction
        // without calling super skips it; on the platform the OK action validates first and only
        // then calls doOKAction.
        ValidationInfo info = doValidate();
        if (info != null) {
            setErrorText(info.message);
            if (info.component != null) {
                info.component.requestFocusInWindow();
            }
            return;
        }
        if (getOKAction().isEnabled()) {
            close(OK_EXIT_CODE);
        }
    }

    public void doCancelAction() {
        close(CANCEL_EXIT_CODE);
    }

    protected void setErrorText(@Nullable String text) {
        // Errors appear in a separate error box here, not inline at the bottom of the dialog as on
        // the platform; empty text or a headless run shows nothing.
        if (text != null && !text.isEmpty() && !GraphicsEnvironment.isHeadless()) {
            JOptionPane.showMessageDialog(myDialog, text, myTitle, JOptionPane.ERROR_MESSAGE);
        }
    }

    @Nullable
    public JComponent getPreferredFocusedComponent() {
        return null;
    }

    public Action getOKAction() {
        return myOKAction;
    }

    public Action getCancelAction() {
        return myCancelAction;
    }

    public void setOKActionEnabled(boolean enabled) {
        myOKAction.setEnabled(enabled);
    }

    public void setOKButtonText(String text) {
        myOKAction.putValue(Action.NAME, text);
    }

    public void setCancelButtonText(String text) {
        myCancelAction.putValue(Action.NAME, text);
    }

    public void setTitle(String title) {
        myTitle = title == null ? "" : title;
        if (myDialog != null) {
            myDialog.setTitle(myTitle);
        }
    }

    public JComponent getContentPanel() {
        init();
        return myContentPanel;
    }

}
