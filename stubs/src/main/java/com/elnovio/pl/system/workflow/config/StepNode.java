// Stand-in for the platform's workflow schema base of steps: id, description, layout id, enter/exit scripts, asserts, events, notifications, localized names and the outgoing branches the step type allows.
package com.elnovio.pl.system.workflow.config;

import com.elnovio.pl.system.workflow.config.BranchNode.BranchType;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;

import java.util.ArrayList;
import java.util.List;

public abstract class StepNode extends WorkflowConfigNode implements WorkflowResource {
    public enum StepType {
        MANUAL, AUTO, MESSAGE, ACTIVITY, OUTCOME
    }

    public static final XMLAttributeDeclaration<String> ID = new XMLAttributeDeclaration<>(StepNode.class, "id", String.class, true);
    public static final XMLAttributeDeclaration<String> DESC = new XMLAttributeDeclaration<>(StepNode.class, "desc", String.class, false);
    public static final XMLAttributeDeclaration<String> LAYOUTID =
        new XMLAttributeDeclaration<>(StepNode.class, "layoutId", String.class, false);
    public static final XMLChildElementDeclaration<EnterNode> ENTER =
        new XMLChildElementDeclaration<>(StepNode.class, "Enter", EnterNode.class);
    public static final XMLChildElementDeclaration<ExitNode> EXIT =
        new XMLChildElementDeclaration<>(StepNode.class, "Exit", ExitNode.class);
    public static final XMLChildListDeclaration<AssertNode> ASSERTS =
        new XMLChildListDeclaration<>(StepNode.class, "Assert", AssertNode.class);
    public static final XMLChildListDeclaration<EventNode> EVENTS =
        new XMLChildListDeclaration<>(StepNode.class, "Event", EventNode.class);
    public static final XMLChildListDeclaration<NotificationNode> NOTIFICATIONS =
        new XMLChildListDeclaration<>(StepNode.class, "Notification", NotificationNode.class);
    public static final XMLChildListDeclaration<StepLocalizationNode> LOCALIZATIONS =
        new XMLChildListDeclaration<>(StepNode.class, "Localization", StepLocalizationNode.class);

    protected StepNode(String elementName) {
        super(elementName);
    }

    public abstract StepType getType();

    /** Which branch kinds a step of {@code stepType} may have. */
    public static boolean stepTypeSupportsBranchType(StepType stepType, BranchType branchType) {
        switch (stepType) {
            case MANUAL:
                return branchType == BranchType.TRIGGER || branchType == BranchType.TIMEOUT;
            case AUTO:
            case MESSAGE:
                return branchType == BranchType.GO;
            case ACTIVITY:
                return true;
            default:
                return false;
        }
    }

    public boolean supportsBranchType(BranchType branchType) {
        return stepTypeSupportsBranchType(getType(), branchType);
    }

    public String getId() {
        return getAttributeValue(ID);
    }

    /** Sets the id; the first step that gets one in a workflow without a start step becomes the start step. */
    public void setId(String id) {
        setAttributeValue(ID, id);
        WorkflowNode workflow = getWorkflowProcess();
        if (workflow != null && id != null && workflow.getStart().getFirstStep() == null) {
            workflow.getStart().setFirstStep(id);
        }
    }

    public String getDesc() {
        return getAttributeValue(DESC);
    }

    public String getEnter() {
        return getChildText(ENTER);
    }

    public void setEnter(String script) {
        setChildText(ENTER, script);
    }

    public String getExit() {
        return getChildText(EXIT);
    }

    public void setExit(String script) {
        setChildText(EXIT, script);
    }

    /** The localized name for {@code locale}, or null. */
    public StepLocalizationNode getLocalization(String locale) {
        for (StepLocalizationNode node : getChildList(LOCALIZATIONS)) {
            if (node.getLocale() != null && node.getLocale().equalsIgnoreCase(locale)) {
                return node;
            }
        }
        return null;
    }

    public AssertNode addNewAssert() {
        AssertNode node = new AssertNode();
        addChildElement(ASSERTS, node);
        return node;
    }

    public EventNode addNewEvent() {
        EventNode node = new EventNode();
        addChildElement(EVENTS, node);
        return node;
    }

    public void addActivity(ActivityBaseNode activity) {
        addChildElement(activity);
    }

    // ---- branches ----

    public List<BranchNode> getAllBranches() {
        return getChildList(BranchNode.class);
    }

    public BranchNode getBranch(String id) {
        for (BranchNode branch : getAllBranches()) {
            if (id != null && id.equals(branch.getId())) {
                return branch;
            }
        }
        return null;
    }

    public void addBranch(BranchNode branch) {
        addChildElement(branch);
    }

    /** Removes the branch and its arrow. */
    public void removeBranch(BranchNode branch) {
        ArrowUINode arrow = branch.findArrow();
        WorkflowNode workflow = getWorkflowProcess();
        if (arrow != null && workflow != null) {
            workflow.getLayoutNode().removeArrow(arrow);
        }
        removeChildElement(branch);
    }

    public boolean canMoveBranchUp(BranchNode branch) {
        return neighbour(branch, -1) != null;
    }

    public boolean canMoveBranchDown(BranchNode branch) {
        return neighbour(branch, 1) != null;
    }

    public void moveBranchUp(BranchNode branch) {
        BranchNode before = neighbour(branch, -1);
        if (before != null) {
            removeChildElement(branch);
            addChildElementBefore(branch, before);
        }
    }

    public void moveBranchDown(BranchNode branch) {
        BranchNode after = neighbour(branch, 1);
        if (after != null) {
            removeChildElement(branch);
            addChild(branch, getIndexOfChild(after) + 1);
        }
    }

    /** The branch of the same kind next to {@code branch} (kinds keep their schema order). */
    private BranchNode neighbour(BranchNode branch, int direction) {
        List<BranchNode> same = new ArrayList<>();
        for (BranchNode b : getAllBranches()) {
            if (b.getClass() == branch.getClass()) {
                same.add(b);
            }
        }
        int index = same.indexOf(branch);
        int other = index + direction;
        return index < 0 || other < 0 || other >= same.size() ? null : same.get(other);
    }

    /** True when a branch of another step leads here. */
    public boolean hasIncomingBranches() {
        WorkflowNode workflow = getWorkflowProcess();
        if (workflow == null) {
            return false;
        }
        for (StepNode step : workflow.getAllSteps()) {
            if (step == this) {
                continue;
            }
            for (BranchNode branch : step.getAllBranches()) {
                if (getId() != null && getId().equals(branch.getNextStep())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isStartStep() {
        WorkflowNode workflow = getWorkflowProcess();
        if (workflow == null) {
            return false;
        }
        StartNode start = workflow.getChildElement(WorkflowNode.START);
        return start != null && getId() != null && getId().equals(start.getFirstStep());
    }

    // ---- layout ----

    /** Key of the step's box and arrows in the layout: the layout id, else the step id. */
    String getLayoutKey() {
        String layoutId = getAttributeValue(LAYOUTID);
        return layoutId != null ? layoutId : getId();
    }

    /** The step's box; made (below the other boxes) when the layout has none yet. */
    public BoxUINode getBoxUI() {
        WorkflowNode workflow = getWorkflowProcess();
        if (workflow == null) {
            throw new IllegalStateException("Step " + getId() + " is not in a workflow");
        }
        return workflow.getLayoutNode().getBox(getLayoutKey(), true);
    }

    @Override
    public String getResourceId() {
        return getId();
    }
}
