/*
 * Checks the type of a parsed Gosu fragment against an expected type, attaching type-mismatch
 * errors and implicit-coercion warnings to the parse tree. The expected type is either fixed at
 * construction or computed for each script source by a DynamicReturnTypeProvider from an XML node
 * and symbols. For an expression, its return type is compared with the expected type. For a
 * statement list, a missing return is reported and each return statement's value is compared. At
 * the end, parse exceptions are cleared for literal "null" or "*" when allowed, and for sources
 * starting with javascript:, logout:, http: or https:.
 */
package com.elnovio.configcenter.injection;

import gw.config.CommonServices;
import gw.lang.GosuShop;
import gw.lang.parser.IExpression;
import gw.lang.parser.IGosuValidator;
import gw.lang.parser.IParseTree;
import gw.lang.parser.IParsedElement;
import gw.lang.parser.IStatement;
import gw.lang.parser.ISymbolTable;
import gw.lang.parser.exceptions.ImplicitCoercionWarning;
import gw.lang.parser.exceptions.ParseException;
import gw.lang.parser.exceptions.ParseIssue;
import gw.lang.parser.expressions.IProgram;
import gw.lang.parser.resources.Res;
import gw.lang.parser.statements.IReturnStatement;
import gw.lang.parser.statements.IStatementList;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.java.JavaTypes;
import gw.xml.parser2.DynamicReturnTypeProvider;
import gw.xml.parser2.PLXMLNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExpressionTypeValidator implements IGosuValidator
{
  /**
   * When set, this wins over _typeProvider in determineExpectedReturnType.
   */
  private IType _expectedReturnType;
  private DynamicReturnTypeProvider _typeProvider;
  private PLXMLNode _xmlContext;
  private ISymbolTable _ctxSymbols;
  private boolean _allowNull;
  private boolean _allowStar;

  public ExpressionTypeValidator( IType expectedReturnType, boolean allowNull, boolean allowStar )
  {
    _expectedReturnType = expectedReturnType;
    _allowNull = allowNull;
    _allowStar = allowStar;
  }

  public ExpressionTypeValidator( DynamicReturnTypeProvider typeProvider, PLXMLNode xmlContext, ISymbolTable ctxSymbols, boolean allowNull, boolean allowStar )
  {
    _typeProvider = typeProvider;
    _xmlContext = xmlContext;
    _ctxSymbols = ctxSymbols;
    _allowNull = allowNull;
    _allowStar = allowStar;
  }

  public void validate( IParsedElement rootParsedElement, String scriptSrc )
  {
    if( rootParsedElement instanceof IExpression )
    {
      IExpression exp = (IExpression) rootParsedElement;
      IType returnType = exp.getReturnType();
      // A missing return type is replaced by the error type, so later comparisons and display
      // names never see null.
      if( returnType == null )
      {
        returnType = TypeSystem.getErrorType();
      }

      boolean addError = false;
      boolean addWarning = false;
      IType intrinsicType = null;
      try
      {
        intrinsicType = determineExpectedReturnType( scriptSrc );

        if( intrinsicType != null )
        {
          // The warning is raised only when the implicit-coercion setting is on; the comparability
          // check below still runs.
          if( CommonServices.getEntityAccess().isWarnOnImplicitCoercionsOn() && CommonServices.getCoercionManager().coercionRequiresWarningIfImplicit( intrinsicType, returnType ) )
          {
            addWarning = true;
          }
          // A ParseIssue thrown here for incompatible types is caught below and becomes a
          // type-mismatch error.
          CommonServices.getCoercionManager().verifyTypesComparable( intrinsicType, returnType, false );

          // A void-valued expression where a value is expected is an error only for programs where
          // no return statement carries a value other than the null expression; for example, a
          // program whose only return is a bare "return" gets the error.
          if( returnType == JavaTypes.pVOID() && intrinsicType != JavaTypes.pVOID() )
          {
            if (rootParsedElement instanceof IProgram)
            {
              IStatement stmt = ((IProgram)rootParsedElement).getMainStatement();
              List<IReturnStatement> returnStmts = new ArrayList<IReturnStatement>();
              IParseTree.Search.getContainedParsedElementsByType( Arrays.asList(stmt.getLocation()), IReturnStatement.class, returnStmts);
              boolean returnsValue = false;
              for( IReturnStatement returnStmt : returnStmts )
              {
                if( returnStmt.getValue() != GosuShop.getNullExpressionInstance() )
                {
                  returnsValue = true;
                }
              }
              addError = !returnsValue;
            }
          }
        }
      }
      catch( ParseIssue pe )
      {
        addError = true;
      }
      // For programs the issue is attached to the main statement rather than to the program node.
      IParsedElement o = rootParsedElement;
      if( o instanceof IProgram )
      {
        o = ((IProgram)o).getMainStatement();
      }
      if( addWarning )
      {
        addImplicitCoercionWarning( o, rootParsedElement, scriptSrc, intrinsicType, returnType );
      }
      if( addError )
      {
        addTypeMismatchError( o, rootParsedElement, scriptSrc, intrinsicType, returnType );
      }
    }
    else if( rootParsedElement instanceof IStatementList )
    {
      IType intrinsicType = determineExpectedReturnType( scriptSrc );
      IStatementList statementList = (IStatementList)rootParsedElement;
      // Reports a missing return only when the expected type is non-void and the list has no
      // terminal statement.
      if( intrinsicType != null && intrinsicType != JavaTypes.pVOID() && statementList.getLeastSignificantTerminalStatement( new boolean[] {false} ) == null )
      {
        statementList.addParseException( new ParseException( GosuShop.createStandardParserState( rootParsedElement, scriptSrc, true ), Res.MSG_MISSING_RETURN) );
      }

      if( intrinsicType != null )
      {
        List<IReturnStatement> returnStmts = new ArrayList<IReturnStatement>();
        IParseTree.Search.getContainedParsedElementsByType( Arrays.asList(statementList.getLocation()), IReturnStatement.class, returnStmts);
        for( IReturnStatement returnStatement : returnStmts )
        {
          boolean addWarning = false;
          boolean addError = false;
          IExpression value = returnStatement.getValue();
          // A return with no value counts as void.
          IType valueType = value == null ? JavaTypes.pVOID() : value.getType();
          // Unlike the expression branch, a coercion warning here skips the comparability check,
          // so one return statement gets either a warning or an error, never both.
          if( CommonServices.getEntityAccess().isWarnOnImplicitCoercionsOn()
              && CommonServices.getCoercionManager().coercionRequiresWarningIfImplicit( intrinsicType, valueType ))
          {
            addWarning = true;
          }
          else
          {
            try
            {
              CommonServices.getCoercionManager().verifyTypesComparable( intrinsicType, valueType, false );
            }
            catch( ParseIssue pe )
            {
              addError = true;
            }
          }
          if( addWarning )
          {
            addImplicitCoercionWarning( returnStatement, returnStatement, scriptSrc, intrinsicType, valueType );
          }
          if( addError )
          {
            addTypeMismatchError( returnStatement, returnStatement, scriptSrc, intrinsicType, valueType );
          }
        }
      }
    }

    // Runs after both branches. The null and star checks need an exact match, so " null" with a
    // space does not clear anything.
    if( (_allowNull && scriptSrc.equals( "null" )) ||
        (_allowStar && scriptSrc.equals( "*" )) ||
        scriptSrc.startsWith( "javascript:" ) ||
        scriptSrc.startsWith( "logout:" ) ||
        scriptSrc.startsWith( "http:" ) ||
        scriptSrc.startsWith( "https:" ) )
    {
      rootParsedElement.clearParseExceptions();
    }
  }

  private void addTypeMismatchError(IParsedElement target, IParsedElement rootParsedElement, String scriptSrc, IType intrinsicType, IType returnType) {
    target.addParseException( new ParseException( GosuShop.createStandardParserState( rootParsedElement, scriptSrc, true ), intrinsicType,
        Res.MSG_TYPE_MISMATCH, intrinsicType.getDisplayName(), returnType.getDisplayName() ) );
  }

  private void addImplicitCoercionWarning(IParsedElement target, IParsedElement rootParsedElement, String scriptSrc, IType intrinsicType, IType returnType) {
    target.addParseWarning( new ImplicitCoercionWarning( GosuShop.createStandardParserState( rootParsedElement, scriptSrc, true ),
        Res.MSG_IMPLICIT_COERCION_WARNING, intrinsicType, returnType.getDisplayName(), intrinsicType.getDisplayName() ) );
  }

  /**
   * Uses the fixed type if one was given, otherwise asks the provider for the given source.
   */
  private IType determineExpectedReturnType( String scriptSrc )
  {
    IType intrinsicType;
    if( _expectedReturnType != null )
    {
      intrinsicType = _expectedReturnType;
    }
    else
    {
      intrinsicType = _typeProvider.getReturnType(_xmlContext, _ctxSymbols, scriptSrc );
    }
    return intrinsicType;
  }
}
