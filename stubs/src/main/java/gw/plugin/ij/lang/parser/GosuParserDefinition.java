// Stand-in for the script language's parser definition. The script is not parsed here: a file is one
// script-element node over its whole text, so its PSI file (a script class file) can be made.
package gw.plugin.ij.lang.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.DummyLexer;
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

import java.util.HashMap;
import java.util.Map;

public class GosuParserDefinition implements ParserDefinition {
    /** The plug-ins' script file type providers by file extension (their plugin.xml "extension"). */
    public static final Map<String, IGosuFileTypeProvider> PROVIDERS = new HashMap<>();
    public static final IFileElementType FILE = new IFileElementType("GOSU_FILE", GosuLanguage.instance());
    public static final IElementType TEXT = new IElementType("GOSU_TEXT", GosuLanguage.instance());
    public static final IElementType BODY = new IElementType("GOSU_BODY", GosuLanguage.instance());

    public Lexer createLexer(Project project) {
        return new DummyLexer(TEXT);
    }

    public PsiParser createParser(Project project) {
        return (root, builder) -> {
            PsiBuilder.Marker file = builder.mark();
            if (!builder.eof()) {
                PsiBuilder.Marker body = builder.mark();
                while (!builder.eof()) {
                    builder.advanceLexer();
                }
                body.done(BODY);
            }
            file.done(root);
            return builder.getTreeBuilt();
        };
    }

    public IFileElementType getFileNodeType() {
        return FILE;
    }

    public TokenSet getCommentTokens() {
        return TokenSet.EMPTY;
    }

    public TokenSet getStringLiteralElements() {
        return TokenSet.EMPTY;
    }

    public PsiElement createElement(ASTNode node) {
        return new GosuBaseElementImpl(node);
    }

    public PsiFile createFile(FileViewProvider viewProvider) {
        IGosuFileTypeProvider provider = PROVIDERS.get(viewProvider.getVirtualFile().getExtension());
        return provider != null ? (PsiFile) provider.createGosuFile(viewProvider) : new GosuClassFileImpl(viewProvider);
    }
}
