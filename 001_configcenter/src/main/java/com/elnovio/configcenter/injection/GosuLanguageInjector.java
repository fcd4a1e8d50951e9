/*
 * Base for multi-host injectors that inject Gosu into a host element's value range, plus a helper
 * to find a host's virtual file. Registration is completed while holding PsiLock.LOCK and then the
 * type system lock, and both are released in reverse order.
 */
package com.elnovio.configcenter.injection;

import com.intellij.lang.injection.MultiHostInjector;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiLock;

import gw.lang.reflect.TypeSystem;
import gw.plugin.ij.lang.GosuLanguage;

import org.jetbrains.annotations.NotNull;

public abstract class GosuLanguageInjector implements MultiHostInjector {

  protected void inject(@NotNull MultiHostRegistrar registrar, @NotNull PsiElement context) {
    registrar.startInjecting(GosuLanguage.instance());
    // Empty prefix and suffix; context must be a PsiLanguageInjectionHost or the cast throws.
    registrar.addPlace("", "", (PsiLanguageInjectionHost) context, ElementManipulators.getValueTextRange(context));
    synchronized (PsiLock.LOCK) {
      TypeSystem.lock();
      try {
        registrar.doneInjecting();
      } finally {
        TypeSystem.unlock();
      }
    }
  }

  /**
   * Falls back to the original file's virtual file when the containing file has none of its own,
   * as with a non-physical copy.
   */
  protected VirtualFile getVirtualFile(PsiElement context) {
    PsiFile psiFile = context.getContainingFile();
    VirtualFile vf = psiFile.getVirtualFile();
    return vf != null ? vf : psiFile.getOriginalFile().getVirtualFile();
  }
}
