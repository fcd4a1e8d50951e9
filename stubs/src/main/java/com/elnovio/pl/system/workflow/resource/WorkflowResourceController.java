// Stand-in for the platform's workflow resource controller: reads and verifies the workflow files (config/workflow/<Subtype>.<version>.xml) of each module, keeps them per module and finds them by file or resource id.
package com.elnovio.pl.system.workflow.resource;

import com.elnovio.commons.typelist.SubtypeKey;
import com.elnovio.pl.config.PLConfigResourceKeys;
import com.elnovio.pl.system.workflow.config.ActivityBaseNode;
import com.elnovio.pl.system.workflow.config.ActivityNode;
import com.elnovio.pl.system.workflow.config.ActivityStepNode;
import com.elnovio.pl.system.workflow.config.ArrowUINode;
import com.elnovio.pl.system.workflow.config.AssertNode;
import com.elnovio.pl.system.workflow.config.AutoStepNode;
import com.elnovio.pl.system.workflow.config.AvailableNode;
import com.elnovio.pl.system.workflow.config.BoxUINode;
import com.elnovio.pl.system.workflow.config.BranchNode;
import com.elnovio.pl.system.workflow.config.ContextNode;
import com.elnovio.pl.system.workflow.config.EnterNode;
import com.elnovio.pl.system.workflow.config.EventNode;
import com.elnovio.pl.system.workflow.config.ExitNode;
import com.elnovio.pl.system.workflow.config.FinishNode;
import com.elnovio.pl.system.workflow.config.GoNode;
import com.elnovio.pl.system.workflow.config.InitNode;
import com.elnovio.pl.system.workflow.config.LayoutUINode;
import com.elnovio.pl.system.workflow.config.ManualStepNode;
import com.elnovio.pl.system.workflow.config.MessageStepNode;
import com.elnovio.pl.system.workflow.config.NotificationNode;
import com.elnovio.pl.system.workflow.config.OutcomeNode;
import com.elnovio.pl.system.workflow.config.PointUINode;
import com.elnovio.pl.system.workflow.config.StartNode;
import com.elnovio.pl.system.workflow.config.StepLocalizationNode;
import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.pl.system.workflow.config.SymbolNode;
import com.elnovio.pl.system.workflow.config.TimeoutNode;
import com.elnovio.pl.system.workflow.config.TriggerNode;
import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.pl.system.workflow.engine.config.WorkflowProcessVerificationContext;
import com.elnovio.pl.system.workflow.engine.config.WorkflowTimeout;
import gw.xml.parser2.BasicXMLNodeFactory;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.PLXMLParser;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WorkflowResourceController {
    /** <Subtype>.<version>.xml */
    public static final Pattern FILE_NAME = Pattern.compile("(\\w+)\\.(\\d+)\\.xml");

    private static final WorkflowResourceController INSTANCE = new WorkflowResourceController();

    private final BasicXMLNodeFactory _factory = new BasicXMLNodeFactory();
    private final Map<String, List<WorkflowNode>> _byModule = new ConcurrentHashMap<>();

    public static WorkflowResourceController instance() {
        return INSTANCE;
    }

    private WorkflowResourceController() {
        register(WorkflowNode.ELEMENT_NAME, WorkflowNode.class);
        register("Context", ContextNode.class);
        register("Symbol", SymbolNode.class);
        register("Start", StartNode.class);
        register("Finish", FinishNode.class);
        register("ManualStep", ManualStepNode.class);
        register("AutoStep", AutoStepNode.class);
        register("MessageStep", MessageStepNode.class);
        register("ActivityStep", ActivityStepNode.class);
        register("Outcome", OutcomeNode.class);
        register("Enter", EnterNode.class);
        register("Exit", ExitNode.class);
        register("Assert", AssertNode.class);
        register("Event", EventNode.class);
        register("Notification", NotificationNode.class);
        register("Activity", ActivityNode.class);
        register("Init", InitNode.class);
        register("Localization", StepLocalizationNode.class);
        register("Go", GoNode.class);
        register("Trigger", TriggerNode.class);
        register("Timeout", TimeoutNode.class);
        register("Available", AvailableNode.class);
        register("Layout", LayoutUINode.class);
        register("Box", BoxUINode.class);
        register("Arrow", ArrowUINode.class);
        register("Point", PointUINode.class);
    }

    private void register(String elementName, Class<? extends PLXMLNode> nodeClass) {
        _factory.register(elementName, nodeClass);
    }

    // ---- reading ----

    /** Parses a workflow file; RuntimeException when it can't be read or is not a workflow. */
    public WorkflowNode parseWorkflowFile(File file) {
        try {
            String text = new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            return parse(text, file);
        } catch (IOException e) {
            throw new RuntimeException("Cannot read workflow file " + file, e);
        }
    }

    private WorkflowNode parse(String text, File file) {
        PLXMLNode root;
        try {
            root = new PLXMLParser<PLXMLNode>(_factory).parseReader(new StringReader(text), file, false, null);
        } catch (RuntimeException e) {
            throw new RuntimeException("Cannot parse workflow file " + file.getName() + ": " + e.getMessage(), e);
        }
        if (!(root instanceof WorkflowNode)) {
            throw new RuntimeException(file.getName() + " is not a workflow: its root element must be <" + WorkflowNode.ELEMENT_NAME + ">");
        }
        WorkflowNode workflow = (WorkflowNode) root;
        workflow.setSourceFile(file);
        return workflow;
    }

    /** The workflows of the module's config/workflow folder, read on first use; the list may be added to. */
    public Collection<WorkflowNode> getWorkflowsForModule(String module) {
        return _byModule.computeIfAbsent(module, this::load);
    }

    private List<WorkflowNode> load(String module) {
        List<WorkflowNode> workflows = new ArrayList<>();
        File dir = getWorkflowDir(module);
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            java.util.Arrays.sort(files);
            for (File file : files) {
                if (file.isFile() && FILE_NAME.matcher(file.getName()).matches()) {
                    try {
                        workflows.add(parseWorkflowFile(file));
                    } catch (RuntimeException e) {
                        // an unreadable file is left out; the compiler reports it
                    }
                }
            }
        }
        return workflows;
    }

    public File getWorkflowDir(String module) {
        return PLConfigResourceKeys.WORKFLOW_DIR.getDir().getDirForModule(module);
    }

    public WorkflowNode getWorkflowProcessByResourceIdAndModule(String resourceId, String module) {
        for (WorkflowNode workflow : getWorkflowsForModule(module)) {
            if (resourceId != null && resourceId.equals(workflow.getResourceId())) {
                return workflow;
            }
        }
        return null;
    }

    public WorkflowNode getWorkflowProcessByFileName(String fileName, String module) {
        for (WorkflowNode workflow : getWorkflowsForModule(module)) {
            File file = workflow.getSourceFile();
            if (file != null && file.getName().equals(fileName)) {
                return workflow;
            }
        }
        return null;
    }

    /** True when the workflow's file may be written and lies in the module's workflow folder (when the module is known). */
    public boolean isEditable(WorkflowNode workflow, String module) {
        File file = workflow.getSourceFile();
        if (file == null) {
            return false;
        }
        File dir = getWorkflowDir(module);
        boolean inModule = dir == null || dir.getAbsoluteFile().equals(file.getAbsoluteFile().getParentFile());
        return inModule && (!file.exists() || file.canWrite());
    }

    // ---- creating ----

    /** A new workflow for the subtype with the next free version, to be written to the module's workflow folder. */
    public WorkflowNode createWorkflowNode(SubtypeKey subtype, String module) {
        String code = subtype.getCode();
        int version = 0;
        for (WorkflowNode workflow : getWorkflowsForModule(module)) {
            if (code.equalsIgnoreCase(workflow.getSubType())) {
                version = Math.max(version, workflow.getVersion());
            }
        }
        File dir = getWorkflowDir(module);
        while (dir != null && new File(dir, code + "." + (version + 1) + ".xml").exists()) {
            version++;
        }
        version++;
        WorkflowNode workflow = new WorkflowNode();
        workflow.setAttributeValue(WorkflowNode.SUBTYPE, code);
        workflow.setAttributeValue(WorkflowNode.VERSION, Integer.toString(version));
        workflow.getContext();
        workflow.getStart();
        workflow.setFinishText(null);
        workflow.setSourceFile(new File(dir, code + "." + version + ".xml"));
        return workflow;
    }

    // ---- verifying ----

    /** Checks the workflow's structure and puts every problem found into {@code context}. */
    public void verifyWorkflowProcess(WorkflowNode workflow, WorkflowProcessVerificationContext context) {
        for (Object issue : workflow.validateSchema().getErrors()) {
            context.addError(String.valueOf(issue));
        }
        File file = workflow.getSourceFile();
        if (file != null) {
            Matcher m = FILE_NAME.matcher(file.getName());
            String expected = workflow.getSubType() + "." + workflow.getVersionString() + ".xml";
            if (!m.matches() || !file.getName().equals(expected)) {
                context.addError("The file name " + file.getName() + " does not match the workflow's subtype and version (" + expected + ")");
            }
        }
        Set<String> stepIds = new HashSet<>();
        List<StepNode> steps = workflow.getAllSteps();
        if (steps.isEmpty()) {
            context.addError("The workflow has no steps");
        }
        for (StepNode step : steps) {
            if (step.getId() == null || step.getId().isEmpty()) {
                context.addError("A step has no id");
            } else if (!stepIds.add(step.getId())) {
                context.addError("The step id " + step.getId() + " is used more than once");
            }
        }
        String first = workflow.getStart().getFirstStep();
        if (!steps.isEmpty() && (first == null || !stepIds.contains(first))) {
            context.addError("The start step " + first + " is not a step of the workflow");
        }
        for (StepNode step : steps) {
            verifyStep(step, stepIds, context);
        }
    }

    private void verifyStep(StepNode step, Set<String> stepIds, WorkflowProcessVerificationContext context) {
        Set<String> branchIds = new HashSet<>();
        List<BranchNode> branches = step.getAllBranches();
        if (branches.isEmpty() && step.getType() != StepNode.StepType.OUTCOME) {
            context.addError("Step " + step.getId() + " has no branch to leave it");
        }
        for (BranchNode branch : branches) {
            String where = "Branch " + branch.getId() + " of step " + step.getId();
            if (branch.getId() == null || branch.getId().isEmpty()) {
                context.addError("A branch of step " + step.getId() + " has no id");
            } else if (!branchIds.add(branch.getId())) {
                context.addError(where + " is defined more than once");
            }
            if (!step.supportsBranchType(branch.getType())) {
                context.addError(where + ": a " + step.getType() + " step cannot have a " + branch.getType() + " branch");
            }
            if (branch.getNextStep() == null || !stepIds.contains(branch.getNextStep())) {
                context.addError(where + " leads to the unknown step " + branch.getNextStep());
            }
            if (branch instanceof TimeoutNode) {
                verifyTimeout((TimeoutNode) branch, where, context);
            }
        }
        if (context.isValidatePatterns()) {
            for (ActivityBaseNode activity : step.getChildList(ActivityBaseNode.class)) {
                if (activity.getPattern() == null || activity.getPattern().trim().isEmpty()) {
                    context.addError("An activity of step " + step.getId() + " has no activity pattern");
                }
            }
        }
    }

    private void verifyTimeout(TimeoutNode timeout, String where, WorkflowProcessVerificationContext context) {
        String delta = timeout.getAttributeValue(TimeoutNode.TIME_DELTA);
        String absolute = timeout.getAttributeValue(TimeoutNode.TIME_ABSOLUTE);
        boolean hasDelta = delta != null && !delta.trim().isEmpty();
        boolean hasAbsolute = absolute != null && !absolute.trim().isEmpty();
        if (hasDelta == hasAbsolute) {
            context.addError(where + " needs exactly one of a time delta and an absolute time");
        }
        if (hasDelta) {
            try {
                WorkflowTimeout.parseTimeDelta(delta);
            } catch (NumberFormatException e) {
                context.addError(where + ": " + e.getMessage());
            }
        }
    }
}
