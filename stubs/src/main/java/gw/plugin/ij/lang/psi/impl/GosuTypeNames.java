// Stand-in for the script plug-in's name resolution of type names: a name as written in a script file
// (simple, through its "uses" statements, its own package or java.lang, or qualified) to the type system's type.
package gw.plugin.ij.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PsiTreeUtil;
import gw.lang.parser.ITypeUsesMap;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.plugin.ij.lang.parser.GosuScriptParser;
import gw.plugin.ij.lang.psi.api.statements.IGosuUsesStatement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GosuTypeNames {
    private static final ExtensionPointName<IGosuParserConfigurer> PARSER_CONFIGURERS = ExtensionPointName.create("gw.parserConfigurer");
    private static final Pattern NAME = Pattern.compile("[A-Za-z_$][\\w$]*(?:\\.[A-Za-z_$][\\w$]*)*");

    /** The type the name stands for under the uses entries ("a.b.C" or "a.b.*"), or null. */
    public static IType resolve(String name, Collection<String> uses) {
        String qualified = qualify(name, uses);
        return qualified == null ? null : byName(qualified);
    }

    /** The qualified name the written name stands for, or null when no type of that name is known. */
    public static String qualify(String name, Collection<String> uses) {
        if (name.contains(".") && byName(name) != null) {
            return name;
        }
        int dot = name.indexOf('.');
        String first = dot < 0 ? name : name.substring(0, dot);
        String rest = dot < 0 ? "" : name.substring(dot);
        for (String entry : uses) {
            if (entry.endsWith("." + first) && byName(entry + rest) != null) {
                return entry + rest;
            }
            if (entry.endsWith(".*") && byName(entry.substring(0, entry.length() - 1) + name) != null) {
                return entry.substring(0, entry.length() - 1) + name;
            }
        }
        if (byName("java.lang." + name) != null) {
            return "java.lang." + name;
        }
        return dot < 0 && byName(name) != null ? name : null; // a type of the default package (displaykey)
    }

    /** The type text with each name qualified (names no type is known for stay as written). */
    public static String qualifyText(String text, Collection<String> uses) {
        Matcher m = NAME.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String q = qualify(m.group(), uses);
            m.appendReplacement(sb, Matcher.quoteReplacement(q != null ? q : m.group()));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** The names of the uses statements of the element's file, then the uses of the parser configurers that
     *  configure the file (those giving it symbols or a validator, e.g. an injected page expression's). */
    public static List<String> uses(PsiElement context) {
        List<String> names = new ArrayList<>();
        PsiFile file = context.getContainingFile();
        if (file != null) {
            for (IGosuUsesStatement u : PsiTreeUtil.findChildrenOfType(file, IGosuUsesStatement.class)) {
                names.add(u.getText().replaceFirst("^\\s*uses", "").replaceAll("\\s+", ""));
            }
            ASTNode pkg = file.getNode() == null ? null : file.getNode().findChildByType(GosuScriptParser.PACKAGE);
            if (pkg != null) { // the types of the file's own package need no uses statement
                names.add(pkg.getText().replaceFirst("^\\s*package", "").replaceAll("\\s+", "") + ".*");
            }
        }
        if (file instanceof AbstractGosuClassFileImpl && Extensions.getRootArea().hasExtensionPoint(PARSER_CONFIGURERS.getName())) {
            AbstractGosuClassFileImpl gosuFile = (AbstractGosuClassFileImpl) file;
            for (IGosuParserConfigurer configurer : PARSER_CONFIGURERS.getExtensions()) {
                ITypeUsesMap map = configurer.getSymbolTable(gosuFile) != null || configurer.getValidator(gosuFile) != null
                        ? configurer.getTypeUsesMap(gosuFile) : null;
                if (map != null) {
                    names.addAll(map.getTypeUses());
                }
            }
        }
        return names;
    }

    /** The class of the type the name stands for in the element's file (a custom type's or a Java class), or null. */
    public static PsiClass psiClass(String name, PsiElement context) {
        IType type = resolve(name, uses(context));
        if (type == null) {
            return null;
        }
        PsiClass custom = CustomPsiClassCache.instance().getPsiClass(type);
        return custom != null ? custom : JavaPsiFacade.getInstance(context.getProject())
                .findClass(type.getName().replace('$', '.'), GlobalSearchScope.allScope(context.getProject()));
    }

    public static IType byName(String name) {
        try {
            return TypeSystem.getByFullNameIfValid(name);
        } catch (RuntimeException e) {
            return null; // the type system has not started
        }
    }

    /** The Java type of the type system's type, or null. */
    public static PsiType psiType(IType type, PsiElement context) {
        return type == null ? null : JavaPsiFacade.getElementFactory(context.getProject())
                .createTypeByFQClassName(type.getName().replace('$', '.'), context.getResolveScope());
    }

    /** The type system's type of the Java type (its raw class), or null. */
    public static IType itype(PsiType type) {
        return type == null ? null : byName(type.getCanonicalText().replaceAll("<.*", ""));
    }
}
