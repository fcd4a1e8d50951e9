// Stand-in for the parser configurer of injected and generated scripts: symbols and validator are
// read from the user data of the file, its context element or its original file.
package gw.plugin.ij.lang.psi.impl;

import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import gw.lang.parser.IGosuValidator;
import gw.lang.parser.ISymbolTable;
import gw.lang.parser.ITypeUsesMap;

public class InjectionGosuParserConfigurer implements IGosuParserConfigurer {
    public static final Key<ISymbolTable> SYMBOL_TABLE = Key.create("INJECTION_SYMBOL_TABLE");
    public static final Key<IGosuValidator> VALIDATOR = Key.create("INJECTION_VALIDATOR");

    public ISymbolTable getSymbolTable(AbstractGosuClassFileImpl file) {
        return find(file, SYMBOL_TABLE);
    }

    public ITypeUsesMap getTypeUsesMap(AbstractGosuClassFileImpl file) {
        return null;
    }

    public IGosuValidator getValidator(AbstractGosuClassFileImpl file) {
        return find(file, VALIDATOR);
    }

    protected static <T> T find(PsiFile file, Key<T> key) {
        T value = file.getUserData(key);
        if (value == null && file.getVirtualFile() != null) {
            value = file.getVirtualFile().getUserData(key);
        }
        PsiElement context = file.getContext();
        if (context == null) {
            context = InjectedLanguageManager.getInstance(file.getProject()).getInjectionHost(file); // an injected fragment's host
        }
        if (value == null && context != null) {
            value = context.getUserData(key);
        }
        if (value == null && file.getOriginalFile() != file) {
            value = file.getOriginalFile().getUserData(key);
        }
        return value;
    }
}
