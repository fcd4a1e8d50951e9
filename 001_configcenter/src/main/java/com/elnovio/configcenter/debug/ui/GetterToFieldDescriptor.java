package com.elnovio.configcenter.debug.ui;

import com.intellij.debugger.DebuggerContext;
import com.intellij.debugger.engine.evaluation.EvaluateException;
import com.intellij.debugger.engine.evaluation.EvaluationContextImpl;
import com.intellij.debugger.ui.impl.watch.ValueDescriptorImpl;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiExpression;

import com.sun.jdi.Value;

/**
 * Node for an entity property read in the debugged VM: it shows the value the entity's getter
 * returned under the property's name, like a field. It cannot be evaluated again or edited.
 */
public class GetterToFieldDescriptor extends ValueDescriptorImpl {

  private final String myName;
  private final Value myValue;

  public GetterToFieldDescriptor( Project project, String name, Value value ) {
    super( project );
    myName = name;
    myValue = value;
  }

  public Value calcValue( EvaluationContextImpl evaluationContext ) throws EvaluateException {
    return myValue;
  }

  public String getName() {
    return myName;
  }

  public PsiExpression getDescriptorEvaluation( DebuggerContext context ) throws EvaluateException {
    throw new EvaluateException( "Evaluation not supported for entity property " + myName );
  }

  public boolean canSetValue() {
    return false;
  }
}
