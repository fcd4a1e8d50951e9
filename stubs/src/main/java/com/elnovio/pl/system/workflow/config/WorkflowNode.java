// Stand-in for the platform's workflow schema root <WorkflowProcess>: subtype and version (file <Subtype>.<version>.xml), locale, language, max immediate steps, context symbols, start, finish, the steps and the canvas layout; with the step mutators the editor calls (add, remove, rename, move).
package com.elnovio.pl.system.workflow.config;

import com.elnovio.pl.system.workflow.resource.WorkflowResource;
import gw.xml.FileNameAndLineNumber;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;

import java.io.File;
import java.util.List;

public class WorkflowNode extends WorkflowConfigNode implements WorkflowResource {
    public static final String ELEMENT_NAME = "WorkflowProcess";
    /** Separates subtype and version in the resource id (shown as '.'). */
    public static final char RESOURCE_ID_SEPARATOR = '\u2024';
    public static final int DEFAULT_MAX_IMMEDIATE_STEPS = 100;

    public static final XMLAttributeDeclaration<String> SUBTYPE =
        new XMLAttributeDeclaration<>(WorkflowNode.class, "subtype", String.class, true);
    public static final XMLAttributeDeclaration<Integer> VERSION =
        new XMLAttributeDeclaration<>(WorkflowNode.class, "version", Integer.class, true);
    public static final XMLAttributeDeclaration<String> LOCALE =
        new XMLAttributeDeclaration<>(WorkflowNode.class, "locale", String.class, false);
    public static final XMLAttributeDeclaration<String> LANGUAGE =
        new XMLAttributeDeclaration<>(WorkflowNode.class, "language", String.class, false);
    public static final XMLAttributeDeclaration<Integer> MAX_IMMEDIATE_STEPS =
        new XMLAttributeDeclaration<>(WorkflowNode.class, "maxImmediateSteps", Integer.class, false);
    public static final XMLChildElementDeclaration<ContextNode> CONTEXT =
        new XMLChildElementDeclaration<>(WorkflowNode.class, "Context", ContextNode.class);
    public static final XMLChildElementDeclaration<StartNode> START =
        new XMLChildElementDeclaration<>(WorkflowNode.class, "Start", StartNode.class, true);
    public static final XMLChildElementDeclaration<FinishNode> FINISH =
        new XMLChildElementDeclaration<>(WorkflowNode.class, "Finish", FinishNode.class);
    public static final XMLChildListDeclaration<StepNode> STEPS =
        new XMLChildListDeclaration<>(WorkflowNode.class, null, StepNode.class, 1, -1);
    public static final XMLChildElementDeclaration<LayoutUINode> LAYOUT =
        new XMLChildElementDeclaration<>(WorkflowNode.class, "Layout", LayoutUINode.class);

    private File _sourceFile;

    public WorkflowNode() {
        super(ELEMENT_NAME);
    }

    public String getSubType() {
        return getAttributeValue(SUBTYPE);
    }

    public String getVersionString() {
        return getAttributeValue(VERSION);
    }

    public int getVersion() {
        return getIntAttribute(VERSION, 0);
    }

    public String getLocale() {
        return getAttributeValue(LOCALE);
    }

    public void setLocale(String locale) {
        setAttributeValue(LOCALE, locale == null || locale.isEmpty() ? null : locale);
    }

    public String getLanguage() {
        return getAttributeValue(LANGUAGE);
    }

    public void setLanguage(String language) {
        setAttributeValue(LANGUAGE, language == null || language.isEmpty() ? null : language);
    }

    public int getMaxImmediateSteps() {
        return getIntAttribute(MAX_IMMEDIATE_STEPS, DEFAULT_MAX_IMMEDIATE_STEPS);
    }

    public void setMaxImmediateSteps(int max) {
        setIntAttribute(MAX_IMMEDIATE_STEPS, max);
    }

    @Override
    public String getResourceId() {
        return getSubType() + RESOURCE_ID_SEPARATOR + getVersionString();
    }

    /** The file this workflow was read from or is to be written to. */
    public File getSourceFile() {
        if (_sourceFile == null && getLocation() != null) {
            return getLocation().getFile();
        }
        return _sourceFile;
    }

    public void setSourceFile(File file) {
        _sourceFile = file;
    }

    @Override
    public void parseSetLocation(FileNameAndLineNumber location) {
        super.parseSetLocation(location);
        if (location != null && location.getFile() != null) {
            _sourceFile = location.getFile();
        }
    }

