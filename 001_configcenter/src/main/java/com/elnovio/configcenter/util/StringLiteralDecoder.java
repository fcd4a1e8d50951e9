/*
 * Decodes a quoted literal into outChars, taking the first character as the quote and stopping at
 * the matching quote, a line break or the end of input. Backslash escapes become their characters,
 * and embedded <% %> and ${ } expressions are copied without decoding. The loop keeps one
 * character of look-ahead from CharStream in peek, so each branch must leave peek holding the next
 * unprocessed character.
 */
package com.elnovio.configcenter.util;

public class StringLiteralDecoder {
  public static final String SCRIPTLET_BEGIN = "<%";
  public static final String SCRIPTLET_END = "%>";

  public static final String ALTERNATE_EXPRESSION_BEGIN = "${";
  public static final String ALTERNATE_EXPRESSION_END = "}";

  public static final char ESCAPED_SCRIPTLET_MARKER = '\uffe0';

  public static final char ESCAPED_SCRIPTLET_BEGIN_CHAR = '\uffe1';
  public static final char ESCAPED_ALTERNATE_EXPRESSION_BEGIN_CHAR = '\uffe2';

  /**
   * Decodes a gosu string literal and appends it to outChars.
   * After calling this method, outChars is the Java representation
   * of the string literal inChars.
   *
   * @return true if there were no invalid escape sequences
   */
  public static boolean decodeGosuLiteral(CharSequence inChars, StringBuilder outChars) {
    // Empty input gives quote and peek both -1, so the loop is skipped and true is returned with
    // nothing appended.
    CharStream stream = new CharStream(inChars);
    int ch = stream.read();
    int invalidCharPos = -1;

    int quote = ch;
    boolean bEscapedScriptlet = false;

    // one character of look-ahead
    int peek = stream.read();
    while (peek >= 0 && peek != quote && peek != '\n' && peek != '\r') {
      if (peek == '\\') {
        ch = stream.read();
        int firstDigit = ch;

        // A third octal digit is taken only when the first digit is 0 to 3. For example \101 gives
        // 65, while \477 stops after \47 and leaves the final 7 as ordinary text.
        if (ch >= '0' && ch <= '7') {
          ch -= '0';
          int next = stream.read();
          if ('0' <= next && next <= '7') {
            ch = (ch << 3) + (next - '0');
            next = stream.read();
            if ('0' <= next && next <= '7' && firstDigit <= '3') {
              ch = (ch << 3) + (next - '0');
              peek = stream.read();
            } else {
              peek = next;
            }
          } else {
            peek = next;
          }
        } else {
          boolean bValidChar = true;
          switch (ch) {
            case '"':
            case '\'':
            case '\\':
              break;
            // A failed unicode escape drops the hex digits already read and leaves the non-hex
            // character in peek, where it is read again as ordinary text.
            case 'u': {
              // expect a unicode value (e.g. \u0042 is upper case 'B')
              ch = stream.read();
              bValidChar = isHexDigit(ch);
              if (bValidChar) {
                StringBuilder sb = new StringBuilder();
                sb.append((char) ch);
                ch = stream.read();
                bValidChar = isHexDigit(ch);
                if (bValidChar) {
                  sb.append((char) ch);
                  ch = stream.read();
                  bValidChar = isHexDigit(ch);
                  if (bValidChar) {
                    sb.append((char) ch);
                    ch = stream.read();
                    bValidChar = isHexDigit(ch);
                    if (bValidChar) {
                      sb.append((char) ch);
                      ch = Integer.parseInt(sb.toString(), 16);
                    }
                  }
                }
              }
              if (!bValidChar) {
                peek = ch;
              }
              break;
            }
            case 'a':
              ch = (char) 7;
              break;
            case 'n':
              ch = '\n';
              break;
            case 'r':
              ch = '\r';
              break;
            case 't':
              ch = '\t';
              break;
            case 'f':
              ch = '\f';
              break;
            case 'b':
              ch = '\b';
              break;
            case 'v':
              ch = (char) 11;
              break;
            // Escaped dollar and less-than are written as private-use characters rather than
            // themselves, and the flag set here makes the result start with a marker.
            case '$':
              ch = ESCAPED_ALTERNATE_EXPRESSION_BEGIN_CHAR;
              bEscapedScriptlet = true;
              break;
            case '<':
              ch = ESCAPED_SCRIPTLET_BEGIN_CHAR;
              bEscapedScriptlet = true;
              break;
            default:
              // A backslash before whitespace is dropped and the whitespace character itself is
              // kept.
              if (Character.isWhitespace(ch)) {
                break;
              }
              // Any other escape is invalid, and both the backslash and the character after it are
              // dropped.
              bValidChar = false;
              peek = stream.read();
              break;
          }

          if (bValidChar) {
            peek = stream.read();
          } else {
            if (invalidCharPos < 0) {
              invalidCharPos = stream.index;
            }

            // Setting ch to -1 stops the append at the end of the loop from writing anything for
            // the bad escape.
            ch = -1;
          }
        }
      } else {
        ch = peek;
        peek = stream.read();

        boolean bBeginScriptlet = ch == SCRIPTLET_BEGIN.charAt(0) && peek == SCRIPTLET_BEGIN.charAt(1);
        boolean bBeginAlternateExpression = ch == ALTERNATE_EXPRESSION_BEGIN.charAt(0) && peek == ALTERNATE_EXPRESSION_BEGIN.charAt(1);

        if (bBeginScriptlet || bBeginAlternateExpression) {
          boolean alternateStyle = bBeginAlternateExpression;
          int numOpenCurlies = 0;

          // copy the embedded expression verbatim, up to (not including) its last character
          for (;;) {
            boolean bEndScriptlet = !alternateStyle && ch == SCRIPTLET_END.charAt(0) && peek == SCRIPTLET_END.charAt(1);
            boolean bEndAlternateExpression = alternateStyle && peek == ALTERNATE_EXPRESSION_END.charAt(0) && numOpenCurlies <= 1;

            if (peek < 0 || peek == '\n' || peek == '\r' || bEndScriptlet || bEndAlternateExpression) {
              break;
            }

            if (peek == '{') {
              ++numOpenCurlies;
            } else if (peek == '}') {
              --numOpenCurlies;
            }

            outChars.append((char) ch);

            ch = peek;
            peek = stream.read();
          }
        }
      }

      if (ch >= 0) {
        outChars.append((char) ch);
      }
    }

    // The return value reflects only invalid escapes, so a missing closing quote leaves it
    // unchanged.
    if (peek == quote) {
      peek = stream.read();
    } else {
      boolean _bUnterminatedString = true;
    }

    // The marker goes at index 0 of the whole builder, ahead of any text it held before this call.
    if (bEscapedScriptlet) {
      outChars.insert(0, ESCAPED_SCRIPTLET_MARKER);
    }
    return invalidCharPos < 0;
  }

  public static class CharStream {
    private CharSequence chars;
    /**
     * Starting at -1 makes the first read return the character at index 0, and reads past the end
     * return -1 while the index keeps growing.
     */
    public int index = -1;

    public CharStream(CharSequence chars) {
      this.chars = chars;
    }

    public int read() {
      index++;
      if (index >= chars.length()) {
        return -1;
      } else {
        return chars.charAt(index);
      }
    }
  }

  private static boolean isHexDigit(int ch) {
    return (ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'f') || (ch >= 'A' && ch <= 'F');
  }
}
