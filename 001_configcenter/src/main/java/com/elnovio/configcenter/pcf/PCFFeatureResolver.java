/*
 * Maps Gosu features owned by PCF types (IPCFType) and PCF symbols to PSI elements in the IDE.
 * Properties and methods declared on a PCF type are fetched from the CustomGosuClass cached for
 * that type. When the type's config has no XML node, the type named with a "_default" suffix is
 * used instead. Symbols that carry an XML location are found by turning its line and column into a
 * document offset and anchoring on the enclosing XmlTag. Dynamic properties and PCFDFSMethodInfo
 * methods are resolved against the first class of the Gosu code injected into the first "Code" tag
 * that findCodeBlock reaches in the host file.
 */
package com.elnovio.configcenter.pcf;

import com.elnovio.pl.web.config.IPCFType;
import com.elnovio.pl.web.config.PCFDFSMethodInfo;
import com.elnovio.pl.web.config.PCFElementConfig;
import com.elnovio.pl.web.config.PCFMethodInfo;
import com.elnovio.pl.web.config.PCFPropertyInfo;
import com.elnovio.pl.web.config.PCFPropertySymbol;
import com.elnovio.pl.web.config.PCFVariableFromVarConfigSymbol;
import com.elnovio.pl.web.schema.PCFConstructorFunctionType;
import com.intellij.injected.editor.VirtualFileWindow;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassOwner;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.PsiDocumentManagerImpl;
import com.intellij.psi.impl.PsiManagerImpl;
import com.intellij.psi.impl.source.xml.XmlTextImpl;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;

