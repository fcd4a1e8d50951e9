/*
 * Injects Gosu into the text of DisplayName tags inside entity-name files, and restricts what that
 * Gosu may declare. getLanguagesToInject first filters by file with
 * EntityNamesUtil.isEntityNameFile, then by element type and enclosing tag name. It stores a
 * symbol table and the shared validator as user data on the text element, and only then calls
 * inject. The symbol table is built from the display-names entity node that matches the file's
 * base name. The validator walks the whole parse tree and reports nested classes, properties and
 * most functions as unexpected tokens.
 */
package com.elnovio.configcenter.entitynames;

import com.google.common.collect.ImmutableList;
import com.elnovio.configcenter.injection.GosuLanguageInjector;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.entity.displayName.EntityNode;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlText;

import gw.lang.GosuShop;
import gw.lang.parser.IDynamicFunctionSymbol;
import gw.lang.parser.IGosuValidator;
import gw.lang.parser.IParseTree;
import gw.lang.parser.IParsedElement;
import gw.lang.parser.ISymbol;
import gw.lang.parser.ISymbolTable;
import gw.lang.parser.resources.Res;
import gw.lang.parser.statements.IClassStatement;
import gw.lang.parser.statements.IFunctionStatement;
import gw.lang.parser.statements.IPropertyStatement;
import gw.lang.reflect.IType;
import gw.lang.reflect.gs.IExternalSymbolMap;
import gw.lang.reflect.gs.IGosuProgram;
import gw.lang.reflect.java.JavaTypes;
import gw.plugin.ij.lang.psi.impl.InjectedSymbol;
import gw.plugin.ij.lang.psi.impl.InjectionGosuParserConfigurer;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class EntityNamesLanguageInjector extends GosuLanguageInjector implements DumbAware {

  /**
   * One shared instance with no fields, so the same object is handed to every injected fragment.
   */
  public static final IGosuValidator ENTITYNAME_GOSU_VALIDATOR = new IGosuValidator() {
    // True only for a function declared on a Gosu program, displayed as "evaluate", with exactly
    // one parameter of type IExternalSymbolMap; a null function symbol gives false.
    public boolean isProgramEvaluateFunctionStatement(IFunctionStatement fs) {
      IDynamicFunctionSymbol dfs = fs.getDynamicFunctionSymbol();
      if (dfs != null) {
        final IType[] argTypes = dfs.getArgTypes();
        if (dfs.getGosuClass() instanceof IGosuProgram &&
                "evaluate".equals(dfs.getDisplayName()) &&
                argTypes.length == 1 &&
                argTypes[0].equals(JavaTypes.getSystemType(IExternalSymbolMap.class))) {
          return true;
        }
      }
      return false;
    }

    public void validate(IParsedElement pe, String scriptSrc) {
      // Top-level class statements pass; only a class whose parent is also a class statement is
      // reported.
      if (pe instanceof IClassStatement && pe.getParent() instanceof IClassStatement) {
        pe.addParseException(Res.MSG_UNEXPECTED_TOKEN, "class");
      }
      // Every property statement is reported, wherever it appears.
      if (pe instanceof IPropertyStatement) {
        pe.addParseException(Res.MSG_UNEXPECTED_TOKEN, "property");
      }
      // A function passes if it is a property accessor, the program's evaluate function, or a
      // member of an anonymous class; any other function is reported.
      if (pe instanceof IFunctionStatement &&
              !(pe.getParent() instanceof IPropertyStatement) &&
              !isProgramEvaluateFunctionStatement((IFunctionStatement) pe) &&
              !(pe.getParent() instanceof IClassStatement && pe.getParent().getGosuClass().isAnonymous())) {
        pe.addParseException(Res.MSG_UNEXPECTED_TOKEN, "function");
      }
      // Recurses through every child parse tree, so problems deep in the tree are reported too;
      // errors are added to elements, not thrown, so the walk always finishes.
      for (IParseTree pt : pe.getLocation().getChildren()) {
        validate(pt.getParsedElement(), scriptSrc);
      }
    }
  };

  public void getLanguagesToInject(@NotNull MultiHostRegistrar registrar, @NotNull PsiElement context) {
    VirtualFile file = getVirtualFile(context);
    if (!EntityNamesUtil.isEntityNameFile(file)) {
      return;
    }
    if (context instanceof XmlText) {
      XmlTag tag = PsiTreeUtil.getParentOfType(context, XmlTag.class);
      if (tag != null) {
        // PsiTreeUtil returns the nearest enclosing tag, so only text directly under a DisplayName
        // tag gets Gosu; other text in the file is left as plain XML.
        if( tag.getName().equals("DisplayName") ) {
          // Both values are set before inject so the Gosu parser configuration can read them from
          // the host element; the table may be null when no entity node matches the file name.
          context.putUserData(InjectionGosuParserConfigurer.SYMBOL_TABLE, getSymbolTable(file));
          context.putUserData(InjectionGosuParserConfigurer.VALIDATOR, getValidator());
          inject(registrar, context);
        }
      }
    }
  }

  /**
   * For a file Claim.en the node is looked up as "Claim"; each of its symbols is wrapped in an
   * InjectedSymbol in a fresh table, and null is returned when the loader has no such node.
   */
  public static ISymbolTable getSymbolTable(VirtualFile file) {
    EntityNode node = PLDependencies.getDisplayNamesLoader().getEntityNode(file.getNameWithoutExtension());
    if (node != null) {
      ISymbolTable table = GosuShop.createSymbolTable();
      for (ISymbol symbol : node.getSymbols()) {
        table.putSymbol(new InjectedSymbol(symbol));
      }
      return table;
    }
    return null;
  }

  public static IGosuValidator getValidator() {
    return ENTITYNAME_GOSU_VALIDATOR;
  }

  @NotNull
  @Override
  public List<? extends Class<? extends PsiElement>> elementsToInjectIn() {
    // Limits the hosts to XmlText, which matches the instanceof check in getLanguagesToInject.
    return ImmutableList.<Class<? extends PsiElement>>of(XmlText.class);
  }
}
