/*
 * Edits the list of activities under a workflow step, with one panel row per activity node.
 * generateMainPanel builds a field panel holding an optional italic note and a list panel that
 * uses this view as its model. The list panel then calls buildFields for each row, newListElement
 * to add a node to the step, removeListElement to drop one, and the commit methods to copy each
 * row's fields back into its node. Subclasses choose the note, the concrete activity node and the
 * list of nodes.
 */
package com.elnovio.configcenter.workflow.view.iviews;

import com.elnovio.configcenter.editor.StudioEditor;
import com.elnovio.configcenter.workflow.WorkflowBundle;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.configcenter.workflow.view.panels.WorkflowFieldsPanel;
import com.elnovio.configcenter.workflow.view.panels.WorkflowListPanel;
import com.elnovio.configcenter.workflow.view.panels.WorkflowListPanelModel;
import com.elnovio.pl.system.workflow.config.ActivityBaseNode;
import com.elnovio.pl.system.workflow.config.StepNode;

import gw.lang.GosuShop;
import gw.lang.parser.ISymbolTable;
import gw.pl.activity.entity.Activity;
import gw.plugin.ij.editors.LightweightGosuEditor;
import gw.xml.parser2.PLXMLNode;

import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

public abstract class AbstractWorkflowActivitiesView extends WorkflowStepView implements WorkflowListPanelModel {

    /**
     * Set only in generateMainPanel, and commitChanges and getListPanel read it, so both assume
     * the main panel has already been built.
     */
    protected WorkflowListPanel _activities;

    public AbstractWorkflowActivitiesView(StudioEditor editor, WorkflowProcessController controller, StepNode step) {
        super(editor, controller, step);
    }

    public JComponent[] buildFields(Object rowData, WorkflowListPanel panel) {
        ActivityBaseNode wfActivity = (ActivityBaseNode) rowData;
        // Each row is one component holding all of the activity's fields, which is why the per-row
        // commit reads fields[0].
        return new JComponent[]{new WorkflowActivityPanel(wfActivity, panel)};
    }

    protected abstract ActivityBaseNode newActivity();

    protected abstract String getMainPanelReadOnlyText();

    protected JComponent generateMainPanel() {
        WorkflowFieldsPanel fields = new WorkflowFieldsPanel(this, 1);
        if (getMainPanelReadOnlyText() != null) {
            JLabel label = fields.addReadOnlyTextField(null, getMainPanelReadOnlyText(), 1);
            label.setFont(label.getFont().deriveFont(Font.ITALIC));
        }
        _activities = fields.addListPanel(null, this, 1);
        return fields.wrapInScrollPane();
    }

    public Object newListElement() {
        ActivityBaseNode wfActivity = newActivity();
        // The node joins the step as soon as it is created, before the user fills in any field.
        getStep().addActivity(wfActivity);
        return wfActivity;
    }

    public void commitChanges() {
        _activities.commitChanges();
    }

    public void commitChanges(JComponent[] fields, Object rowData) {
        ((WorkflowActivityPanel) fields[0]).commitChanges();
    }

    public WorkflowListPanel getListPanel() {
        return _activities;
    }

    public void removeListElement(int index) {
        // The index is taken against getList, so it must match the row order the list panel shows.
        PLXMLNode node = (PLXMLNode) getList().get(index);
        getStep().removeChildElement(node);
    }

    public boolean columnHeaderVisible() {
        return false;
    }

    protected ISymbolTable getLocalSymbols() {
        ISymbolTable symbols = super.getLocalSymbols();
        // Adds the activity type under its relative name so that Init scripts can refer to it.
        symbols.putSymbol(GosuShop.createSymbol(Activity.TYPE.get().getRelativeName(), Activity.TYPE.get(), null));
        return symbols;
    }

    private class WorkflowActivityPanel extends WorkflowFieldsPanel {

        private ActivityBaseNode _wfActivity;

        private JTextField _name;
        private JTextField _pattern;
        private LightweightGosuEditor _init;

        public WorkflowActivityPanel(ActivityBaseNode activityBaseNode, WorkflowListPanel panel) {
            super(AbstractWorkflowActivitiesView.this, 1);
            _wfActivity = activityBaseNode;
            buildFields(panel);
        }

        private void buildFields(WorkflowListPanel panel) {
            _name = addWorkflowTextField(WorkflowBundle.message("AbstractWorkflowActivitiesView.Name"), _wfActivity.getName(), 1, true);
            _pattern = addWorkflowTextField(WorkflowBundle.message("AbstractWorkflowActivitiesView.Pattern"), _wfActivity.getPattern(), 1, true);
            _init = addGosuEditor(WorkflowBundle.message("AbstractWorkflowActivitiesView.Init"), _wfActivity.getInit(), AbstractWorkflowActivitiesView.this.getLocalSymbols(), 1);
            panel.addLastFocusListener(_name, this);
            panel.addLastFocusListener(_pattern, this);
            panel.addLastFocusListener(_init.getContentComponent(), this);
        }

        public void commitChanges() {
            // The name is written unless both the field and the stored name are blank, so an
            // untouched blank name is not turned into an empty string. A typed name is trimmed
            // before it is stored.
            if (!StringUtils.isBlank(_name.getText()) || !StringUtils.isBlank(_wfActivity.getName())) {
                _wfActivity.setName(_name.getText().trim());
            }
            // The pattern is always written, trimmed, even when it is empty.
            _wfActivity.setPattern(_pattern.getText().trim());
            // Init is not trimmed, and it is written only when the editor text or the stored value
            // is non-empty, so an unset init is left unset.
            if (!StringUtils.isEmpty(_init.getText()) || !StringUtils.isEmpty(_wfActivity.getInit())) {
                _wfActivity.setInit(_init.getText());
            }
        }

    }

}