import gw.config.CommonServices;
import gw.fs.IFile;
import gw.internal.gosu.parser.DynamicPropertySymbol;
import gw.lang.parser.IFunctionSymbol;
import gw.lang.parser.IReducedSymbol;
import gw.lang.reflect.FunctionType;
import gw.lang.reflect.IHasParameterInfos;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.gs.IGosuClass;
import gw.lang.reflect.module.IModule;
import gw.plugin.ij.filesystem.IDEAFile;
import gw.plugin.ij.lang.psi.api.AbstractFeatureResolver;
import gw.plugin.ij.lang.psi.api.IGosuResolveResult;
import gw.plugin.ij.lang.psi.custom.CustomGosuClass;
import gw.plugin.ij.lang.psi.impl.CustomPsiClassCache;
import gw.plugin.ij.lang.psi.impl.GosuResolveResultImpl;
import gw.plugin.ij.lang.psi.impl.expressions.GosuReferenceExpressionImpl;
import gw.plugin.ij.lang.psi.impl.resolvers.GosuFeatureResolver;
import gw.plugin.ij.lang.psi.impl.resolvers.GosuMethodResolver;
import gw.plugin.ij.util.GosuModuleUtil;
import gw.plugin.ij.util.InjectedElementEditor;
import gw.xml.FileNameAndLineNumber;
import gw.xml.parser2.LocationRefType;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PCFFeatureResolver extends AbstractFeatureResolver {

  /**
   * Only PCFPropertyInfo is handled, and its owner is cast to IPCFType without a check. The field
   * is looked up by name, with the class's own containing file as the anchor.
   */
  public PsiElement resolve(IPropertyInfo propertyInfo, PsiElement context) {
    if (propertyInfo instanceof PCFPropertyInfo) {
      IPCFType pcfType = (IPCFType) propertyInfo.getOwnersType();
      // For a config without an XML node, a type named X is replaced by X_default from the same
      // module, and the lookups below then work on that type.
      if (pcfType.getConfig().getXMLNode() == null) {
        pcfType = (IPCFType) TypeSystem.getByFullNameIfValid(pcfType.getName() + "_default", pcfType.getTypeLoader().getModule());
      }
      CustomGosuClass psiClass = (CustomGosuClass) CustomPsiClassCache.instance().getPsiClass(pcfType);
      return psiClass.getField(propertyInfo.getName(), psiClass.getContainingFile());
    }
    return null;
  }

  /**
   * Variable and property symbols are located through the XML position stored on their node, and
   * DynamicPropertySymbol through the injected code block. Any other symbol, or a dynamic property
   * in a file with no code block, yields null.
   */
  public PsiElement resolve(IReducedSymbol symbol, IGosuClass gsClass, GosuReferenceExpressionImpl ctx) {
    if (symbol instanceof PCFVariableFromVarConfigSymbol) {
      final FileNameAndLineNumber location = ((PCFVariableFromVarConfigSymbol) symbol).getPCFNode().getLocation();
      return getPsiFromNode(location, symbol.getName(), ctx.getProject());
    }
    if (symbol instanceof DynamicPropertySymbol) {
      VirtualFile virtualFile = InjectedElementEditor.getOriginalFile(ctx.getContainingFile()).getVirtualFile();
      // The original file can still be a VirtualFileWindow, so it is unwrapped to the host file,
      // whose PSI tree holds the Code tags that findCodeBlock searches.
      if (virtualFile instanceof VirtualFileWindow) {
        virtualFile = ((VirtualFileWindow) virtualFile).getDelegate();
      }
      PsiFile file = PsiManagerImpl.getInstance(ctx.getProject()).findFile(virtualFile);
      PsiFile codeBlock = findCodeBlock(file);
      if (codeBlock != null) {
        // The first class of the injected file is taken as the owner of the property.
        final PsiClass psiClass = ((PsiClassOwner) codeBlock).getClasses()[0];
        return GosuFeatureResolver.resolveProperty(symbol.getName(), psiClass, ctx);
      }
    }
    else if (symbol instanceof PCFPropertySymbol) {
      PCFElementConfig config = ((PCFPropertySymbol) symbol).getConfig();
      final FileNameAndLineNumber location = config.getXMLNode().getLocation();
      return getPsiFromNode(location, symbol.getName(), ctx.getProject());
    }
    return null;
  }

  /**
   * Opens the file named by the location, finds the XmlTag there, and asks the PSI class of the
   * file's PCF type for the named field anchored on that tag.
   */
  private PsiElement getPsiFromNode(FileNameAndLineNumber location, String name, Project project) {
    IFile file = CommonServices.getFileSystem().getIFile(location.getFile());
    VirtualFile virtualFile = ((IDEAFile) file).getVirtualFile();
    PsiFile psiFile = PsiManagerImpl.getInstance(project).findFile(virtualFile);
    Document document = PsiDocumentManagerImpl.getInstance(project).getDocument(psiFile);
    final int offset = document.getLineStartOffset(location.getLineNumber() - 1) + location.getColumnNumber() - 2;
    // findElementAt returns the leaf at that offset, and climbing from it to the nearest XmlTag
    // gives the anchor passed to getField.
    final XmlTag tag = PsiTreeUtil.getParentOfType(psiFile.findElementAt(offset), XmlTag.class);
    IModule module = GosuModuleUtil.findModuleForFile(virtualFile, project);
    // The type name comes from the file itself via PCFUtil, and it is looked up in the module that
    // owns the file.
    IType type = TypeSystem.getByFullNameIfValid(PCFUtil.getTypeName(virtualFile), module);
    CustomGosuClass psiClass = (CustomGosuClass) CustomPsiClassCache.instance().getPsiClass(type);
    return psiClass.getField(name, tag);
  }

  /**
   * Returns a result only for infos whose owner is a PCF type. PCFMethodInfo is looked up on the
   * cached PSI class of that type. PCFDFSMethodInfo is matched in the class of the injected code,
   * giving null when the file has no code block.
   */
  public IGosuResolveResult resolveMethodOrConstructor(@NotNull IHasParameterInfos info, @NotNull PsiElement ctx) {
    final IType ownersType = info.getOwnersType();
    if (ownersType instanceof IPCFType) {
      IPCFType pcfType = (IPCFType) ownersType;
      if (pcfType.getConfig().getXMLNode() == null) {
        pcfType = (IPCFType) TypeSystem.getByFullNameIfValid(pcfType.getName() + "_default", pcfType.getTypeLoader().getModule());
      }
      if (info instanceof PCFMethodInfo) {
        CustomGosuClass psiClass = (CustomGosuClass) CustomPsiClassCache.instance().getPsiClass(pcfType);
        return new GosuResolveResultImpl(psiClass.getMethod((IMethodInfo) info, null), true, info);
      } else if (info instanceof PCFDFSMethodInfo) {
        VirtualFile virtualFile = InjectedElementEditor.getOriginalFile(ctx.getContainingFile()).getVirtualFile();
        if (virtualFile instanceof VirtualFileWindow) {
          virtualFile = ((VirtualFileWindow) virtualFile).getDelegate();
        }
        PsiFile file = PsiManagerImpl.getInstance(ctx.getProject()).findFile(virtualFile);
        PsiFile codeBlock = findCodeBlock(file);
        if (codeBlock == null) {
          return null;
        }
        // Overloads are matched against the injected class with an empty map as the last argument.
        final PsiClass psiClass = PsiClassOwner.class.cast(codeBlock).getClasses()[0];
        return GosuMethodResolver.findMethodOrConstructor(psiClass, info, Collections.EMPTY_MAP);
      }
    }
    return null;
  }

  /**
   * Searches depth first, visiting children in order, and returns the injected file of the first
   * text element whose parent tag is named "Code". It gives null when no such text exists or when
   * getInjectedPsiFiles returns null for it.
   */
  private PsiFile findCodeBlock(PsiElement element) {
    if (element instanceof XmlTextImpl && element.getParent() instanceof XmlTag &&
        ((XmlTag) element.getParent()).getName().equals("Code")) {
      List<Pair<PsiElement, TextRange>> injectedPsiFiles = InjectedLanguageManager.getInstance(element.getProject()).getInjectedPsiFiles(element);
      // Only the first injected file of that text is used.
      return injectedPsiFiles == null ? null : (PsiFile) injectedPsiFiles.get(0).first;
    }

    for (PsiElement child : element.getChildren()) {
      PsiFile codeBlock = findCodeBlock(child);
      if (codeBlock != null) {
        return codeBlock;
      }
    }
    return null;
  }

  /**
   * Handles PCF constructor function types and function types that return a LocationRefType. The
   * type name is derived from the display name via PCFUtil and looked up in the module of the
   * context element. The result is that type's cached PSI class, or null when the name gives no
   * valid type.
   */
  public PsiElement resolveMethodOrConstructor(@NotNull IFunctionSymbol symbol, @NotNull PsiElement ctx) {
    final IType type = symbol.getType();

    if (type instanceof PCFConstructorFunctionType ||
        (type instanceof FunctionType && ((FunctionType) type).getReturnType() instanceof LocationRefType)) {

      IModule module = GosuModuleUtil.findModuleForPsiElement(ctx);
      String typeName = PCFUtil.getTypeNameFromId(type.getDisplayName());
      IType pcfType = TypeSystem.getByFullNameIfValid(typeName, module);
      return pcfType == null ? null : (PsiClass) CustomPsiClassCache.instance().getPsiClass(pcfType);
    }
    return null;
  }

}
