// Stand-in properties lexer: comments, keys, separators and (possibly continued) values, line by line.
package com.intellij.lang.properties.parsing;

import com.intellij.lexer.LexerBase;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

public class PropertiesLexer extends LexerBase {
    private static final int LINE_START = 0;
    private static final int AFTER_KEY = 1;
    private static final int VALUE = 2;

    private CharSequence myBuffer;
    private int myEnd;
    private int myStart;
    private int myTokenEnd;
    private int myState;
    private int myNextState;
    private IElementType myType;

    @Override
    public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
        myBuffer = buffer;
        myEnd = endOffset;
        myTokenEnd = startOffset;
        myNextState = initialState;
        advance();
    }

    @Override public int getState() { return myState; }
    @Override public IElementType getTokenType() { return myType; }
    @Override public int getTokenStart() { return myStart; }
    @Override public int getTokenEnd() { return myTokenEnd; }
    @Override public CharSequence getBufferSequence() { return myBuffer; }
    @Override public int getBufferEnd() { return myEnd; }

    private char at(int i) {
        return i < myEnd ? myBuffer.charAt(i) : '\n';
    }

    private static boolean isBlank(char c) {
        return c == ' ' || c == '\t' || c == '\f';
    }

    private static boolean isEol(char c) {
        return c == '\n' || c == '\r';
    }

    private void token(IElementType type, int end, int next) {
        myType = type;
        myTokenEnd = end;
        myNextState = next;
    }

    @Override
    public void advance() {
        myStart = myTokenEnd;
        myState = myNextState;
        if (myStart >= myEnd) {
            myType = null;
            return;
        }
        int i = myStart;
        char c = at(i);
        if (myState == LINE_START || isEol(c)) {
            if (Character.isWhitespace(c)) {
                int k = i;
                while (k < myEnd && Character.isWhitespace(at(k))) k++;
                token(TokenType.WHITE_SPACE, k, LINE_START);
            } else if (c == '#' || c == '!') {
                int k = i;
                while (k < myEnd && !isEol(at(k))) k++;
                token(PropertiesTokenTypes.END_OF_LINE_COMMENT, k, LINE_START);
            } else {
                int k = i;
                // A backslash just before a line break ends the key here and does not carry it
                // onto the next line, as the platform's lexer and the properties format do.
                while (k < myEnd && !isEol(at(k)) && !isBlank(at(k)) && at(k) != '=' && at(k) != ':') {
                    k += at(k) == '\\' && k + 1 < myEnd && !isEol(at(k + 1)) ? 2 : 1;
                }
                token(PropertiesTokenTypes.KEY_CHARACTERS, Math.min(k, myEnd), AFTER_KEY);
            }
        } else if (myState == AFTER_KEY) {
            int k = i;
            while (k < myEnd && isBlank(at(k))) k++;
            if (k < myEnd && (at(k) == '=' || at(k) == ':')) {
                k++;
                while (k < myEnd && isBlank(at(k))) k++;
            }
            if (k >= myEnd || isEol(at(k))) {
                token(k > i && (at(k - 1) == '=' || at(k - 1) == ':' || containsSep(i, k))
                        ? PropertiesTokenTypes.KEY_VALUE_SEPARATOR : TokenType.WHITE_SPACE, k, LINE_START);
            } else {
                token(PropertiesTokenTypes.KEY_VALUE_SEPARATOR, k, VALUE);
            }
        } else {
            int k = i;
            while (k < myEnd) {
                char ch = at(k);
                if (ch == '\\' && k + 1 < myEnd) {
                    k += 2;
                    if (at(k - 1) == '\r' && at(k) == '\n') k++;
                    continue;
                }
                if (isEol(ch)) break;
                k++;
            }
            token(PropertiesTokenTypes.VALUE_CHARACTERS, Math.min(k, myEnd), LINE_START);
        }
    }

    private boolean containsSep(int from, int to) {
        for (int k = from; k < to; k++) {
            if (at(k) == '=' || at(k) == ':') return true;
        }
        return false;
    }
}
