// Stand-in for the platform's workflow schema base of a step's outgoing branches (go, trigger, timeout): id, target step, description and the script run on the branch (element text); its arrow lives in the workflow layout.
package com.elnovio.pl.system.workflow.config;

import com.elnovio.pl.system.workflow.resource.WorkflowResource;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;

public abstract class BranchNode extends WorkflowConfigNode implements WorkflowResource {
    public enum BranchType {
        GO, TRIGGER, TIMEOUT
    }

    public static final XMLAttributeDeclaration<String> ID = new XMLAttributeDeclaration<>(BranchNode.class, "id", String.class, true);
    public static final XMLAttributeDeclaration<String> TO = new XMLAttributeDeclaration<>(BranchNode.class, "to", String.class, true);
    public static final XMLAttributeDeclaration<String> DESC = new XMLAttributeDeclaration<>(BranchNode.class, "desc", String.class, false);

    private ArrowUINode _detachedArrow;

    protected BranchNode(String elementName) {
        super(elementName);
    }

    public abstract BranchType getType();

    public String getId() {
        return getAttributeValue(ID);
    }

    /** Renames the branch; its arrow follows. */
    public void setId(String id) {
        ArrowUINode arrow = findArrow();
        setAttributeValue(ID, id);
        if (arrow != null) {
            arrow.setId(getArrowKey());
        }
    }

    public String getNextStep() {
        return getAttributeValue(TO);
    }

    public void setNextStep(String stepId) {
        setAttributeValue(TO, stepId);
    }

    /** The step the branch leaves from (its parent), or null while detached. */
    public StepNode getFromStep() {
        PLXMLNode parent = getParent();
        return parent instanceof StepNode ? (StepNode) parent : null;
    }

    /** The branch's arrow; made on first use (kept aside until the branch is in a workflow). */
    public ArrowUINode getArrowUI() {
        WorkflowNode workflow = getWorkflowProcess();
        if (workflow == null || getFromStep() == null) {
            if (_detachedArrow == null) {
                _detachedArrow = new ArrowUINode();
            }
            return _detachedArrow;
        }
        LayoutUINode layout = workflow.getLayoutNode();
        ArrowUINode arrow = layout.getArrow(getArrowKey(), false);
        if (arrow == null) {
            arrow = _detachedArrow != null ? _detachedArrow : new ArrowUINode();
            _detachedArrow = null;
            arrow.setId(getArrowKey());
            layout.addChildElement(LayoutUINode.ARROWS, arrow);
        }
        return arrow;
    }

    ArrowUINode findArrow() {
        WorkflowNode workflow = getWorkflowProcess();
        if (workflow == null || getFromStep() == null) {
            return _detachedArrow;
        }
        LayoutUINode layout = workflow.getLayoutNode(false);
        return layout == null ? null : layout.getArrow(getArrowKey(), false);
    }

    String getArrowKey() {
        StepNode from = getFromStep();
        return (from == null ? "" : from.getLayoutKey()) + "." + getId();
    }

    @Override
    public String getResourceId() {
        StepNode from = getFromStep();
        return (from == null ? "" : from.getId()) + "." + getId();
    }
}
