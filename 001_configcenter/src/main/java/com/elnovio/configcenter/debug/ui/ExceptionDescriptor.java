/*
 * A read-only debugger node for a getter whose value is not shown: its value text is the supplied
 * exception string and it holds no value. The name comes from getPropertyName, and the type comes
 * from the method's return type when that class is loaded.
 */
package com.elnovio.configcenter.debug.ui;

import com.intellij.debugger.DebuggerContext;
import com.intellij.debugger.engine.evaluation.EvaluateException;
import com.intellij.debugger.engine.evaluation.EvaluationContextImpl;
import com.intellij.debugger.ui.impl.watch.ValueDescriptorImpl;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiExpression;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.Method;
import com.sun.jdi.Type;
import com.sun.jdi.Value;

public class ExceptionDescriptor extends ValueDescriptorImpl {

  private final Method myMethod;
  private       String exception;

  public ExceptionDescriptor( Project project, Method method, String exception ) {
    super( project );
    myMethod = method;
    this.exception = exception;
  }

  public Value calcValue( EvaluationContextImpl evaluationContext ) throws EvaluateException {
    return null;
  }

  public String getName() {
    // Returns null for methods that are not getters and for the suppressed properties "Class" and
    // "IntrinsicType".
    return EntityChildrenRenderer.getPropertyName( myMethod );
  }

  public String calcValueName() {
    return exception;
  }

  public Type getType() {
    try {
      // This throws ClassNotLoadedException while the debuggee has not loaded the return type's
      // class, and the inherited type is used instead.
      return myMethod.returnType();
    }
    catch( ClassNotLoadedException ignored ) {
    }
    return super.getType();
  }

  public PsiExpression getDescriptorEvaluation( DebuggerContext context ) throws EvaluateException {
    throw new EvaluateException( "Evaluation not supported for method return value" );
  }

  public boolean canSetValue() {
    return false;
  }
}
