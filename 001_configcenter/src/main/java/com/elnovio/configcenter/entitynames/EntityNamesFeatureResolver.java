/*
 * Resolves a Gosu reference to an injected symbol in an entity-name file to the PSI field for the
 * matching column. The reference's file is first mapped back to its host file through
 * InjectedElementEditor. If the result is still an injected window, it is mapped once more through
 * its delegate. Only injected symbols in entity-name files whose column tag is found resolve;
 * every other case returns null.
 */
package com.elnovio.configcenter.entitynames;

import com.intellij.injected.editor.VirtualFileWindow;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.PsiManagerImpl;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import gw.lang.parser.IReducedSymbol;
import gw.lang.reflect.gs.IGosuClass;
import gw.plugin.ij.lang.psi.api.AbstractFeatureResolver;
import gw.plugin.ij.lang.psi.custom.CustomGosuClass;
import gw.plugin.ij.lang.psi.impl.CustomPsiClassCache;
import gw.plugin.ij.lang.psi.impl.InjectedSymbol;
import gw.plugin.ij.lang.psi.impl.expressions.GosuReferenceExpressionImpl;
import gw.plugin.ij.util.InjectedElementEditor;

public class EntityNamesFeatureResolver extends AbstractFeatureResolver {
  public PsiElement resolve( IReducedSymbol symbol, IGosuClass gsClass, GosuReferenceExpressionImpl context ) {
    if( symbol instanceof InjectedSymbol ) {
      PsiFile contextFile = context.getContainingFile();
      PsiFile containingFile = InjectedElementEditor.getOriginalFile( contextFile );
      VirtualFile virtualFile = containingFile.getVirtualFile();
      // An injected fragment's virtual file is a window onto the host, and its delegate is the
      // real file. The PSI file is looked up again so the PSI file and the virtual file name the
      // same file.
      if( virtualFile instanceof VirtualFileWindow ) {
        virtualFile = ((VirtualFileWindow)virtualFile).getDelegate();
        containingFile = PsiManagerImpl.getInstance( containingFile.getProject() ).findFile( virtualFile );
      }
      if( EntityNamesUtil.isEntityNameFile( virtualFile ) ) {
        CustomGosuClass psiClass = CustomPsiClassCache.instance().getPsiClass( containingFile );
        String columnName = symbol.getName();
        // The column is found by the symbol's name, and the cast requires the host PSI file to be
        // XML.
        XmlTag column = EntityNamesUtil.getColumn( (XmlFile)containingFile, columnName );
        if( column != null ) {
          return psiClass.getField( columnName, column );
        }
      }
    }
    return null;
  }
}
