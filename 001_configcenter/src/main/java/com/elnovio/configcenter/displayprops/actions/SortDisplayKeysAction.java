/*
 * Rewrites a properties file so its properties appear in name order. The order comes from one of
 * two static comparators, chosen by StudioSettings on every call; sort and getComparator are
 * static so other code can use the same order. invoke builds the whole new text in a
 * StringBuilder: the text before the property list, then each property preceded by its
 * non-whitespace leading siblings, with optional blank lines between first-letter groups, then the
 * text after the list. It replaces the document in one write action; since startInWriteAction
 * returns false, invoke opens that write action itself.
 */
package com.elnovio.configcenter.displayprops.actions;

import com.google.common.base.MoreObjects;
import com.elnovio.configcenter.settings.StudioSettings;
import com.intellij.codeInsight.CodeInsightUtilBase;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.lang.properties.psi.PropertiesFile;
import com.intellij.lang.properties.psi.PropertiesList;
import com.intellij.lang.properties.psi.Property;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SortDisplayKeysAction implements IntentionAction {

  /** Case-Insensetive comparator used in {@link #sort(java.util.List)}*/
  private static Comparator<Property> INSENSETIVE_COMPARATOR = new Comparator<Property>() {
    @Override
    public int compare(Property o1, Property o2) {
      // A null name compares as an empty string, so unnamed properties sort before all named ones.
      String name1 = (String) MoreObjects.firstNonNull(o1.getName(), "");
      String name2 = (String) MoreObjects.firstNonNull(o2.getName(), "");
      return name1.compareToIgnoreCase(name2);
    }
  };

  /** Case-Sensetive comparator used in {@link #sort(java.util.List)}*/
  private static Comparator<Property> SENSETIVE_COMPARATOR = new Comparator<Property>() {
    @Override
    public int compare(Property o1, Property o2) {
      String s1 = (String) MoreObjects.firstNonNull(o1.getName(), "");
      String s2 = (String) MoreObjects.firstNonNull(o2.getName(), "");
      // compareTo orders by character code, so every uppercase ASCII letter sorts before every
      // lowercase one: "Zeta" comes before "alpha".
      return s1.compareTo(s2);
    }
  };

  /**
   *  Sorts display properties list with case-[in]sensitive comparator, based
   *  on studio settings.
   *
   * @see com.elnovio.configcenter.settings.StudioSettings#isDisplayKeysCaseInsensetiveSorting()
   */
  public static void sort(List<Property> props) {
    // Collections.sort is stable, so names that compare equal keep their original relative order.
    // The list must allow set, which the fixed-size list from Arrays.asList does.
    Collections.sort(props, getComparator());
  }

  /**
   * @return Returns {@link #INSENSETIVE_COMPARATOR} if
   *  {@link com.elnovio.configcenter.settings.StudioSettings#isDisplayKeysCaseInsensetiveSorting()}
   *  is true and {@link #SENSETIVE_COMPARATOR} otherwise.
   */
  public static Comparator<Property> getComparator() {
    // The setting is read on each call, so a change takes effect at the next sort without a
    // restart.
    return StudioSettings.getInstance().isDisplayKeysCaseInsensetiveSorting()
        ? INSENSETIVE_COMPARATOR
        : SENSETIVE_COMPARATOR;
  }

  @Override
  public void invoke(@NotNull Project project, @Nullable Editor editor, PsiFile psiFile) throws IncorrectOperationException {
    if (!CodeInsightUtilBase.prepareFileForWrite(psiFile)) return;
    PropertiesList pl = PsiTreeUtil.getChildOfType(psiFile, PropertiesList.class);
    if (pl == null) return;
    boolean splitIntoSection = StudioSettings.getInstance().isDisplayKeysSplitIntoSection();

    Property[] found = PsiTreeUtil.getChildrenOfType(pl, Property.class);
    if (found == null) return;
    List<Property> props = Arrays.asList(found);
    sort(props);
    String lastLetter = null;
    final List<PsiElement> slaves = new ArrayList<PsiElement>();

    final Document document = FileDocumentManager.getInstance().getDocument(psiFile.getVirtualFile());
    final StringBuilder builder = new StringBuilder(document.getTextLength());
    // Everything before the property list's text offset is copied unchanged.
    builder.append(document.getText(new TextRange(0, pl.getTextOffset())));
    int size = props.size();
    for (int i = 0; i < size; i++) {
      Property prop = props.get(i);
      if (splitIntoSection) {
        String name = prop.getName();
        if (name != null && !name.isEmpty()) {
          String c = name.substring(0, 1);
          // A blank line goes before the first property of a new first letter only if that
          // letter's group has two or more members (the next name shares it) or the previous group
          // has (the name two back shares the old letter). For a1, a2, b1, c1 this gives a blank
          // line before b1 but not before c1, so single-member groups run together. The letter
          // test ignores case even when sorting is case-sensitive. Properties with null or empty
          // names leave lastLetter unchanged.
          if (lastLetter != null && !(lastLetter.equalsIgnoreCase(c))) {
            boolean nextGroup = (i < size - 1) && (hasSameFirstLetter(c, props.get(i + 1).getName()));
            boolean prevGroup = (i > 1) && (hasSameFirstLetter(lastLetter, props.get(i - 2).getName()));
            if (prevGroup || nextGroup) builder.append("\n");
          }
          lastLetter = c;
        }
      }

      slaves.clear();
      PsiElement prevSlave = prop.getPrevSibling();
      // Walking back to the previous property, this gathers the non-whitespace siblings, such as
      // comments, that belong to this property so they move with it. They are gathered
      // nearest-first, so the loop below reads them in reverse to restore source order, one per
      // line.
      while (prevSlave != null && !(prevSlave instanceof Property)) {
        if (!(prevSlave instanceof PsiWhiteSpace))  slaves.add(prevSlave);
        prevSlave = prevSlave.getPrevSibling();
      }
      ListIterator<PsiElement> it = slaves.listIterator(slaves.size());
      while (it.hasPrevious()) {
        PsiElement slave = it.previous();
        builder.append(slave.getText()).append("\n");
      }

      // One property per line. Blank lines from the original list are not kept; the line end after
      // the last property is the one kept in the suffix.
      builder.append(prop.getText()).append(i < size - 1 ? "\n" : "");
    }
    // Everything from the end of the property list to the end of the document is copied unchanged
    // as the suffix.
    builder.append(document.getText(new TextRange(pl.getTextRange().getEndOffset(), document.getTextLength())));

    ApplicationManager.getApplication().runWriteAction(new Runnable() {
      @Override
      public void run() {
        // The whole text is replaced in one call, so the edit happens only after the complete
        // sorted text has been built.
        document.setText(builder);
      }
    });
  }

  private boolean hasSameFirstLetter(String s1, String s2) {
    // An empty string on either side counts as no match, so an empty name never joins a group.
    if (s1.isEmpty() || s2.isEmpty()) return false;
    return Character.toLowerCase(s1.charAt(0)) == Character.toLowerCase(s2.charAt(0));
  }

  @Override
  public boolean startInWriteAction() {
    return false;
  }

  @NotNull
  @Override
  public String getText() {
    return "Sort Properties";
  }

  @NotNull
  @Override
  public String getFamilyName() {
    return "properties";
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile psiFile) {
    // Offered in any properties file, not only display.properties.
    return psiFile instanceof PropertiesFile;
  }
}
