// Stand-in for the script language's lexer: white space, comments, identifiers (keywords too), numbers,
// string literals and one-character symbols.
package gw.plugin.ij.lang.parser;

import com.intellij.lexer.LexerBase;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import gw.plugin.ij.lang.GosuLanguage;

public class GosuLexer extends LexerBase {
    public static final IElementType COMMENT = new IElementType("GOSU_COMMENT", GosuLanguage.instance());
    public static final IElementType IDENT = new IElementType("GOSU_IDENT", GosuLanguage.instance());
    public static final IElementType NUMBER = new IElementType("GOSU_NUMBER", GosuLanguage.instance());
    public static final IElementType STRING = new IElementType("GOSU_STRING", GosuLanguage.instance());
    public static final IElementType SYMBOL = new IElementType("GOSU_SYMBOL", GosuLanguage.instance());

    private CharSequence _buffer;
    private int _end;
    private int _start;
    private int _tokenEnd;
    private IElementType _type;

    public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
        _buffer = buffer;
        _end = endOffset;
        _tokenEnd = startOffset;
        advance();
    }

    public int getState() {
        return 0;
    }

    public IElementType getTokenType() {
        return _type;
    }

    public int getTokenStart() {
        return _start;
    }

    public int getTokenEnd() {
        return _tokenEnd;
    }

    public void advance() {
        _start = _tokenEnd;
        int i = _start;
        if (i >= _end) {
            _type = null;
            return;
        }
        char c = _buffer.charAt(i);
        if (Character.isWhitespace(c)) {
            while (i < _end && Character.isWhitespace(_buffer.charAt(i))) {
                i++;
            }
            _type = TokenType.WHITE_SPACE;
        } else if (c == '/' && i + 1 < _end && _buffer.charAt(i + 1) == '/') {
            while (i < _end && _buffer.charAt(i) != '\n') {
                i++;
            }
            _type = COMMENT;
        } else if (c == '/' && i + 1 < _end && _buffer.charAt(i + 1) == '*') {
            int close = _buffer.toString().indexOf("*/", i + 2);
            i = close < 0 || close + 2 > _end ? _end : close + 2;
            _type = COMMENT;
        } else if (Character.isJavaIdentifierStart(c)) {
            while (i < _end && Character.isJavaIdentifierPart(_buffer.charAt(i))) {
                i++;
            }
            _type = IDENT;
        } else if (Character.isDigit(c)) {
            while (i < _end && (Character.isLetterOrDigit(_buffer.charAt(i)) || _buffer.charAt(i) == '.'
                    && i + 1 < _end && Character.isDigit(_buffer.charAt(i + 1)))) {
                i++;
            }
            _type = NUMBER;
        } else if (c == '"' || c == '\'') {
            i++;
            while (i < _end && _buffer.charAt(i) != c && _buffer.charAt(i) != '\n') {
                i += _buffer.charAt(i) == '\\' ? 2 : 1;
            }
            i = Math.min(_end, i + 1);
            _type = STRING;
        } else {
            i++;
            _type = SYMBOL;
        }
        _tokenEnd = i;
    }

    public CharSequence getBufferSequence() {
        return _buffer;
    }

    public int getBufferEnd() {
        return _end;
    }
}
