// Stand-in for the debugger's descriptor of a value shown in the variables tree.
package com.intellij.debugger.ui.impl.watch;

import com.intellij.debugger.DebuggerContext;
import com.intellij.debugger.engine.evaluation.EvaluateException;
import com.intellij.debugger.engine.evaluation.EvaluationContextImpl;
import com.intellij.debugger.ui.tree.NodeDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiExpression;
import com.sun.jdi.Type;
import com.sun.jdi.Value;

public abstract class ValueDescriptorImpl implements NodeDescriptor {
    private Value myValue;

    protected ValueDescriptorImpl(Project project) {
        this(project, null);
    }

    protected ValueDescriptorImpl(Project project, Value value) {
        myValue = value;
    }

    public abstract Value calcValue(EvaluationContextImpl evaluationContext) throws EvaluateException;

    public abstract PsiExpression getDescriptorEvaluation(DebuggerContext context) throws EvaluateException;

    public String calcValueName() {
        return getName();
    }

    public Type getType() {
        return myValue == null ? null : myValue.type();
    }

    /**
     * Always true here; in the platform's descriptor the answer depends on the value.
     */
    public boolean canSetValue() {
        return true;
    }
}
