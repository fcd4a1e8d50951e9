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
    private Runnable myCancelOperation;
    private final List<Action> myActions = new ArrayList<>();
    private String myDimensionServiceKey;

    public DialogBuilder(@Nullable Project project) {
        myDialogWrapper = new MyDialogWrapper(project);
    }

    public DialogBuilder() {
        this(null);
    }

    public void setCenterPanel(JComponent centerPanel) {
        myCenterPanel = centerPanel;
    }

    public DialogBuilder centerPanel(JComponent centerPanel) {
        setCenterPanel(centerPanel);
        return this;
    }

    public void setTitle(String title) {
        myDialogWrapper.setTitle(title);
    }

    public DialogBuilder title(String title) {
        setTitle(title);
        return this;
    }

    public void setDimensionServiceKey(String key) {
        myDimensionServiceKey = key;
    }

    public String getDimensionServiceKey() {
        return myDimensionServiceKey;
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

    public void setCancelOperation(Runnable runnable) {
        myCancelOperation = runnable;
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

    public void addAction(Action action) {
        myActions.add(action);
    }

    public DialogWrapper getDialogWrapper() {
        return myDialogWrapper;
    }

    public int show() {
        myDialogWrapper.init();
        myDialogWrapper.show();
        return myDialogWrapper.getExitCode();
    }

    public boolean showAndGet() {
        return show() == DialogWrapper.OK_EXIT_CODE;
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
