// Stand-in for the script language's parser: a plain recursive-descent parser building the class, member,
// statement and expression nodes the plug-in's inspections walk (package, uses, class header, fields
// "var x : T = e", functions/constructors with parameters and bodies, statements, type literals, member
// access, calls, literals, "as" casts). It never fails: text it does not know stays as plain tokens.
package gw.plugin.ij.lang.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;
import gw.lang.parser.IParsedElement;
import gw.lang.parser.expressions.IMemberAccessExpression;
import gw.lang.parser.expressions.IMethodCallExpression;
import gw.plugin.ij.lang.GosuLanguage;
import gw.plugin.ij.lang.IGosuElementType;
import gw.plugin.ij.lang.psi.impl.GosuTypeNames;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GosuScriptParser implements PsiParser {
    public static final IElementType PACKAGE = type("PACKAGE");
    public static final IElementType USES_LIST = type("USES_LIST");
    public static final IElementType USES = type("USES");
    public static final IElementType CLASS = type("CLASS");
    public static final IElementType MODIFIERS = type("MODIFIERS");
    public static final IElementType FIELD = type("FIELD");
    public static final IElementType METHOD = type("METHOD");
    public static final IElementType PARAMETER_LIST = type("PARAMETER_LIST");
    public static final IElementType PARAMETER = type("PARAMETER");
    public static final IElementType STATEMENT_LIST = type("STATEMENT_LIST");
    public static final IElementType STATEMENT = type("STATEMENT");
    public static final IElementType VARIABLE = type("VARIABLE");
    public static final IElementType IDENTIFIER = type("IDENTIFIER");
    public static final IElementType TYPE_LITERAL = type("TYPE_LITERAL");
    public static final IElementType REFERENCE = type("REFERENCE");
    public static final IElementType FIELD_ACCESS = type("FIELD_ACCESS", IMemberAccessExpression.class);
    public static final IElementType METHOD_CALL = type("METHOD_CALL", IMethodCallExpression.class);
    public static final IElementType ARGUMENTS = type("ARGUMENTS");
    public static final IElementType LITERAL = type("LITERAL");
    public static final IElementType TYPE_AS = type("TYPE_AS");
    public static final IElementType NEW = type("NEW");
    public static final IElementType EXPRESSION = type("EXPRESSION");

    private static final Set<String> MODIFIER_WORDS = new HashSet<>(Arrays.asList(
            "public", "private", "protected", "internal", "static", "final", "override", "abstract", "transient"));
    private static final Set<String> CONTROL_WORDS = new HashSet<>(Arrays.asList(
            "if", "else", "while", "for", "foreach", "do", "switch", "case", "default", "using", "try", "catch", "finally"));
    private static final String OPERATORS = "+-*/%<>!&|?:^~";

    private PsiBuilder b;
    private final List<String> uses = new ArrayList<>();
    private final Set<String> variables = new HashSet<>();

    private static IElementType type(String name) {
        return new IElementType("GOSU_" + name, GosuLanguage.instance());
    }

    /** A node type whose nodes stand for parsed elements of the given kind. */
    private static IElementType type(String name, Class<? extends IParsedElement> parsed) {
        class ParsedType extends IElementType implements IGosuElementType {
            ParsedType() {
                super("GOSU_" + name, GosuLanguage.instance());
            }

            public Class<? extends IParsedElement> getParsedElementType() {
                return parsed;
            }
        }
        return new ParsedType();
    }

    public ASTNode parse(IElementType root, PsiBuilder builder) {
        b = builder;
        PsiBuilder.Marker file = b.mark();
        if (at("package")) {
            PsiBuilder.Marker m = b.mark();
            b.advanceLexer();
            dottedName();
            m.done(PACKAGE);
        }
        if (at("uses")) {
            PsiBuilder.Marker list = b.mark();
            while (at("uses")) {
                PsiBuilder.Marker m = b.mark();
                b.advanceLexer();
                uses.add(dottedName());
                m.done(USES);
            }
            list.done(USES_LIST);
        }
        while (!b.eof()) {
            int offset = b.getCurrentOffset();
            member();
            skipIfStuck(offset);
        }
        file.done(root);
        return b.getTreeBuilt();
    }

    private boolean at(String text) {
        return !b.eof() && text.equals(b.getTokenText());
    }

    private boolean atIdent() {
        return b.getTokenType() == GosuLexer.IDENT;
    }

    private String nextText() {
        PsiBuilder.Marker probe = b.mark();
        b.advanceLexer();
        String text = b.getTokenText();
        probe.rollbackTo();
        return text;
    }

    private void skipIfStuck(int offset) {
        if (!b.eof() && b.getCurrentOffset() == offset) {
            b.advanceLexer();
        }
    }

    private String dottedName() {
        StringBuilder name = new StringBuilder();
        while (atIdent() || at("*")) {
            name.append(b.getTokenText());
            b.advanceLexer();
            if (!at(".")) {
                break;
            }
            name.append('.');
            b.advanceLexer();
        }
        return name.toString();
    }

    private void identifier() {
        if (atIdent()) {
            PsiBuilder.Marker m = b.mark();
            variables.add(b.getTokenText());
            b.advanceLexer();
            m.done(IDENTIFIER);
        }
    }

    /** A class, field or function with its modifiers, or else a statement. */
    private void member() {
        PsiBuilder.Marker m = b.mark();
        PsiBuilder.Marker modifiers = b.mark();
        while (atIdent() && MODIFIER_WORDS.contains(b.getTokenText())) {
            b.advanceLexer();
        }
        if (at("class") || at("interface") || at("enum")) {
            modifiers.done(MODIFIERS);
            classDeclaration();
            m.done(CLASS);
        } else if (at("var")) {
            modifiers.done(MODIFIERS);
            variable();
            m.done(FIELD);
        } else if (at("function") || at("construct") || at("property")) {
            modifiers.done(MODIFIERS);
            function();
            m.done(METHOD);
        } else {
            modifiers.drop();
            m.drop();
            statement();
        }
    }

    private void classDeclaration() {
        b.advanceLexer();
        identifier();
        while (!b.eof() && !at("{")) {
            if (at("extends") || at("implements") || at(",")) {
                b.advanceLexer();
                typeLiteral();
            } else {
                b.advanceLexer();
            }
        }
        if (at("{")) {
            b.advanceLexer();
            while (!b.eof() && !at("}")) {
                int offset = b.getCurrentOffset();
                member();
                skipIfStuck(offset);
            }
            if (at("}")) {
                b.advanceLexer();
            }
        }
    }

    private void variable() {
        b.advanceLexer();
        identifier();
        if (at(":")) {
            b.advanceLexer();
            typeLiteral();
        }
        if (at("=")) {
            b.advanceLexer();
            expression();
        }
    }

    private void function() {
        if (at("property")) {
            b.advanceLexer();
        }
        boolean constructor = at("construct");
        b.advanceLexer();
        if (!constructor) {
            identifier();
        }
        if (at("(")) {
            PsiBuilder.Marker list = b.mark();
            b.advanceLexer();
            while (!b.eof() && !at(")") && !at("{")) {
                if (atIdent()) {
                    PsiBuilder.Marker p = b.mark();
                    identifier();
                    if (at(":")) {
                        b.advanceLexer();
                        typeLiteral();
                    }
                    p.done(PARAMETER);
                } else {
                    b.advanceLexer();
                }
            }
            if (at(")")) {
                b.advanceLexer();
            }
            list.done(PARAMETER_LIST);
        }
        if (at(":")) {
            b.advanceLexer();
            typeLiteral();
        }
        if (at("{")) {
            block();
        }
    }

    private void block() {
        PsiBuilder.Marker m = b.mark();
        b.advanceLexer();
        while (!b.eof() && !at("}")) {
            int offset = b.getCurrentOffset();
            statement();
            skipIfStuck(offset);
        }
        if (at("}")) {
            b.advanceLexer();
        }
        m.done(STATEMENT_LIST);
    }

    private void statement() {
        if (at("{")) {
            block();
        } else if (at("var")) {
            PsiBuilder.Marker m = b.mark();
            variable();
            m.done(VARIABLE);
        } else if (at("return") || at("throw")) {
            PsiBuilder.Marker m = b.mark();
            b.advanceLexer();
            if (!b.eof() && !at("}")) {
                expression();
            }
            m.done(STATEMENT);
        } else if (atIdent() && CONTROL_WORDS.contains(b.getTokenText())) {
            PsiBuilder.Marker m = b.mark();
            b.advanceLexer();
            if (at("(")) {
                b.advanceLexer();
                while (!b.eof() && !at(")") && !at("{") && !at("}")) {
                    int offset = b.getCurrentOffset();
                    expression();
                    skipIfStuck(offset);
                }
                if (at(")")) {
                    b.advanceLexer();
                }
            }
            if (!b.eof() && !at("}")) {
                statement();
            }
            m.done(STATEMENT);
        } else if (at(";")) {
            b.advanceLexer();
        } else if (!at("}")) {
            PsiBuilder.Marker m = b.mark();
            expression();
            if (at("=")) {
                b.advanceLexer();
                expression();
                m.done(STATEMENT);
            } else {
                m.drop();
            }
        }
    }

    private boolean atOperator() {
        if (b.getTokenType() != GosuLexer.SYMBOL) {
            return at("and") || at("or");
        }
        String t = b.getTokenText();
        return OPERATORS.contains(t) || t.equals("=") && "=".equals(nextText());
    }

    private void expression() {
        PsiBuilder.Marker m = b.mark();
        int operands = 1;
        unary();
        while (atOperator()) {
            while (atOperator() || at("=")) {
                b.advanceLexer();
            }
            unary();
            operands++;
        }
        if (operands > 1) {
            m.done(EXPRESSION);
        } else {
            m.drop();
        }
    }

    private void unary() {
        PsiBuilder.Marker m = b.mark();
        primary();
        while (at("as")) {
            b.advanceLexer();
            typeLiteral();
            m.done(TYPE_AS);
            m = m.precede();
        }
        m.drop();
    }

    private void primary() {
        PsiBuilder.Marker m = b.mark();
        if (at("!") || at("-") || at("not") || at("typeof")) {
            b.advanceLexer();
            primary();
            m.done(EXPRESSION);
            return;
        }
        if (b.getTokenType() == GosuLexer.NUMBER || b.getTokenType() == GosuLexer.STRING
                || at("true") || at("false") || at("null")) {
            b.advanceLexer();
            m.done(LITERAL);
        } else if (at("new")) {
            b.advanceLexer();
            typeLiteral();
            if (at("(")) {
                arguments();
            }
            m.done(NEW);
        } else if (at("(")) {
            b.advanceLexer();
            expression();
            if (at(")")) {
                b.advanceLexer();
            }
            m.done(EXPRESSION);
        } else if (atIdent() && !CONTROL_WORDS.contains(b.getTokenText())) {
            int typeParts = variables.contains(b.getTokenText()) ? 0 : typeNameLength();
            b.advanceLexer();
            for (int i = 1; i < typeParts; i++) {
                b.advanceLexer();
                b.advanceLexer();
            }
            if (typeParts > 0) {
                m.done(TYPE_LITERAL);
            } else if (at("(")) {
                arguments();
                m.done(METHOD_CALL);
            } else {
                m.done(REFERENCE);
            }
        } else {
            m.drop();
            return;
        }
        chain(m);
    }

    /** How many dotted parts from here name the longest type the type system knows (0: none). */
    private int typeNameLength() {
        PsiBuilder.Marker probe = b.mark();
        String name = b.getTokenText();
        int parts = 1;
        int best = GosuTypeNames.resolve(name, uses) != null ? 1 : 0;
        b.advanceLexer();
        while (at(".") && b.lookAhead(1) == GosuLexer.IDENT) {
            b.advanceLexer();
            name = name + "." + b.getTokenText();
            b.advanceLexer();
            parts++;
            if (GosuTypeNames.resolve(name, uses) != null) {
                best = parts;
            }
        }
        probe.rollbackTo();
        return best;
    }

    /** Member accesses, calls and index expressions after a primary expression. */
    private void chain(PsiBuilder.Marker done) {
        PsiBuilder.Marker current = done;
        while (at(".") || at("[")) {
            PsiBuilder.Marker next = current.precede();
            if (at("[")) {
                b.advanceLexer();
                expression();
                if (at("]")) {
                    b.advanceLexer();
                }
                next.done(EXPRESSION);
            } else {
                b.advanceLexer();
                if (atIdent()) {
                    b.advanceLexer();
                }
                if (at("(")) {
                    arguments();
                    next.done(METHOD_CALL);
                } else {
                    next.done(FIELD_ACCESS);
                }
            }
            current = next;
        }
    }

    private void arguments() {
        PsiBuilder.Marker m = b.mark();
        b.advanceLexer();
        while (!b.eof() && !at(")") && !at("}")) {
            int offset = b.getCurrentOffset();
            expression();
            if (at(",")) {
                b.advanceLexer();
            }
            skipIfStuck(offset);
        }
        if (at(")")) {
            b.advanceLexer();
        }
        m.done(ARGUMENTS);
    }

    /** A type name with its generic arguments and array brackets. */
    private void typeLiteral() {
        if (!atIdent()) {
            return;
        }
        PsiBuilder.Marker m = b.mark();
        b.advanceLexer();
        while (at(".") && b.lookAhead(1) == GosuLexer.IDENT) {
            b.advanceLexer();
            b.advanceLexer();
        }
        if (at("<")) {
            b.advanceLexer();
            while (atIdent()) {
                typeLiteral();
                if (at(",")) {
                    b.advanceLexer();
                }
            }
            if (at(">")) {
                b.advanceLexer();
            }
        }
        while (at("[") && "]".equals(nextText())) {
            b.advanceLexer();
            b.advanceLexer();
        }
        m.done(TYPE_LITERAL);
    }
}
