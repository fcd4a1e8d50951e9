/*
 * Flags Gosu methods and fields in test classes whose declared types resolve through a type loader
 * outside an allowed set, and offers a quick fix that rewrites the enclosing method's signature.
 * The visitor checks return, parameter and field types through isSafe, which resolves names with
 * the element's module pushed on the type system. The fix runs later on the UI thread and drives
 * GosuChangeSignatureHandler with hooks that turn unsafe types into Object, add a "__" prefix to
 * the names of changed parameters, and then re-declare the old names as casts at the top of the
 * body.
 */
package com.elnovio.configcenter.test;

import com.elnovio.commons.entity.type2.CarbonEntityTypeLoader;
import com.elnovio.commons.entity.type2.TypelistTypeLoader;
import com.intellij.codeInsight.CodeInsightUtilBase;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.ex.BaseLocalInspectionTool;
import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiType;
import com.intellij.psi.impl.ResolveScopeManager;
import com.intellij.psi.util.PsiMatcherImpl;
import com.intellij.psi.util.PsiMatchers;
import com.intellij.psi.util.PsiTreeUtil;

import gw.internal.gosu.parser.DefaultTypeLoader;
import gw.internal.xml.xsd.typeprovider.XmlSchemaResourceTypeLoaderBase;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeLoader;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.gs.GosuClassTypeLoader;
import gw.lang.reflect.module.IModule;
import gw.plugin.ij.lang.psi.api.statements.IGosuField;
import gw.plugin.ij.lang.psi.api.statements.IGosuStatementList;
import gw.plugin.ij.lang.psi.api.statements.params.IGosuParameter;
import gw.plugin.ij.lang.psi.api.statements.typedef.IGosuMethod;
import gw.plugin.ij.lang.psi.impl.GosuElementVisitor;
import gw.plugin.ij.lang.psi.impl.expressions.GosuTypeLiteralImpl;
import gw.plugin.ij.lang.psi.impl.statements.GosuVariableImpl;
import gw.plugin.ij.lang.psi.util.GosuPsiParseUtil;
import gw.plugin.ij.refactor.signature.ChangeSignatureHandler;
import gw.plugin.ij.refactor.signature.GosuChangeSignatureHandler;
import gw.plugin.ij.util.ClassLord;
import gw.plugin.ij.util.GosuModuleUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

public class UnsafeReferenceInspection extends BaseLocalInspectionTool {

  @Override
  public boolean isEnabledByDefault() {
    return true;
  }

  @NotNull
  @Override
  public PsiElementVisitor buildVisitor( @NotNull ProblemsHolder holder, boolean isOnTheFly ) {
    Visitor visitor = new Visitor( holder );
    return visitor;
  }

  /**
   * Keeps the holder from one buildVisitor call; it examines only members whose containing class
   * TestClassOracle.isTestClass accepts.
   */
  class Visitor extends GosuElementVisitor {

    final ProblemsHolder holder;

    Visitor( ProblemsHolder holder ) {
      this.holder = holder;
    }

    @Override
    public void visitMethod( IGosuMethod method ) {
      if ( !TestClassOracle.isTestClass( method.getContainingClass() ) ) {
        return;
      }
      checkProblematicRef( method.getReturnTypeElementGosu(), method.getReturnType() );
      final IGosuParameter[] parameters = method.getParameters();
      for ( IGosuParameter param : parameters ) {
        checkProblematicRef( param.getTypeElementGosu(), param.getType() );
      }
    }

    @Override
    public void visitField( IGosuField field ) {
      if ( !TestClassOracle.isTestClass( field.getContainingClass() ) ) {
        return;
      }
      checkProblematicRef( field.getTypeElementGosu(), field.getType() );
    }

    /**
     * Reports the element unless its type is unresolved or comes from an allowed loader; a null
     * element or type is skipped.
     */
    private void checkProblematicRef( PsiElement element, PsiType type ) {
      if ( element == null || type == null ) {
        return;
      }
      if ( isSafe( type.getCanonicalText(), element ) ) {
        return;
      }
      // The fix is offered only when the element sits inside a method, so a field outside any
      // method gets the warning with an empty fix list; the fix then changes that whole method,
      // not only the flagged type.
      PsiElement method = new PsiMatcherImpl( element ).ancestor( PsiMatchers.hasClass( IGosuMethod.class ) )
        .getElement();
      LocalQuickFix[] fixes;
      if ( method != null ) {
        fixes = new LocalQuickFix[]{new HideReferencesFix( (IGosuMethod) method )};
      }
      else {
        fixes = new LocalQuickFix[0];
      }
      holder.registerProblem( element, "Reference to a problematic type " + type.getPresentableText(), fixes
      );

    }

  }

  /**
   * Returns true when the name does not resolve to a valid type, or when its loader is one of the
   * five listed kinds; any other loader makes it unsafe. The module is popped in finally so the
   * module stack stays balanced on both returns and on exceptions.
   */
  private boolean isSafe( String typeName, PsiElement ctx ) {
    IModule module = GosuModuleUtil.findModuleForPsiElement( ctx );
    TypeSystem.pushModule( module );
    try {
      IType itype = TypeSystem.getByFullNameIfValid( typeName );
      if ( itype == null ) {
        return true;
      }
      ITypeLoader typeLoader = itype.getTypeLoader();
      if ( typeLoader instanceof GosuClassTypeLoader ||
           typeLoader instanceof DefaultTypeLoader ||
           typeLoader instanceof XmlSchemaResourceTypeLoaderBase ||
           typeLoader instanceof TypelistTypeLoader ||
           typeLoader instanceof CarbonEntityTypeLoader ) {
        return true;
      }
    }
    finally {
      TypeSystem.popModule( module );
    }
    return false;
  }