    // ---- context, start, finish, layout ----

    public ContextNode getContext() {
        return getOrCreate(CONTEXT, new ContextNode());
    }

    public StartNode getStart() {
        return getOrCreate(START, new StartNode());
    }

    public String getFinishText() {
        return getChildText(FINISH);
    }

    /** Keeps the Finish node (an editor resource) even when the script is emptied. */
    public void setFinishText(String script) {
        getOrCreate(FINISH, new FinishNode()).setText(script == null || script.isEmpty() ? null : script);
    }

    public LayoutUINode getLayoutNode() {
        return getOrCreate(LAYOUT, new LayoutUINode());
    }

    LayoutUINode getLayoutNode(boolean create) {
        return create ? getLayoutNode() : getChildElement(LAYOUT);
    }

    private <T extends PLXMLNode> T getOrCreate(XMLChildElementDeclaration<T> decl, T fresh) {
        T node = getChildElement(decl);
        if (node == null) {
            node = fresh;
            setChildElement(decl, node);
        }
        return node;
    }

    // ---- steps ----

    public List<StepNode> getAllSteps() {
        return getChildList(STEPS);
    }

    public StepNode getStep(String id) {
        if (id == null) {
            return null;
        }
        for (StepNode step : getAllSteps()) {
            if (id.equals(step.getId())) {
                return step;
            }
        }
        return null;
    }

    /** Adds {@code step} before {@code beforeThisNode} (null: after the other steps) and returns it. */
    public StepNode addStep(StepNode step, PLXMLNode beforeThisNode) {
        if (beforeThisNode != null && beforeThisNode.getParent() == this) {
            addChildElementBefore(step, beforeThisNode);
        } else {
            addChildElement(STEPS, step);
        }
        return step;
    }

    /**
     * Removes the step with its box and arrows. Branches of other steps that lead to it are removed when
     * {@code deleteIncomingBranches}, else left pointing at the missing step.
     */
    public void removeStep(StepNode step, boolean deleteIncomingBranches) {
        if (deleteIncomingBranches) {
            for (StepNode other : getAllSteps()) {
                if (other == step) {
                    continue;
                }
                for (BranchNode branch : other.getAllBranches()) {
                    if (step.getId() != null && step.getId().equals(branch.getNextStep())) {
                        other.removeBranch(branch);
                    }
                }
            }
        }
        for (BranchNode branch : step.getAllBranches()) {
            step.removeBranch(branch);
        }
        LayoutUINode layout = getLayoutNode(false);
        if (layout != null) {
            layout.removeBox(layout.getBox(step.getLayoutKey(), false));
        }
        removeChildElement(step);
    }

    /** Renames the step and every reference to it (branch targets, first step); box and arrows keep their key. */
    public void renameStep(StepNode step, String newId) {
        String oldId = step.getId();
        if (step.getAttributeValue(StepNode.LAYOUTID) == null && oldId != null) {
            step.setAttributeValue(StepNode.LAYOUTID, oldId);
        }
        for (StepNode other : getAllSteps()) {
            for (BranchNode branch : other.getAllBranches()) {
                if (oldId != null && oldId.equals(branch.getNextStep())) {
                    branch.setNextStep(newId);
                }
            }
        }
        StartNode start = getChildElement(START);
        if (start != null && oldId != null && oldId.equals(start.getFirstStep())) {
            start.setFirstStep(newId);
        }
        step.setId(newId);
    }

    public boolean canMoveUp(StepNode step) {
        return getAllSteps().indexOf(step) > 0;
    }

    public boolean canMoveDown(StepNode step) {
        List<StepNode> steps = getAllSteps();
        int index = steps.indexOf(step);
        return index >= 0 && index < steps.size() - 1;
    }

    public void moveStepUp(StepNode step) {
        if (canMoveUp(step)) {
            List<StepNode> steps = getAllSteps();
            StepNode before = steps.get(steps.indexOf(step) - 1);
            removeChildElement(step);
            addChildElementBefore(step, before);
        }
    }

    public void moveStepDown(StepNode step) {
        if (canMoveDown(step)) {
            List<StepNode> steps = getAllSteps();
            StepNode after = steps.get(steps.indexOf(step) + 1);
            removeChildElement(step);
            addChild(step, getIndexOfChild(after) + 1);
        }
    }
}
