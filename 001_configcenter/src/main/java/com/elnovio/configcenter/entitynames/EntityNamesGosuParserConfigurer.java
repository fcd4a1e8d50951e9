/*
 * Configures the Gosu parser for Gosu code embedded in entity-name files. When the host of a PSI
 * file is an entity-name file, it supplies two things: a symbol table built from the entity's
 * symbols, each wrapped as an InjectedSymbol, and a validator that rejects nested classes,
 * properties and most functions. For any other file both return null, and getTypeUsesMap returns
 * null in every case. getVirtualFile is the shared check, undoing injection to reach the real
 * file, and the symbol table is rebuilt from the file on disk on each request.
 */
package com.elnovio.configcenter.entitynames;

import com.elnovio.pl.system.entity.displayName.DisplayNamesLoaderImpl;
import com.elnovio.pl.system.entity.displayName.EntityNode;
import com.intellij.injected.editor.VirtualFileWindow;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import gw.lang.GosuShop;
import gw.lang.parser.IDynamicFunctionSymbol;
import gw.lang.parser.IGosuValidator;
import gw.lang.parser.IParseTree;
import gw.lang.parser.IParsedElement;
import gw.lang.parser.ISymbol;
import gw.lang.parser.ISymbolTable;
import gw.lang.parser.ITypeUsesMap;
import gw.lang.parser.resources.Res;
import gw.lang.parser.statements.IClassStatement;
import gw.lang.parser.statements.IFunctionStatement;
import gw.lang.parser.statements.IPropertyStatement;
import gw.lang.reflect.IType;
import gw.lang.reflect.gs.IExternalSymbolMap;
import gw.lang.reflect.gs.IGosuProgram;
import gw.lang.reflect.java.JavaTypes;
import gw.plugin.ij.lang.psi.impl.AbstractGosuClassFileImpl;
import gw.plugin.ij.lang.psi.impl.IGosuParserConfigurer;
import gw.plugin.ij.lang.psi.impl.InjectedSymbol;
import gw.plugin.ij.util.InjectedElementEditor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EntityNamesGosuParserConfigurer implements IGosuParserConfigurer {
  protected ISymbolTable getSymbolTable( VirtualFile file ) {
    // Parses the file as saved on disk, not the open document, and a null parse result gives a
    // null table.
    EntityNode node = DisplayNamesLoaderImpl.parseEntity( VfsUtil.virtualToIoFile( file ) );
    if( node != null ) {
      ISymbolTable table = GosuShop.createSymbolTable();
      for( ISymbol symbol : node.getSymbols() ) {
        // Each symbol is wrapped as an InjectedSymbol, the type EntityNamesFeatureResolver checks
        // before resolving a symbol to a column field.
        InjectedSymbol injectedSymbol = new InjectedSymbol( symbol );
        table.putSymbol( injectedSymbol );
      }
      return table;
    }
    return null;
  }

  @Nullable
  protected VirtualFile getVirtualFile( @NotNull PsiFile psiFile ) {
    // getOriginalFile first goes from a copied PSI file to its original, then
    // InjectedElementEditor maps an injected fragment back to its host file.
    PsiFile rightPsiFile = InjectedElementEditor.getOriginalFile( psiFile.getOriginalFile() );
    VirtualFile file = rightPsiFile.getVirtualFile();
    if( file instanceof VirtualFileWindow ) {
      file = ((VirtualFileWindow)file).getDelegate();
    }
    // Files that are not entity-name files give null, which turns off both the symbol table and
    // the validator.
    return EntityNamesUtil.isEntityNameFile( file ) ? file : null;
  }

  public ISymbolTable getSymbolTable( AbstractGosuClassFileImpl psiFile ) {
    VirtualFile file = getVirtualFile( psiFile );
    return file != null ? getSymbolTable( file ) : null;
  }

  public ITypeUsesMap getTypeUsesMap( AbstractGosuClassFileImpl psiFile ) {
    return null;
  }

  public IGosuValidator getValidator( AbstractGosuClassFileImpl psiFile ) {
    VirtualFile file = getVirtualFile( psiFile );
    if( file != null ) {
      return new IGosuValidator() {
        public boolean isProgramEvaluateFunctionStatement( IFunctionStatement fs ) {
          IDynamicFunctionSymbol dfs = fs.getDynamicFunctionSymbol();
          if( dfs != null ) {
            IType[] argTypes = dfs.getArgTypes();
            // A function counts as the program's evaluate entry point only when three things hold:
            // it belongs to an IGosuProgram, is named evaluate, and takes exactly one
            // IExternalSymbolMap argument. Such a function is exempt from the function rule below.
            if( dfs.getGosuClass() instanceof IGosuProgram && "evaluate".equals( dfs.getDisplayName() ) && argTypes.length == 1 && argTypes[0].equals( JavaTypes.getSystemType( IExternalSymbolMap.class ) ) ) {
              return true;
            }
          }
          return false;
        }

        public void validate( IParsedElement pe, String scriptSrc ) {
          // Only a class nested in another class is rejected, and a class statement with no class
          // parent passes.
          if( pe instanceof IClassStatement && pe.getParent() instanceof IClassStatement ) {
            // Classes not allowed in entity names file
            pe.addParseException( Res.MSG_UNEXPECTED_TOKEN, new Object[]{ "class" } );
          }
          if( pe instanceof IPropertyStatement ) {
            // Properties not allowed in display names file
            pe.addParseException( Res.MSG_UNEXPECTED_TOKEN, new Object[]{ "property" } );
          }
          if( pe instanceof IFunctionStatement ) {
            // Statement functions not allowed in display names file
            if( !(pe.getParent() instanceof IPropertyStatement)
                && !isProgramEvaluateFunctionStatement( (IFunctionStatement)pe )
                && (!(pe.getParent() instanceof IClassStatement) || !pe.getParent().getGosuClass().isAnonymous()) ) {
              pe.addParseException( Res.MSG_UNEXPECTED_TOKEN, new Object[]{ "function" } );
            }
          }
          // Recurses through child locations so every parsed element in the tree is checked, and
          // one element can collect more than one exception.
          for( IParseTree pt : pe.getLocation().getChildren() ) {
            validate( pt.getParsedElement(), scriptSrc );
          }
        }
      };
    }
    return null;
  }
}