  /**
   * Quick fix bound to the method captured when the problem was registered.
   */
  class HideReferencesFix implements LocalQuickFix {

    final IGosuMethod method;

    HideReferencesFix( IGosuMethod method ) {
      this.method = method;
    }

    @NotNull
    @Override
    public String getName() {
      return "Remove Unsafe Type Usages";
    }

    @NotNull
    @Override
    public String getFamilyName() {
      return "Problematic Test";
    }

    @Override
    public void applyFix( @NotNull final Project project, @NotNull final ProblemDescriptor descriptor ) {
      // Defers the refactoring to a later run on the application's UI thread instead of doing it
      // inside applyFix.
      ApplicationManager.getApplication().invokeLater( new Runnable() {
        public void run() {
          applyFixImpl( project, descriptor );
        }
      } );
    }

    public void applyFixImpl( @NotNull final Project project, @NotNull final ProblemDescriptor descriptor ) {
      // Stops without changes if the file cannot be made writable.
      if ( !CodeInsightUtilBase.prepareFileForWrite( method.getContainingFile() ) ) {
        return;
      }
      DataContext dataContext = DataManager.getInstance().getDataContext();
      final Set<String> changedParams = new HashSet<String>();
      IGosuParameter[] params = method.getParameters();
      // Names and type texts are recorded before the signature changes, in parameter order,
      // because afterRefactoring matches them by position against the new names.
      final List<String> oldNames = new ArrayList<String>( params.length );
      final List<String> oldTypes = new ArrayList<String>( params.length );
      for ( IGosuParameter p : params ) {
        oldNames.add( p.getName() );
        oldTypes.add( PsiTreeUtil.findChildOfType( p, GosuTypeLiteralImpl.class ).getText() );
      }
      // changedParams is filled by replaceParameter and read by afterRefactoring, so only a
      // parameter rewritten here gets a cast declaration.
      ChangeSignatureHandler substisutor = new ChangeSignatureHandler() {
        @Override
        public String replaceReturnType( String type ) {
          // Empty and void return types stay as written.
          if ( !StringUtils.isEmpty( type ) && !"void".equals( type.trim() ) ) {
            if ( hasUnsafeTypes( type ) ) {
              // unsafe return types are replaced with Object
              return "Object";
            }
          }
          return type;
        }

        private boolean hasUnsafeTypes( String originalType ) {
          // A type counts as unsafe if any name ClassLord.flatten yields for it fails isSafe, so
          // one unsafe part marks the whole type.
          List<String> flattenTypes = ClassLord.flatten( originalType, method );
          for ( String ftype : flattenTypes ) {
            if ( !isSafe( ftype, method ) ) {
              return true;
            }
          }
          return false;
        }

        @Override
        public ParamInfo replaceParameter( ParamInfo info ) {
          // Example: an unsafe parameter p of type T becomes __p of type java.lang.Object, and p
          // is remembered under its old name.
          if ( hasUnsafeTypes( info.type.getCanonicalText() ) ) {
            changedParams.add( info.paramName );
            info = new ParamInfo( PsiType.getJavaLangObject( method.getManager(), ResolveScopeManager
              .getElementResolveScope( method ) ), "__" + info.paramName );
          }
          return info;
        }

        @Override
        public void afterRefactoring() {
          IGosuParameter[] params = method.getParameters();
          List<String> newNames = new ArrayList<String>( params.length );
          for ( IGosuParameter p : params ) {
            newNames.add( p.getName() );
          }
          IGosuStatementList stmts =
            (IGosuStatementList) PsiTreeUtil.findChildOfType( method, IGosuStatementList.class );

          // Pairs old and new parameters by position up to the shorter list, handling only renamed
          // ones from changedParams. For old p, new __p and old type T the parsed stub is function
          // foo(){ var p = __p as T }, whose variable is copied into the body so code using p
          // still works.
          for ( int i = 0; i < oldNames.size() && i < newNames.size(); i++ ) {
            String newName = newNames.get( i );
            String oldName = oldNames.get( i );
            String type = oldTypes.get( i );
            if ( !( changedParams.contains( oldName ) ) || newName.equals( oldName ) ) {
              continue;
            }
            PsiElement stub =
              GosuPsiParseUtil.parseProgramm( "function foo(){ var " + oldName + " = " + newName + " as " + type + " }",
                method.getManager(), null );
            GosuVariableImpl var = (GosuVariableImpl) PsiTreeUtil.findChildOfType( stub, GosuVariableImpl.class );
            PsiElement[] stmtsArr = stmts.getChildren();
            // Each declaration goes before the current first statement, so with several changed
            // parameters the last one processed ends up first; an empty body simply receives it.
            if ( stmtsArr.length == 0 ) {
              stmts.add( var );
            }
            else {
              stmts.addBefore( var, stmtsArr[0] );
            }
          }
        }
      };
      GosuChangeSignatureHandler tester = new GosuChangeSignatureHandler( substisutor );
      // Runs the change-signature refactoring on the method with the hooks above.
      tester.invoke( project, new PsiElement[]{method}, dataContext );
    }

  }

}
