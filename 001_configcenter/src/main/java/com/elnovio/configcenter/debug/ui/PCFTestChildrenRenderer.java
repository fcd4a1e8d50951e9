/*
 * A renderer that applies only to values whose class name is exactly PCFLocation. buildChildren
 * follows a chain of calls inside the debuggee: from the value to its intrinsic type, then to the
 * type info, then to its properties. Each step goes through invokeMethod, which needs exactly one
 * no-argument method with the given name. Any failure along the chain is printed rather than
 * passed on.
 */
package com.elnovio.configcenter.debug.ui;

import com.intellij.debugger.engine.evaluation.EvaluationContext;
import com.intellij.debugger.ui.tree.render.ChildrenBuilder;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.Type;
import com.sun.jdi.Value;
import com.sun.tools.jdi.ClassTypeImpl;
import com.sun.tools.jdi.MethodImpl;

import gw.smoketest.platform.web.PCFLocation;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PCFTestChildrenRenderer extends CustomChildrenRenderer {

  public boolean isApplicable( final Type type ) {
    if( type instanceof ClassTypeImpl ) { // check class name
      // The match is on the exact fully qualified name, so a subclass of PCFLocation does not
      // match.
      if( type.name().equals(PCFLocation.class.getName()) ) {
        return true;
      }
    }
    return false;
  }

  public void buildChildren( final Value value, final ChildrenBuilder childrenBuilder, final EvaluationContext evaluationContext ) {
    childrenBuilder.getNodeManager();

    try {
      // Each cast assumes the previous call returned an object; a null or primitive result throws
      // here and ends in the catch below.
      Value pcfTestType = invokeMethod((ObjectReference) value, "getIntrinsicType", evaluationContext);
      Value typeInfo = invokeMethod((ObjectReference) pcfTestType, "getTypeInfo", evaluationContext);
      invokeMethod((ObjectReference) typeInfo, "getProperties", evaluationContext);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private Value getFieldValue( final ClassTypeImpl type, final String field ) {
    // Reads a static field's value directly from the class in the debuggee.
    return type.getValue( type.fieldByName( field ) );
  }
  
  private Value invokeMethod( final ObjectReference obj, final String methodName, final EvaluationContext evaluationContext )
                                                              throws Exception {
    ClassTypeImpl type = (ClassTypeImpl) obj.type();
    // Overloads that take arguments are removed, so the overload count below counts only
    // no-argument methods.
    List list = type.methodsByName( methodName );
    // keep only the overloads without arguments
    for( Iterator i = list.iterator(); i.hasNext(); ) {
      Method next = (Method) i.next();
      if( next.argumentTypeNames().size() != 0 ) {
        i.remove();
      }
    }
    // Zero no-argument matches, or more than one, throws instead of guessing.
    if( list.size() != 1 ) {
      throw new RuntimeException( "Expected one method with name " + methodName + " but found " + list.size() );
    }
    // The call runs on obj in the debuggee with an empty argument list.
    return evaluationContext.getDebugProcess().invokeMethod( evaluationContext, obj, (MethodImpl) list.get( 0 ), Collections.emptyList() );
  }

}
