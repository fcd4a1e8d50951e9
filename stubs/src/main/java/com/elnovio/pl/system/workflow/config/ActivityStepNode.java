// Stand-in for the platform's workflow schema node <ActivityStep>: a step that creates activities and goes on when they are done, by trigger or by timeout.
package com.elnovio.pl.system.workflow.config;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;

public class ActivityStepNode extends StepNode {
    public static final XMLChildListDeclaration<ActivityNode> ACTIVITYS = new XMLChildListDeclaration<>(ActivityStepNode.class, "Activity", ActivityNode.class);
    public static final XMLChildListDeclaration<GoNode> GOS = new XMLChildListDeclaration<>(ActivityStepNode.class, "Go", GoNode.class);
    public static final XMLChildListDeclaration<TriggerNode> TRIGGERS = new XMLChildListDeclaration<>(ActivityStepNode.class, "Trigger", TriggerNode.class);
    public static final XMLChildListDeclaration<TimeoutNode> TIMEOUTS = new XMLChildListDeclaration<>(ActivityStepNode.class, "Timeout", TimeoutNode.class);
    public ActivityStepNode() {
        super("ActivityStep");
    }

    @Override
    public StepType getType() {
        return StepType.ACTIVITY;
    }
}
