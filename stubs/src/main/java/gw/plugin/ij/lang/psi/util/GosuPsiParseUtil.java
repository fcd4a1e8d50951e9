// Stand-in for the script plug-in's parsing of script text into (non-physical) PSI.
package gw.plugin.ij.lang.psi.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import gw.plugin.ij.lang.GosuLanguage;
import gw.plugin.ij.lang.psi.impl.expressions.GosuTypeLiteralImpl;

import java.util.Collection;

public class GosuPsiParseUtil {
    /** The (document-less) PSI of the program text; context (may be null) is the element it is parsed for. */
    public static PsiFile parseProgramm(String text, PsiManager manager, PsiElement context) {
        PsiFile file = PsiFileFactory.getInstance(manager.getProject()).createFileFromText("Program.gsp", GosuLanguage.instance(), text, false, true);
        if (file != null && context != null) {
            file.putUserData(PsiFileFactory.ORIGINAL_FILE, context.getContainingFile());
        }
        return file;
    }

    /** The type literal of the text, parsed with the given uses imports in the context's project. */
    public static PsiElement parseFullTypeLiteral(String typeText, PsiFile context, Collection<String> imports) {
        StringBuilder program = new StringBuilder();
        for (String imp : imports) {
            program.append("uses ").append(imp).append('\n');
        }
        program.append("var __t : ").append(typeText).append('\n');
        PsiFile file = parseProgramm(program.toString(), context.getManager(), context);
        GosuTypeLiteralImpl literal = file == null ? null : PsiTreeUtil.findChildOfType(file, GosuTypeLiteralImpl.class);
        return literal;
    }
}
