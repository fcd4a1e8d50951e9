// Stand-in for the script language's parser definition: the plain lexer and parser of this package and
// the PSI element of each node type.
package gw.plugin.ij.lang.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;
import gw.plugin.ij.filetypes.IGosuFileTypeProvider;
import gw.plugin.ij.lang.GosuLanguage;
import gw.plugin.ij.lang.psi.impl.GosuBaseElementImpl;
import gw.plugin.ij.lang.psi.impl.GosuClassFileImpl;
import gw.plugin.ij.lang.psi.impl.expressions.GosuExpressionImpl;
import gw.plugin.ij.lang.psi.impl.expressions.GosuFieldAccessExpressionImpl;
import gw.plugin.ij.lang.psi.impl.expressions.GosuLiteralExpressionImpl;
import gw.plugin.ij.lang.psi.impl.expressions.GosuMethodCallExpressionImpl;
import gw.plugin.ij.lang.psi.impl.expressions.GosuReferenceExpressionImpl;
import gw.plugin.ij.lang.psi.impl.expressions.GosuTypeAsExpressionImpl;
import gw.plugin.ij.lang.psi.impl.expressions.GosuTypeLiteralImpl;
import gw.plugin.ij.lang.psi.impl.statements.GosuFieldImpl;
import gw.plugin.ij.lang.psi.impl.statements.GosuIdentifierImpl;
import gw.plugin.ij.lang.psi.impl.statements.GosuParameterImpl;
import gw.plugin.ij.lang.psi.impl.statements.GosuParameterListImpl;
import gw.plugin.ij.lang.psi.impl.statements.typedef.GosuClassDefinitionImpl;
import gw.plugin.ij.lang.psi.impl.statements.typedef.GosuMethodImpl;
import gw.plugin.ij.lang.psi.impl.statements.GosuStatementListImpl;
import gw.plugin.ij.lang.psi.impl.statements.GosuUsesStatementImpl;
import gw.plugin.ij.lang.psi.impl.statements.GosuVariableImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class GosuParserDefinition implements ParserDefinition {
    /** The plug-ins' script file type providers by file extension (their plugin.xml "extension"). */
    public static final Map<String, IGosuFileTypeProvider> PROVIDERS = new HashMap<>();
    public static final IFileElementType FILE = new IFileElementType("GOSU_FILE", GosuLanguage.instance());
    private static final Map<IElementType, Function<ASTNode, PsiElement>> ELEMENTS = new HashMap<>();

    static {
        ELEMENTS.put(GosuScriptParser.USES_LIST, GosuUsesStatementImpl.List::new);
        ELEMENTS.put(GosuScriptParser.USES, GosuUsesStatementImpl::new);
        ELEMENTS.put(GosuScriptParser.CLASS, GosuClassDefinitionImpl::new);
        ELEMENTS.put(GosuScriptParser.METHOD, GosuMethodImpl::new);
        ELEMENTS.put(GosuScriptParser.PARAMETER_LIST, GosuParameterListImpl::new);
        ELEMENTS.put(GosuScriptParser.FIELD, GosuFieldImpl::new);
        ELEMENTS.put(GosuScriptParser.PARAMETER, GosuParameterImpl::new);
        ELEMENTS.put(GosuScriptParser.STATEMENT_LIST, GosuStatementListImpl::new);
        ELEMENTS.put(GosuScriptParser.VARIABLE, GosuVariableImpl::new);
        ELEMENTS.put(GosuScriptParser.IDENTIFIER, GosuIdentifierImpl::new);
        ELEMENTS.put(GosuScriptParser.TYPE_LITERAL, GosuTypeLiteralImpl::new);
        ELEMENTS.put(GosuScriptParser.REFERENCE, GosuReferenceExpressionImpl::new);
        ELEMENTS.put(GosuScriptParser.FIELD_ACCESS, GosuFieldAccessExpressionImpl::new);
        ELEMENTS.put(GosuScriptParser.METHOD_CALL, GosuMethodCallExpressionImpl::new);
        ELEMENTS.put(GosuScriptParser.LITERAL, GosuLiteralExpressionImpl::new);
        ELEMENTS.put(GosuScriptParser.TYPE_AS, GosuTypeAsExpressionImpl::new);
        ELEMENTS.put(GosuScriptParser.NEW, GosuExpressionImpl::new);
        ELEMENTS.put(GosuScriptParser.EXPRESSION, GosuExpressionImpl::new);
    }

    public Lexer createLexer(Project project) {
        return new GosuLexer();
    }

    public PsiParser createParser(Project project) {
        return new GosuScriptParser();
    }

    public IFileElementType getFileNodeType() {
        return FILE;
    }

    public TokenSet getCommentTokens() {
        return TokenSet.create(GosuLexer.COMMENT);
    }

    public TokenSet getStringLiteralElements() {
        return TokenSet.EMPTY;
    }

    public PsiElement createElement(ASTNode node) {
        return ELEMENTS.getOrDefault(node.getElementType(), GosuBaseElementImpl::new).apply(node);
    }

    public PsiFile createFile(FileViewProvider viewProvider) {
        IGosuFileTypeProvider provider = PROVIDERS.get(viewProvider.getVirtualFile().getExtension());
        return provider != null ? (PsiFile) provider.createGosuFile(viewProvider) : new GosuClassFileImpl(viewProvider);
    }
}
