// Stand-in for the platform's builder of simple dialogs: a center panel, title and OK/Cancel shown through a DialogWrapper.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.Nullable;

import javax.swing.*;
import java.util.ArrayList;
import java.util.List;

public class DialogBuilder {
    private final MyDialogWrapper myDialogWrapper;
    private JComponent myCenterPanel;
    private JComponent myPreferredFocusComponent;
    private Runnable myOkOperation;
    /**
     * Nothing in this stub sets this field, so cancel always closes the dialog; the platform's
     * builder takes a cancel operation through its own setter.
     */
    private Runnable myCancelOperation;
    private final List<Action> myActions = new ArrayList<>();

    public DialogBuilder(@Nullable Project project) {
        myDialogWrapper = new MyDialogWrapper(project);
    }

    public void setCenterPanel(JComponent centerPanel) {
        myCenterPanel = centerPanel;
    }

    public void setTitle(String title) {
        myDialogWrapper.setTitle(title);
    }

    /**
     * Empty in this stub, so the dialog's size and place are neither stored nor restored; on the
     * platform the key makes the dialog remember them between showings.
     */
    public void setDimensionServiceKey(String key) {
    }

    public void setPreferredFocusComponent(JComponent component) {
        myPreferredFocusComponent = component;
    }

    public void setPreferedFocusComponent(JComponent component) {
        setPreferredFocusComponent(component);
    }

    public void setOkOperation(Runnable runnable) {
        myOkOperation = runnable;
    }

    public void setOkActionEnabled(boolean enabled) {
        myDialogWrapper.setOKActionEnabled(enabled);
    }

    public void addOkAction() {
        myActions.add(myDialogWrapper.getOKAction());
    }

    public void addCancelAction() {
        myActions.add(myDialogWrapper.getCancelAction());
    }

    public DialogWrapper getDialogWrapper() {
        return myDialogWrapper;
    }

    public int show() {
        myDialogWrapper.init();
        myDialogWrapper.show();
        return myDialogWrapper.getExitCode();
    }

    private final class MyDialogWrapper extends DialogWrapper {
        MyDialogWrapper(Project project) {
            super(project);
        }

        @Override
        protected JComponent createCenterPanel() {
            return myCenterPanel;
        }

        @Override
        protected Action[] createActions() {
            return myActions.isEmpty() ? super.createActions() : myActions.toArray(new Action[0]);
        }

        @Override
        public JComponent getPreferredFocusedComponent() {
            return myPreferredFocusComponent;
        }

        @Override
        protected void init() {
            super.init();
        }

        @Override
        protected void doOKAction() {
            if (myOkOperation != null) {
                myOkOperation.run();
            } else {
                super.doOKAction();
            }
        }

        @Override
        public void doCancelAction() {
            if (myCancelOperation != null) {
                myCancelOperation.run();
            } else {
                super.doCancelAction();
            }
        }
    }
}
