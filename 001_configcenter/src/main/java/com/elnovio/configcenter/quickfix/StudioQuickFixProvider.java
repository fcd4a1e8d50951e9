/*
 * Adds an error annotation with a create-display-key fix where a Gosu class refers to a missing
 * display key. collectQuickFixes gathers the class's parse errors and warnings through
 * collectIssues. It keeps only missing-property and missing-method issues and finds the
 * member-access expression behind each one. It then clamps that expression's range to the document
 * and checks whether the text there starts with "displaykey.", ignoring case. Only then does it
 * create the annotation, handing the matched text to CreateDisplayKeyFix.
 */
package com.elnovio.configcenter.quickfix;

import com.elnovio.configcenter.displayprops.DisplayKeyBundle;
import com.elnovio.configcenter.displayprops.actions.CreateDisplayKeyFix;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.jgoodies.common.base.Strings;

import gw.lang.parser.IParseIssue;
import gw.lang.parser.IParsedElement;
import gw.lang.parser.exceptions.ParseResultsException;
import gw.lang.parser.expressions.IMemberAccessExpression;
import gw.lang.parser.resources.Res;
import gw.lang.parser.resources.ResourceKey;
import gw.lang.parser.statements.IClassFileStatement;
import gw.lang.reflect.gs.IGosuClass;
import gw.plugin.ij.intentions.IQuickFixProvider;
import gw.plugin.ij.lang.psi.impl.AbstractGosuClassFileImpl;
import gw.plugin.ij.util.ParseTreeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;

public class StudioQuickFixProvider implements IQuickFixProvider {
  /**
   * Distinct bits, so a kind can combine them: 1 | 16 = 17, and both 17 & 1 == 1 and 17 & 16 == 16
   * hold.
   */
  private static final int ERRORS = 1;
  private static final int WARNINGS = 16;

  public void collectQuickFixes(final AbstractGosuClassFileImpl psiFile, final AnnotationHolder holder) {
    List<IParseIssue> issues = new ArrayList<IParseIssue>();
    collectIssues(psiFile, issues, ERRORS | WARNINGS);
    for (IParseIssue issue : issues) {
      ResourceKey key = issue.getMessageKey();
      if (is(key, Res.MSG_NO_PROPERTY_DESCRIPTOR_FOUND, Res.MSG_NO_METHOD_DESCRIPTOR_FOUND_FOR_METHOD)) {
        IParsedElement source = issue.getSource();
        // The element at the issue's start is used only to reach its file's document; no element
        // or document means no annotation.
        PsiElement target = psiFile.findElementAt(issue.getTokenStart());
        Document document = extractDocument(target);
        if (document != null) {
          TextRange range = null;
          IMemberAccessExpression memberAccess = (IMemberAccessExpression) ParseTreeUtil.lookupLastAncestor(source, IMemberAccessExpression.class);
          if (memberAccess != null) {
            range = ParseTreeUtil.rangeFor(memberAccess);
          }
          if (range != null) {
            // Clips the expression's range to the document. For example, 10..40 in a 30-character
            // document becomes 10..30. A range wholly outside the document gives null and is
            // skipped.
            range = range.intersection(TextRange.from(0, document.getTextLength()));
            if (range != null) {
              String selection = document.getText(range);
              // Matches regardless of case, so "DisplayKey.Foo.Bar" qualifies, and that whole text
              // becomes the key passed to the fix.
              if (Strings.startsWithIgnoreCase(selection, "displaykey.")) {
                Annotation ann = holder.createErrorAnnotation(range, DisplayKeyBundle.message("DisplayKey.keyNotFound"));
                ann.registerFix( new CreateDisplayKeyFix( selection ));
              }
            }
          }
        }
      }
    }
  }

  /**
   * Adds nothing when the file has no class statement or the class has no parse results exception.
   * Errors are added before warnings when both bits are set.
   */
  private void collectIssues(final AbstractGosuClassFileImpl aPsiFile, final Collection<IParseIssue> issues, final int kind) {
    final IClassFileStatement classFileStatement = aPsiFile.getParseData().getClassFileStatement();
    if (classFileStatement != null) {
      IGosuClass gsClass = classFileStatement.getGosuClass();

      ParseResultsException exception = gsClass.getParseResultsException();
      if (exception != null) {
        if ((kind & ERRORS) == ERRORS) {
          for (IParseIssue error : exception.getParseExceptions()) {
            issues.add(error);
          }
        }
        if ((kind & WARNINGS) == WARNINGS) {
          for (IParseIssue warning : exception.getParseWarnings()) {
            issues.add(warning);
          }
        }
      }
    }
  }

  private Document extractDocument(final PsiElement target) {
    if (target == null) {
      return null;
    }
    PsiFile containingFile = target.getContainingFile();
    if (containingFile == null) {
      return null;
    }
    return containingFile.getViewProvider().getDocument();
  }

  /**
   * Tests whether key is one of the given keys.
   */
  private boolean is(final ResourceKey key, final ResourceKey... keys) {
    return ArrayUtils.contains(keys, key);
  }

}
