/*
 * Shows a debugged object's properties as child nodes when entity enhancement is switched on in
 * the studio settings and the object's runtime class maps to an entity type. isApplicable takes
 * the class's simple name, converts it with CarbonEntityTypeLoader.getEntityName and looks up
 * "entity." plus that name in the type system. buildChildren finds CarbonEntityTypeLoader inside
 * the debuggee, calls resetDebugEntityIndex once, then calls getDebugClaimProperties on the value
 * again and again, turning each name/value pair it returns into a node until the end marker
 * arrives. The nodes are then sorted by name and handed to the builder.
 */
package com.elnovio.configcenter.debug.ui;

import com.elnovio.commons.entity.type2.CarbonEntityTypeLoader;
import com.elnovio.configcenter.settings.StudioSettings;
import com.intellij.debugger.engine.DebugProcess;
import com.intellij.debugger.engine.evaluation.EvaluateException;
import com.intellij.debugger.engine.evaluation.EvaluationContext;
import com.intellij.debugger.ui.tree.DebuggerTreeNode;
import com.intellij.debugger.ui.tree.NodeManager;
import com.intellij.debugger.ui.tree.render.ChildrenBuilder;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ClassType;
import com.sun.jdi.Method;
import com.sun.jdi.StringReference;
import com.sun.jdi.Type;
import com.sun.jdi.Value;
import com.sun.tools.jdi.ClassTypeImpl;

import gw.entity.IEntityType;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class EntityChildrenRenderer extends CustomChildrenRenderer {

  @Override
  public String getName() {
    return "Entity";
  }

  @SuppressWarnings({"unchecked"})
  @Override
  public void buildChildren(final Value value, final ChildrenBuilder childrenBuilder, final EvaluationContext evaluationContext) {
    // With the setting off, the inherited class renderer builds the usual field children.
    if( !StudioSettings.getInstance().isDebuggerEnhanceEntities() ) {
      super.buildChildren( value, childrenBuilder, evaluationContext );
      return;
    }

    NodeManager nodeManager = childrenBuilder.getNodeManager();
    Value ret = null;

    DebugProcess debugProcess = evaluationContext.getDebugProcess();
    try {
      // The class is resolved in the debugged VM through the evaluation context's class loader, so
      // the calls below run in the debuggee, not in the IDE.
      final ClassType aClass = (ClassType) debugProcess.findClass(evaluationContext, "com.elnovio.commons.entity.type2.CarbonEntityTypeLoader", evaluationContext.getClassLoader());
      List<Method> getDebugClaimProperties = aClass.methodsByName("getDebugClaimProperties");
      List<Method> resetDebugEntityIndex = aClass.methodsByName("resetDebugEntityIndex");
      // If the debuggee's loader lacks either method, the method returns without setting any
      // children.
      if( getDebugClaimProperties.size() == 0 ||
          resetDebugEntityIndex.size() == 0 ) {
        return;
      }

      // The loop below passes the same argument on every call and still expects a different pair
      // each time, so the reset has to come first.
      debugProcess.invokeMethod( evaluationContext, aClass, resetDebugEntityIndex.get( 0 ), Collections.emptyList() );
      List arg = new LinkedList();
      arg.add( value );

      List<DebuggerTreeNode> children = new ArrayList<DebuggerTreeNode>();
      while( true ) {
        // Each result is an array whose element 0 is the property name and element 1 is its value.
        ret = debugProcess.invokeMethod( evaluationContext, aClass, getDebugClaimProperties.get( 0 ), arg );
        if( ret instanceof ArrayReference ) {
          Value v0 = ((ArrayReference) ret).getValue( 0 );
          if( v0 instanceof StringReference ) {
            String name = ((StringReference) v0).value();
            if( name.equals(CarbonEntityTypeLoader.debugEntityEof) ) {
              break;
            }
            // A skip marker adds no node and moves straight on to the next call.
            if( name.equals(CarbonEntityTypeLoader.debugEntitySkip) ) {
              continue;
            }
            Value v1 = ((ArrayReference) ret).getValue( 1 );
            GetterToFieldDescriptor descriptor = new GetterToFieldDescriptor( evaluationContext.getProject(), name, v1 );
            children.add( nodeManager.createNode( descriptor, evaluationContext ) );
          }
        }
      }
      // The sort ignores case, so "address" comes before "Name".
      Collections.sort( children, new Comparator<DebuggerTreeNode>() {
        public int compare( final DebuggerTreeNode o1, final DebuggerTreeNode o2 ) {
          String name1 = o1.getDescriptor().getName();
          String name2 = o2.getDescriptor().getName();
          return name1.compareToIgnoreCase( name2 );
        }
      } );
      childrenBuilder.setChildren( children );
    } catch( EvaluateException e ) {
      // swallow
    }
  }

  /**
   * Example: a class named "a.b.Foo" is reduced to "Foo" and converted by getEntityName, and the
   * result is looked up under "entity.". A name with no dot is never applicable.
   */
  public boolean isApplicable( final Type type ) {
    boolean apply = StudioSettings.getInstance().isDebuggerEnhanceEntities();

    if( !apply ) return false;

    if( type instanceof ClassTypeImpl ) {
      String qualName = type.name();
      int dot = qualName.lastIndexOf( '.' );
      if( dot > 0 ) {
        qualName = qualName.substring( dot + 1, qualName.length() );

        qualName = CarbonEntityTypeLoader.getEntityName(qualName);

        IType entityType = TypeSystem.getByFullNameIfValid( "entity." + qualName, TypeSystem.getGlobalModule() );
        if( entityType instanceof IEntityType ) {
          return true;
        }
      }
    }
    return false;
  }

}
