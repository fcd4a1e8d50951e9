// Stand-in for the script plug-in's type-name tools: shortening qualified names to simple names
// with "uses" imports, flattening generic type names, adding imports to a script file.
package gw.plugin.ij.util;

import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PsiTreeUtil;
import gw.plugin.ij.lang.psi.api.statements.IGosuUsesStatementList;
import gw.plugin.ij.lang.psi.util.GosuPsiParseUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClassLord {
    private static final Pattern QUALIFIED = Pattern.compile("[A-Za-z_$][\\w$]*(?:\\.[A-Za-z_$][\\w$]*)+");
    private static final Pattern NAME = Pattern.compile("[A-Za-z_$][\\w$]*(?:\\.[A-Za-z_$][\\w$]*)*");
    private static final Map<String, String> COLLECTION_INTERFACES = new LinkedHashMap<>();

    static {
        COLLECTION_INTERFACES.put("java.util.ArrayList", "java.util.List");
        COLLECTION_INTERFACES.put("java.util.LinkedList", "java.util.List");
        COLLECTION_INTERFACES.put("java.util.HashSet", "java.util.Set");
        COLLECTION_INTERFACES.put("java.util.LinkedHashSet", "java.util.Set");
        COLLECTION_INTERFACES.put("java.util.TreeSet", "java.util.Set");
        COLLECTION_INTERFACES.put("java.util.HashMap", "java.util.Map");
        COLLECTION_INTERFACES.put("java.util.LinkedHashMap", "java.util.Map");
        COLLECTION_INTERFACES.put("java.util.TreeMap", "java.util.Map");
    }

    /**
     * The type text with each qualified name replaced by its simple name; imports receives simple
     * name -> qualified name for each name shortened (java.lang names need none). A simple name
     * already taken by another qualified name stays qualified.
     */
    public static String simplifyTypes(String typeText, PsiElement context, Map<String, String> imports) {
        Matcher m = QUALIFIED.matcher(typeText);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String fqn = m.group();
            String simple = fqn.substring(fqn.lastIndexOf('.') + 1);
            String known = imports.get(simple);
            if (known == null || known.equals(fqn)) {
                if (!fqn.equals("java.lang." + simple)) {
                    imports.put(simple, fqn);
                }
                m.appendReplacement(sb, Matcher.quoteReplacement(simple));
            } else {
                m.appendReplacement(sb, Matcher.quoteReplacement(fqn));
            }
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** The type text with collection implementation classes replaced by their interfaces. */
    public static String reduceCollections(String typeText, PsiElement context) {
        String result = typeText;
        for (Map.Entry<String, String> e : COLLECTION_INTERFACES.entrySet()) {
            result = result.replaceAll("\\b" + Pattern.quote(e.getKey()) + "\\b", e.getValue());
        }
        return result;
    }

    /** Every type name in the (generic) type text, outermost first. */
    public static List<String> flatten(String typeText, PsiElement context) {
        List<String> names = new ArrayList<>();
        Matcher m = NAME.matcher(typeText);
        while (m.find()) {
            if (!names.contains(m.group())) {
                names.add(m.group());
            }
        }
        return names;
    }

    /**
     * Adds "uses qualifiedName" to the script file's uses statements (after the package statement) unless
     * it is already there; the file's PSI is edited, and the document follows it.
     */
    public static void doImport(String qualifiedName, PsiFile file) {
        String line = "uses " + qualifiedName;
        IGosuUsesStatementList list = PsiTreeUtil.getChildOfType(file, IGosuUsesStatementList.class);
        if (list != null) {
            for (PsiElement u : list.getChildren()) {
                if (u.getText().replaceAll("\\s+", " ").trim().equals(line)) {
                    return;
                }
            }
        }
        PsiFile parsed = GosuPsiParseUtil.parseProgramm("\n" + line + "\n", file.getManager(), file);
        PsiElement newline = parsed.getFirstChild();
        IGosuUsesStatementList created = PsiTreeUtil.getChildOfType(parsed, IGosuUsesStatementList.class);
        if (list != null) {
            list.addAfter(created.getFirstChild(), list.addAfter(newline, list.getLastChild()));
        } else if (file.getFirstChild() != null && file.getFirstChild().getText().startsWith("package")) {
            file.addRangeAfter(newline, created, file.getFirstChild());
        } else {
            file.addRangeBefore(created, created.getNextSibling(), file.getFirstChild());
        }
    }

    /** Imports the class of the type and of each of its type arguments. */
    public static void importAllTypes(PsiType type, PsiFile file) {
        ClassTypeSearcher searcher = new ClassTypeSearcher();
        type.accept(searcher);
        for (PsiClassType classType : searcher.getClasses()) {
            String fqn = classType.rawType().getCanonicalText();
            if (fqn.contains(".") && !fqn.startsWith("java.lang.")) {
                doImport(fqn, file);
            }
        }
    }
}
