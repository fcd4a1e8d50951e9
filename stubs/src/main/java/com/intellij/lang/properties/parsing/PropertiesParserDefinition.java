// Stand-in properties parser definition: the host registers it so .properties files parse into PropertiesFile PSI.
package com.intellij.lang.properties.parsing;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lang.properties.psi.impl.PropertiesFileImpl;
import com.intellij.lang.properties.psi.impl.PropertiesListImpl;
import com.intellij.lang.properties.psi.impl.PropertyImpl;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

public class PropertiesParserDefinition implements ParserDefinition {
    @Override
    public Lexer createLexer(Project project) {
        return new PropertiesLexer();
    }

    @Override
    public PsiParser createParser(Project project) {
        return new PropertiesParser();
    }

    @Override
    public IFileElementType getFileNodeType() {
        return PropertiesTokenTypes.FILE;
    }

    @Override
    public TokenSet getWhitespaceTokens() {
        return TokenSet.create(TokenType.WHITE_SPACE);
    }

    @Override
    public TokenSet getCommentTokens() {
        return TokenSet.create(PropertiesTokenTypes.END_OF_LINE_COMMENT);
    }

    @Override
    public TokenSet getStringLiteralElements() {
        return TokenSet.EMPTY;
    }

    @Override
    public PsiElement createElement(ASTNode node) {
        if (node.getElementType() == PropertiesTokenTypes.PROPERTY) return new PropertyImpl(node);
        if (node.getElementType() == PropertiesTokenTypes.PROPERTIES_LIST) return new PropertiesListImpl(node);
        return new ASTWrapperPsiElement(node);
    }

    @Override
    public PsiFile createFile(FileViewProvider viewProvider) {
        return new PropertiesFileImpl(viewProvider);
    }
}
