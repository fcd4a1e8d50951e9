/*
 * A local inspection flags Gosu code that refers to types under the packages in
 * HiddenPackagesCompletionFilter.HIDDEN_PACKAGES. buildVisitor returns a Visitor that tests type
 * literals by their own canonical name. It tests variables, property accesses and method calls by
 * each class type that ClassTypeSearcher collects from their type. Every visit first skips
 * elements whose parsed element is missing or reports suppression when asked with this inspection
 * as the IWarningSuppressor. Each element kind passes checkCall a ProblemRenderer that picks its
 * message and highlighted range.
 */
package com.elnovio.configcenter.init;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.ex.BaseLocalInspectionTool;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PsiTreeUtil;

import gw.lang.parser.IParsedElement;
import gw.lang.parser.exceptions.IWarningSuppressor;
import gw.plugin.ij.lang.psi.IGosuPsiElement;
import gw.plugin.ij.lang.psi.api.expressions.IGosuIdentifier;
import gw.plugin.ij.lang.psi.api.statements.IGosuVariable;
import gw.plugin.ij.lang.psi.impl.GosuElementVisitor;
import gw.plugin.ij.lang.psi.impl.expressions.GosuBeanMethodCallExpressionImpl;
import gw.plugin.ij.lang.psi.impl.expressions.GosuFieldAccessExpressionImpl;
import gw.plugin.ij.lang.psi.impl.expressions.GosuMethodCallExpressionImpl;
import gw.plugin.ij.lang.psi.impl.expressions.GosuTypeLiteralImpl;
import gw.plugin.ij.util.ClassTypeSearcher;

import org.jetbrains.annotations.NotNull;

public class HiddenPackageReferenceUsageInspection extends BaseLocalInspectionTool implements IWarningSuppressor
{
  /**
   * One of the two codes accepted by isSuppressed(String); the other is "all".
   */
  public static final String SUPPRESS_WARNING_CODE = "HiddenPackage";

  @Override
  public boolean isEnabledByDefault()
  {
    return true;
  }

  @NotNull
  @Override
  public PsiElementVisitor buildVisitor( @NotNull final ProblemsHolder holder, boolean isOnTheFly )
  {
    if( holder == null )
    {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter of com/elnovio/configcenter/init/HiddenPackageReferenceUsageInspection.buildVisitor must not be null" );
    }
    Visitor visitor = new Visitor( holder );
    if( visitor == null )
    {
      throw new IllegalStateException( "@NotNull method com/elnovio/configcenter/init/HiddenPackageReferenceUsageInspection.buildVisitor must not return null" );
    }
    return visitor;
  }

  /**
   * Lets checkCall stay independent of element kind, leaving the wording and range of each report
   * to the caller.
   */
  interface ProblemRenderer
  {
    void registerProblem( ProblemsHolder holder, String hiddenPackage );
  }

  class Visitor extends GosuElementVisitor
  {
    final ProblemsHolder holder;

    Visitor( ProblemsHolder holder )
    {
      this.holder = holder;
    }

    @Override
    public void visitTypeLiteral( final GosuTypeLiteralImpl typeLiteral )
    {
      final PsiType type = typeLiteral.getType();
      if( type == null )
      {
        return;
      }
      if( isSuppressed( typeLiteral ) )
      {
        return;
      }
      // Only the literal's own canonical text is matched, e.g. "com.elnovio.Foo". A generic
      // argument alone does not make it match.
      final String fqn = type.getCanonicalText();
      for( String hiddenPackage : HiddenPackagesCompletionFilter.HIDDEN_PACKAGES )
      {
        if( HiddenPackagesCompletionFilter.isUnderPackage( fqn, hiddenPackage ) )
        {
          holder.registerProblem( typeLiteral, "Reference to a type from the hidden package '" + hiddenPackage + "'" );
          // Stops after the first matching package, so each literal gets at most one problem.
          break;
        }
      }
    }

