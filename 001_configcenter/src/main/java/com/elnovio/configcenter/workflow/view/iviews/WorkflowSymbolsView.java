/*
 * Edits the symbols declared in the workflow process context, one row per symbol in a list panel.
 * The view is both the list's model and its host. Rows come from the context's symbol list, and
 * adding or removing rows changes that context directly. Each row is an inner panel with name,
 * type and value fields that copies them into its symbol on commit.
 */
package com.elnovio.configcenter.workflow.view.iviews;

import com.elnovio.configcenter.editor.StudioEditor;
import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.workflow.WorkflowBundle;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.configcenter.workflow.view.panels.WorkflowFieldsPanel;
import com.elnovio.configcenter.workflow.view.panels.WorkflowListPanel;
import com.elnovio.configcenter.workflow.view.panels.WorkflowListPanelModel;
import com.elnovio.configcenter.workflow.view.resourcetrees.WorkflowContextResourceTree;
import com.elnovio.pl.system.workflow.config.ContextNode;
import com.elnovio.pl.system.workflow.config.SymbolNode;
import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.pl.system.workflow.engine.config.WorkflowScriptContext;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;

import gw.plugin.ij.editors.LightweightGosuEditor;
import gw.xml.parser2.PLXMLNode;

import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class WorkflowSymbolsView extends AbstractWorkflowView implements WorkflowListPanelModel {
    /**
     * Set by generateMainPanel; commitChanges and getListPanel depend on it being built first.
     */
    private WorkflowListPanel symbols;

    public WorkflowSymbolsView(StudioEditor editor, WorkflowProcessController controller, WorkflowContextResourceTree resourceTree) {
        super(editor, controller);
        WorkflowContextResourceTree _resourceTree = resourceTree;
    }

    public String getDisplayName() {
        // The title includes the live symbol count, for example "3" when the context holds three
        // symbols.
        return WorkflowBundle.message("WorkflowSymbolsView.Symbols__", Integer.toString(getList().size()));
    }

    public Icon getIcon(int iTypeFlags) {
        return StudioIcons.WORKFLOW_CONTEXT;
    }

    protected JComponent generateMainPanel() {
        WorkflowFieldsPanel fields = new WorkflowFieldsPanel(this, 1);
        // A null label and this view as the model make the list panel read its rows and columns
        // from the methods below.
        symbols = fields.addListPanel(null, this, 1);
        return fields.wrapInScrollPane();
    }

    public void commitChanges() {
        symbols.commitChanges();
    }

    public boolean columnHeaderVisible() {
        return false;
    }

    public String[] getColumns() {
        return new String[]{WorkflowBundle.message("WorkflowSymbolsView.Symbol")};
    }

    public List getList() {
        // Each call returns the context's own symbol list, so the count and row positions always
        // follow the current context.
        return getWorkflowProcess().getContext().getSymbols();
    }

    public Object newListElement() {
        // `newSymbol` on the context creates the new row's symbol.
        SymbolNode symbol = getWorkflowProcess().getContext().newSymbol();
        return symbol;
    }

    public void removeListElement(int index) {
        ContextNode context = getWorkflowProcess().getContext();
        // The index refers to a position in the context's symbol list; the node at that position
        // is removed from the context.
        context.removeChildElement((PLXMLNode) context.getSymbols().get(index));
    }

    public JComponent[] buildFields(Object rowData, WorkflowListPanel panel) {
        SymbolNode symbol = (SymbolNode) rowData;
        // Each row is a single panel component, which the commit below depends on.
        return new JComponent[]{new WorkflowSymbolPanel(getWorkflowProcess(), symbol, panel)};
    }

    public void commitChanges(JComponent[] fields, Object rowData) {
        ((WorkflowSymbolPanel) fields[0]).commitChanges();
    }

    public WorkflowListPanel getListPanel() {
        return symbols;
    }

    public int getMinRows() {
        // A minimum of zero rows lets the list, and the context's symbol list, be empty.
        return 0;
    }

    public WorkflowResource getWorkflowResource() {
        // Edits made in this view belong to the context node rather than to a step.
        return getWorkflowProcess().getContext();
    }

    private class WorkflowSymbolPanel extends WorkflowFieldsPanel {
        private SymbolNode symbol;
        private JTextField name;
        private JTextField type;
        private LightweightGosuEditor value;


        public WorkflowSymbolPanel(WorkflowNode workflowNode, SymbolNode symbolNode, WorkflowListPanel panel) {
            super(WorkflowSymbolsView.this, 3);
            symbol = symbolNode;
            buildFields(workflowNode, panel);
        }

        private void buildFields(WorkflowNode workflowNode, WorkflowListPanel panel) {
            name = addWorkflowTextField(WorkflowBundle.message("WorkflowSymbolsView.Name"), symbol.getName(), 1, false);
            type = addWorkflowTextField(WorkflowBundle.message("WorkflowSymbolsView.Type"), symbol.getStringType(), 1, false);
            // The value editor is given the symbol set built from the workflow node, which
            // includes a workflow symbol.
            value = addGosuField(WorkflowBundle.message("WorkflowSymbolsView.Value"), symbol.getStringValue(), WorkflowScriptContext.createSymbolSetWithWorkflowSymbol(workflowNode).getSymbols(), 1, false, true);
            // All three editors are registered with the list panel, with this row panel passed
            // alongside each.
            panel.addLastFocusListener(name, this);
            panel.addLastFocusListener(type, this);
            panel.addLastFocusListener(value.getContentComponent(), this);
        }

        /**
         * All three values are written unconditionally, so empty fields overwrite the stored name,
         * type or value.
         */
        public void commitChanges() {
            symbol.setName(name.getText());
            symbol.setType(type.getText());
            symbol.setValue(value.getText());
        }

    }
}
