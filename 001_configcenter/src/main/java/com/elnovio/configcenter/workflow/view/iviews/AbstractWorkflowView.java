package com.elnovio.configcenter.workflow.view.iviews;

import com.elnovio.configcenter.editor.StudioEditor;
import com.elnovio.configcenter.util.undo.AtomicUndoManager;
import com.elnovio.configcenter.view.AbstractView;
import com.elnovio.configcenter.view.ILabel;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.pl.system.workflow.engine.config.WorkflowScriptContext;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;
import com.intellij.openapi.vfs.LocalFileSystem;

import gw.lang.parser.ISymbolTable;
import gw.plugin.ij.util.ExecutionUtil;
import gw.plugin.ij.util.SafeCallable;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComboBox;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Base for workflow property views. Holds the controller, a script context for Gosu symbols, and
 * one document listener shared by all text fields.
 */
public abstract class AbstractWorkflowView extends AbstractView implements ILabel {

    private WorkflowProcessController _controller;
    private WorkflowScriptContext context;
    private TextChangeHandler textChangeHandler;
    /**
     * Defaults to committing on dispose. setCommitOnDispose(false) skips that commit.
     */
    private AtomicBoolean commitOnDispose = new AtomicBoolean(true);

    //  Constructors
    protected AbstractWorkflowView(StudioEditor editor, WorkflowProcessController controller) {
        // Uses the controller's editor when none is given. The controller must be non-null here
        // even though dispose checks it.
        super(editor != null ? editor : controller.getStudioEditor(), false);
        _controller = controller;
        // The script context is built once, from the process at construction time.
        context = new WorkflowScriptContext(_controller.getWorkflowProcess());
        textChangeHandler = new TextChangeHandler();
    }

    public WorkflowProcessController getController() {
        return _controller;
    }

    public WorkflowNode getWorkflowProcess() {
        return _controller.getWorkflowProcess();
    }

    protected ISymbolTable getLocalSymbols() {
        // Symbol lookup runs as a SafeCallable bound to this view's module.
        return ExecutionUtil.execute(new SafeCallable<ISymbolTable>(getModule()) {
            public ISymbolTable execute() throws Exception {
                return context.getSymbols();
            }
        });
    }

    public AtomicUndoManager getUndoManager() {
        return _controller.getUndoManager();
    }

    //**************************** Subclasses should override these methods

    public abstract WorkflowResource getWorkflowResource();

    //**************************** Subclasses can optionally override these methods

    /**
     * Gets any additional views that should be displayed in the property inspector when this type of
     * node is selected in the workflow tree.  For example, an activity step might show its
     * asserts, events, notifications and activities.
     */
    public AbstractWorkflowView[] getAdditionalViews() {
        return new AbstractWorkflowView[0];
    }

    /**
     * In some views we have a combo box that allows the user to choose a certain type.
     * Generally, when the user selects a new value from the combo box the value will be
     * changed immediately.  However, in some cases we do not wish to let the user change
     * to certain types of values.  Return true if the value should be allowed, false otherwise.
     */
    public boolean tryToSetComboBoxValue(JComboBox comboBox, Object newSelection) {
        return true;
    }

    //**************************** Subclasses can optionally choose to override these methods

    public void dispose() {
        // Commits only while the view's file still exists locally.
        if (_controller != null && LocalFileSystem.getInstance().exists(getVirtualFile())) {
            if (getCommitOnDispose()) {
                commitChanges();
            }
        }
    }

    public void commitChanges() {
    }

    private boolean getCommitOnDispose() {
        return commitOnDispose.get();
    }

    public void setCommitOnDispose(boolean commitOnDispose) {
        this.commitOnDispose.set(commitOnDispose);
    }

    /**
     * Any insert, remove or attribute change in a registered component marks the controller dirty.
     */
    public void addTextChangeHandler(JTextComponent textComponent) {
        textComponent.getDocument().addDocumentListener(textChangeHandler);
    }

    class TextChangeHandler implements DocumentListener {
        public void insertUpdate(DocumentEvent e) {
            getController().markDirty(false);
        }

        public void removeUpdate(DocumentEvent e) {
            getController().markDirty(false);
        }

        public void changedUpdate(DocumentEvent e) {
            getController().markDirty(false);
        }
    }

}