    @Override
    public void visitVariable( final IGosuVariable var )
    {
      if( var != null )
      {
        if( isSuppressed( var ) )
        {
          return;
        }
        checkCall( var.getType(), new ProblemRenderer()
        {
          @Override
          public void registerProblem( ProblemsHolder holder, String hiddenPackage )
          {
            // Without an identifier child, nothing is reported for the variable.
            final IGosuIdentifier identifier = PsiTreeUtil.getChildOfType( var, IGosuIdentifier.class );
            if( identifier != null )
            {
              // The range is relative to the variable and ends after its identifier. For "var foo
              // : T", an identifier at offset 4 with length 3 highlights 0..7, "var foo".
              holder.registerProblem( var,
                                      new TextRange( 0, identifier.getStartOffsetInParent() + identifier.getTextLength() ),
                                      "Variable '" + identifier.getName() + "' has a type from the hidden package '" + hiddenPackage + "'" );
            }
          }
        } );
      }
    }

    @Override
    public void visitFieldAccessExpression( final GosuFieldAccessExpressionImpl expr )
    {
      if( isSuppressed( expr ) )
      {
        return;
      }
      checkCall( expr.getType(), new ProblemRenderer()
      {
        @Override
        public void registerProblem( ProblemsHolder holder, String hiddenPackage )
        {
          holder.registerProblem( expr, "Property '" + expr.getReferenceName() + "' has a type from the hidden package '" + hiddenPackage + "'" );
        }
      } );
    }

    @Override
    public void visitMethodCallExpression( final GosuMethodCallExpressionImpl callExpression )
    {
      if( isSuppressed( callExpression ) )
      {
        return;
      }
      checkCall( callExpression.getType(), new ProblemRenderer()
      {
        @Override
        public void registerProblem( ProblemsHolder holder, String hiddenPackage )
        {
          holder.registerProblem( callExpression, "Method '" + callExpression.getReferenceName() + "' returns a type from the hidden package '" + hiddenPackage + "'" );
        }
      } );
    }

    @Override
    public void visitBeanMethodCallExpression( final GosuBeanMethodCallExpressionImpl callExpression )
    {
      if( isSuppressed( callExpression ) )
      {
        return;
      }
      checkCall( callExpression.getType(), new ProblemRenderer()
      {
        @Override
        public void registerProblem( ProblemsHolder holder, String hiddenPackage )
        {
          holder.registerProblem( callExpression, "Method '" + callExpression.getReferenceName() + "' returns a type from the hidden package '" + hiddenPackage + "'" );
        }
      } );
    }

    /**
     * A missing parsed element counts as suppressed, so elements without parse information are
     * never reported.
     */
    private boolean isSuppressed( IGosuPsiElement typeLiteral )
    {
      IParsedElement parsedElement = typeLiteral.getParsedElement();
      return parsedElement == null || parsedElement.isSuppressed( HiddenPackageReferenceUsageInspection.this );
    }

    /**
     * A null type is ignored. The break stops after the first package matching one class type, but
     * each collected class type is tested separately, so one element can get several problems.
     */
    private void checkCall( PsiType type, ProblemRenderer renderer )
    {
      if( type == null )
      {
        return;
      }
      final ClassTypeSearcher classTypeSearcher = new ClassTypeSearcher();
      type.accept( classTypeSearcher );
      for( PsiClassType classType : classTypeSearcher.getClasses() )
      {
        for( String hiddenPackage : HiddenPackagesCompletionFilter.HIDDEN_PACKAGES )
        {
          if( HiddenPackagesCompletionFilter.isUnderPackage( classType.getCanonicalText(), hiddenPackage ) )
          {
            renderer.registerProblem( holder, hiddenPackage );
            break;
          }
        }
      }
    }
  }

  /**
   * True for "HiddenPackage" or "all"; any other code, including null, gives false.
   */
  @Override
  public boolean isSuppressed( String warningCode )
  {
    return SUPPRESS_WARNING_CODE.equals( warningCode ) || "all".equals( warningCode );
  }
}
