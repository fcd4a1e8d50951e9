// Stand-in XML lexer: splits XML text into the XmlTokenType tokens (tags, names, attribute values, text, comments).
package com.intellij.lang.xml;

import com.intellij.lexer.LexerBase;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlTokenType;

public class XmlLexer extends LexerBase {
    private static final int CONTENT = 0;
    private static final int TAG_NAME = 1;
    private static final int IN_TAG = 2;
    private static final int VALUE_DQ = 3;
    private static final int VALUE_SQ = 4;
    private static final int VALUE_END_DQ = 5;
    private static final int VALUE_END_SQ = 6;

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

    @Override
    public int getState() {
        return myState;
    }

    @Override
    public IElementType getTokenType() {
        return myType;
    }

    @Override
    public int getTokenStart() {
        return myStart;
    }

    @Override
    public int getTokenEnd() {
        return myTokenEnd;
    }

    @Override
    public CharSequence getBufferSequence() {
        return myBuffer;
    }

    @Override
    public int getBufferEnd() {
        return myEnd;
    }

    @Override
    public void advance() {
        myStart = myTokenEnd;
        myState = myNextState;
        if (myStart >= myEnd) {
            myType = null;
            return;
        }
        switch (myState) {
            case TAG_NAME:
                lexTagName();
                break;
            case IN_TAG:
                lexInTag();
                break;
            case VALUE_DQ:
            case VALUE_SQ:
                lexValue(myState == VALUE_DQ ? '"' : '\'');
                break;
            case VALUE_END_DQ:
            case VALUE_END_SQ:
                token(XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER, myStart + 1, IN_TAG);
                break;
            default:
                lexContent();
        }
    }

    private char at(int i) {
        return i < myEnd ? myBuffer.charAt(i) : '\0';
    }

    private boolean startsWith(int i, String s) {
        if (i + s.length() > myEnd) {
            return false;
        }
        for (int k = 0; k < s.length(); k++) {
            if (myBuffer.charAt(i + k) != s.charAt(k)) {
                return false;
            }
        }
        return true;
    }

    private int indexOf(String s, int from) {
        for (int i = from; i + s.length() <= myEnd; i++) {
            if (startsWith(i, s)) {
                return i;
            }
        }
        return -1;
    }

    private void token(IElementType type, int end, int nextState) {
        myType = type;
        myTokenEnd = Math.min(end, myEnd);
        myNextState = nextState;
    }

    private void lexContent() {
        int i = myStart;
        if (at(i) == '<') {
            // A whole comment, from <!-- through -->, is one XML_COMMENT_CHARACTERS token in this
            // stub; the platform lexer splits it into start, characters and end tokens.
            if (startsWith(i, "<!--")) {
                int close = indexOf("-->", i + 4);
                token(XmlTokenType.XML_COMMENT_CHARACTERS, close < 0 ? myEnd : close + 3, CONTENT);
            } else if (startsWith(i, "<![CDATA[")) {
                // A whole CDATA section is one XML_CDATA_START token here, and a whole processing
                // instruction one XML_PI_START token. The platform lexer gives each its own start,
                // content and end tokens.
                int close = indexOf("]]>", i + 9);
                token(XmlTokenType.XML_CDATA_START, close < 0 ? myEnd : close + 3, CONTENT);
            } else if (startsWith(i, "<?")) {
                int close = indexOf("?>", i + 2);
                token(XmlTokenType.XML_PI_START, close < 0 ? myEnd : close + 2, CONTENT);
            } else if (startsWith(i, "<!")) {
                // A whole doctype, internal subset in brackets included, becomes one
                // XML_DOCTYPE_START token here, unlike the separate doctype tokens of the platform
                // lexer.
                int depth = 0;
                int k = i + 2;
                for (; k < myEnd; k++) {
                    char c = at(k);
                    if (c == '[') depth++;
                    else if (c == ']') depth--;
                    else if (c == '>' && depth <= 0) break;
                }
                token(XmlTokenType.XML_DOCTYPE_START, k + 1, CONTENT);
            } else if (startsWith(i, "</")) {
                token(XmlTokenType.XML_END_TAG_START, i + 2, TAG_NAME);
            } else {
                token(XmlTokenType.XML_START_TAG_START, i + 1, TAG_NAME);
            }
            return;
        }
        int k = i;
        while (k < myEnd && Character.isWhitespace(at(k))) {
            k++;
        }
        if (k > i) {
            token(TokenType.WHITE_SPACE, k, CONTENT);
            return;
        }
        // Entity references such as &amp; stay inside the data characters in this stub; the
        // platform lexer gives them tokens of their own.
        while (k < myEnd && at(k) != '<') {
            k++;
        }
        token(XmlTokenType.XML_DATA_CHARACTERS, k, CONTENT);
    }

    private static boolean isNameChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == ':' || c == '-' || c == '.';
    }

    private void lexTagName() {
        int k = myStart;
        while (k < myEnd && isNameChar(at(k))) {
            k++;
        }
        if (k > myStart) {
            token(XmlTokenType.XML_NAME, k, IN_TAG);
        } else {
            lexInTag();
        }
    }

    private void lexInTag() {
        int i = myStart;
        char c = at(i);
        if (Character.isWhitespace(c)) {
            int k = i;
            while (k < myEnd && Character.isWhitespace(at(k))) {
                k++;
            }
            token(TokenType.WHITE_SPACE, k, IN_TAG);
        } else if (c == '>') {
            token(XmlTokenType.XML_TAG_END, i + 1, CONTENT);
        } else if (c == '/' && at(i + 1) == '>') {
            token(XmlTokenType.XML_EMPTY_ELEMENT_END, i + 2, CONTENT);
        } else if (c == '=') {
            token(XmlTokenType.XML_EQ, i + 1, IN_TAG);
        } else if (c == '"' || c == '\'') {
            token(XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER, i + 1, c == '"' ? VALUE_DQ : VALUE_SQ);
        } else if (c == '<') {
            lexContent();
        } else if (isNameChar(c)) {
            int k = i;
            while (k < myEnd && isNameChar(at(k))) {
                k++;
            }
            token(XmlTokenType.XML_NAME, k, IN_TAG);
        } else {
            token(XmlTokenType.XML_BAD_CHARACTER, i + 1, IN_TAG);
        }
    }

    private void lexValue(char quote) {
        int k = myStart;
        while (k < myEnd && at(k) != quote) {
            k++;
        }
        int endState = quote == '"' ? VALUE_END_DQ : VALUE_END_SQ;
        if (k == myStart) {
            token(XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER, k + 1, IN_TAG);
        } else {
            token(XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN, k, k < myEnd ? endState : IN_TAG);
        }
    }
}
