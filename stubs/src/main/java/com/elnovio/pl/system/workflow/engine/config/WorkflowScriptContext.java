// Stand-in for the platform's workflow script context: the symbols a workflow's scripts see (the workflow itself as "Workflow", typed by its subtype entity, and the symbols declared in its <Context>).
package com.elnovio.pl.system.workflow.engine.config;

import com.elnovio.pl.system.workflow.config.ContextNode;
import com.elnovio.pl.system.workflow.config.SymbolNode;
import com.elnovio.pl.system.workflow.config.WorkflowNode;
import gw.lang.GosuShop;
import gw.lang.parser.ISymbolTable;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;

public class WorkflowScriptContext {
    public static final String WORKFLOW_SYMBOL = "Workflow";
    public static final String ENTITY_PACKAGE = "entity.";

    private final WorkflowNode _workflow;
    private final boolean _withContextSymbols;
    private ISymbolTable _symbols;

    public WorkflowScriptContext(WorkflowNode workflow) {
        this(workflow, true);
    }

    private WorkflowScriptContext(WorkflowNode workflow, boolean withContextSymbols) {
        _workflow = workflow;
        _withContextSymbols = withContextSymbols;
    }

    /** Only the workflow symbol (what context symbol values are written against). */
    public static WorkflowScriptContext createSymbolSetWithWorkflowSymbol(WorkflowNode workflow) {
        return new WorkflowScriptContext(workflow, false);
    }

    /** The workflow symbol and the context symbols. */
    public static WorkflowScriptContext createtSymbolSetWithContext(WorkflowNode workflow) {
        return new WorkflowScriptContext(workflow, true);
    }

    /** A new table on each call, so callers may add their own symbols. */
    public ISymbolTable getSymbols() {
        ISymbolTable table = GosuShop.createSymbolTable();
        IType workflowType = _workflow == null || _workflow.getSubType() == null
            ? null : TypeSystem.getByFullNameIfValid(ENTITY_PACKAGE + _workflow.getSubType());
        if (workflowType != null) {
            table.putSymbol(GosuShop.createSymbol(WORKFLOW_SYMBOL, workflowType, null));
        }
        if (_withContextSymbols && _workflow != null) {
            ContextNode context = _workflow.getChildElement(WorkflowNode.CONTEXT);
            if (context != null) {
                for (SymbolNode symbol : context.getSymbols()) {
                    IType type = resolveType(symbol.getStringType());
                    if (symbol.getName() != null && type != null) {
                        table.putSymbol(GosuShop.createSymbol(symbol.getName(), type, null));
                    }
                }
            }
        }
        _symbols = table;
        return table;
    }

    public ISymbolTable getSymbolTable() {
        return _symbols != null ? _symbols : getSymbols();
    }

    private static IType resolveType(String typeName) {
        if (typeName == null || typeName.trim().isEmpty()) {
            return null;
        }
        String name = typeName.trim();
        IType type = TypeSystem.getByFullNameIfValid(name);
        if (type == null && name.indexOf('.') < 0) {
            type = TypeSystem.getByFullNameIfValid(ENTITY_PACKAGE + name);
            if (type == null) {
                type = TypeSystem.getByFullNameIfValid("java.lang." + name);
            }
        }
        return type;
    }
}
