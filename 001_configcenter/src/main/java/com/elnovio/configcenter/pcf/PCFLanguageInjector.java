/*
 * Injects Gosu into PCF XML attribute values and text. getLanguagesToInject finds the PCF config
 * for the file, falling back to a mode-specific config, and maps the PSI host to a node in that
 * config's tree. Before calling inject, it stores a symbol table and a validator on the host as
 * user data. Attribute expressions get their context symbols and a type-checking validator. Text
 * in a code node gets the parent node's symbols and CODE_VALIDATOR.
 */
package com.elnovio.configcenter.pcf;

import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.elnovio.configcenter.injection.ExpressionTypeValidator;
import com.elnovio.configcenter.injection.GosuLanguageInjector;
import com.elnovio.configcenter.util.StudioUtilities;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.web.config.PCFElementConfig;
import com.elnovio.pl.web.schema.XMLTypeRefExpression;
import com.elnovio.pl.web.schema.current.CodeNode;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlText;

import gw.lang.GosuShop;
import gw.lang.parser.IGosuValidator;
import gw.lang.parser.IParseTree;
import gw.lang.parser.IParsedElement;
import gw.lang.parser.IProvidesContextClass;
import gw.lang.parser.ISymbol;
import gw.lang.parser.ISymbolTable;
import gw.lang.parser.resources.Res;
import gw.lang.parser.statements.IClassStatement;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.java.JavaTypes;
import gw.lang.reflect.module.IModule;
import gw.plugin.ij.util.FileUtil;
import gw.plugin.ij.util.GosuModuleUtil;
import gw.plugin.ij.util.XmlLocation;
import gw.xml.IXMLNode;
import gw.xml.parser2.DynamicReturnTypeProvider;
import gw.xml.parser2.IXmlNodeType;
import gw.xml.parser2.InferredSymbolProvider;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PCFLanguageInjector extends GosuLanguageInjector {
  
  public static ISymbolTable getSymbolTable(XMLGosuExpression expression) {
    // A type reference gets a newly created symbol table with no context symbols or inferred
    // symbols added.
    if (expression instanceof XMLTypeRefExpression) {
      return GosuShop.createSymbolTable(false);
    }
    ISymbolTable table = null;
    try {
      // A failure reading the context symbols is printed and treated like a missing table, so the
      // caller receives null.
      table = expression.getContextSymbols();
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (table == null) {
      return null;
    }

    List<InferredSymbolProvider> inferedSymbolProviders = expression.getSpecialSymbols();
    IXMLNode xmlContext = expression.getXMLContext();

    for (InferredSymbolProvider inferedSymbolProvider : inferedSymbolProviders) {
      // The type system is locked around each provider separately. Null symbols from a provider
      // are skipped rather than stored.
      TypeSystem.lock();
      try
      {

        Collection<ISymbol> symbols = inferedSymbolProvider.getSymbols(xmlContext, table);
        for (ISymbol symbol : Iterables.filter(symbols, Predicates.notNull())) {
          table.putSymbol(symbol);
        }
      } finally {
        TypeSystem.unlock();
      }
    }

    return table;
  }


  public static ISymbolTable getSymbolTable(PLXMLNode node) {
    // The cast requires the node to implement IProvidesContextClass.
    return ((IProvidesContextClass) node).getContextSymbols(null, false);
  }

  public static IGosuValidator getValidator(XMLGosuExpression expression, ISymbolTable table) {
    PLXMLNode context = expression.getXMLContext();

    DynamicReturnTypeProvider typeProvider = expression.getExpectedType();
    String attribute = expression.getAttribute();

    // scopeHack is true only for an attribute named "location" on a "Scope" element. isAction
    // marks "action" attributes.
    boolean isLocation = attribute.equals("location");
    boolean isScope = context.getElementName().equals("Scope");
    boolean scopeHack = isScope && isLocation;

    boolean isAction = attribute.equals("action");

    // With an expected-type provider the expression is checked against it. Without one, the
    // validator expects void.
    if (typeProvider != null) {
      return new ExpressionTypeValidator(typeProvider, context, table, isAction, scopeHack);
    } else {
      return new ExpressionTypeValidator(JavaTypes.pVOID(), true, scopeHack);
    }
  }

  public static final IGosuValidator CODE_VALIDATOR = new IGosuValidator() {
    public void validate(IParsedElement pe, String scriptSrc) {
      // Reports "class" as an unexpected token for a class statement whose parent is also a class
      // statement. It then recurses through every child parse tree, so nesting at any depth is
      // checked.
      if (pe instanceof IClassStatement && pe.getParent() instanceof IClassStatement) {
        pe.addParseException(Res.MSG_UNEXPECTED_TOKEN, "class");
      }

      for (IParseTree pt : pe.getLocation().getChildren()) {
        validate(pt.getParsedElement(), scriptSrc);
      }
    }
  };

  /**
   * Walks from the attribute to its tag, the tag's location, the node, the attribute declaration
   * and its subtype. If any step is missing, nothing is injected, so only attributes declared with
   * a subtype carry Gosu.
   */
  protected void injectToXmlAttributeValue(XmlAttributeValue context, PLXMLNode rootNode, MultiHostRegistrar registrar) {
    XmlAttribute attr = (XmlAttribute) PsiTreeUtil.getParentOfType(context, XmlAttribute.class);
    if (attr != null) {
      XmlTag tag = attr.getParent();
      XmlLocation location = FileUtil.getXmlTagLocation(tag);
      PLXMLNode foundNode = StudioUtilities.findNodeByLocation(rootNode, location, 1);
      if (foundNode == null) {
        return;
      }
      XMLAttributeDeclaration decl = PCFAttributeDeclaration.get(foundNode.getClass(), attr.getName());
      if (decl == null) {
        return;
      }   
      String subtype = decl.getSubType();

      if (subtype == null) {
        return;
      }

      IXmlNodeType foundType = foundNode.getXMLType();
      IPropertyInfo property = foundType.getTypeInfo().getProperty(attr.getName());
      Object propertyValue = property.getAccessor().getValue(foundNode);
      // Only values that are XMLGosuExpression are injected; other property values are left alone.
      if (propertyValue instanceof XMLGosuExpression) {
        XMLGosuExpression expression = (XMLGosuExpression) property.getAccessor().getValue(foundNode);
        ISymbolTable table = getSymbolTable(expression);
        // Both entries are stored on the host before inject runs.
        context.putUserData(PCFGosuParserConfigurer.SYMBOL_TABLE, table);
        IGosuValidator validator = getValidator(expression, table);
        context.putUserData(PCFGosuParserConfigurer.VALIDATOR, validator);
        inject(registrar, context);
      }
    }
  }

  protected void injectToXmlText(XmlText context, PLXMLNode rootNode, MultiHostRegistrar registrar) {
    XmlTag tag = (XmlTag) PsiTreeUtil.getParentOfType(context, XmlTag.class);
    if (tag != null) {
      XmlLocation location = FileUtil.getXmlTagLocation(tag);
      PLXMLNode foundNode = StudioUtilities.findNodeByLocation(rootNode, location, 1);
      if (foundNode instanceof CodeNode) {
        // Code text is parsed with the symbols of the CodeNode's parent, not of the CodeNode
        // itself.
        context.putUserData(PCFGosuParserConfigurer.SYMBOL_TABLE, getSymbolTable((PLXMLNode) foundNode.getParent()));
        context.putUserData(PCFGosuParserConfigurer.VALIDATOR, CODE_VALIDATOR);
        inject(registrar, context);
      }
    }
  }

  public void getLanguagesToInject(@NotNull MultiHostRegistrar registrar, @NotNull PsiElement context) {
    VirtualFile file = getVirtualFile(context);
    // Files that are not PCF files return immediately, before any module is pushed.
    if (!PCFUtil.isPCFFile(file)) {
      return;
    }

    IModule module = GosuModuleUtil.findModuleForPsiElement(context);
    TypeSystem.pushModule(module);
    try {

      String typeName = PCFUtil.getTypeName(file);
      // A missing config, or a lookup that throws, means no injection for this file.
      PCFElementConfig type = getConfig(typeName);
      if (type == null) {
        return;
      }
      PLXMLNode rootNode = type.getXMLNode();
      // When the config has no node tree, the top element's mode attribute selects a variant.
      // Example: type "Foo" with mode "Bar" looks up "Foo_Bar".
      if (rootNode == null) {
        PsiElement topParent = getTopParent(context);
        if (topParent instanceof XmlTag) {
          XmlAttribute modeAttribute = ((XmlTag) topParent).getAttribute("mode");
          if (modeAttribute != null) {
            String mode = modeAttribute.getValue();
            PCFElementConfig config = getConfig(typeName + '_' + mode);
            if (config != null) {
              rootNode = config.getXMLNode();
            }
          }
        }
      }

      if (rootNode != null) {
        if (context instanceof XmlAttributeValue) {
          injectToXmlAttributeValue((XmlAttributeValue) context, rootNode, registrar);
        } else if (context instanceof XmlText) {
          injectToXmlText((XmlText) context, rootNode, registrar);
        }
      }
    } finally {
      TypeSystem.popModule(module);
    }
  }

  /**
   * Any exception from the PCF service is swallowed and reported as a missing config.
   */
  private PCFElementConfig getConfig(String typeName) {
    try {
      return PLDependencies.getPCFService().getConfig(typeName);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Climbs until the parent is a tag named "PCF" or there is no parent. It returns the element
   * just below "PCF", or the tree root if no such tag exists.
   */
  private PsiElement getTopParent(PsiElement context) {
    while (context.getParent() != null) {
      PsiElement parent = context.getParent();
      if (parent instanceof XmlTag && (((XmlTag) parent).getName()).equals("PCF")) {
        break;
      }
      context = parent;
    }
    return context;
  }

  @NotNull
  public List<? extends Class<? extends PsiElement>> elementsToInjectIn() {
    // Only XML attribute values and XML text are offered as injection hosts.
    return ImmutableList.of(XmlAttributeValue.class, XmlText.class);
  }
}
