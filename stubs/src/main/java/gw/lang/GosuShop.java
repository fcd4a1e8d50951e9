// Stand-in for the script runtime's factory of parser objects.
package gw.lang;

import gw.internal.gosu.parser.ParsedElement;
import gw.internal.gosu.parser.Symbol;
import gw.lang.parser.IExpression;
import gw.lang.parser.IParsedElement;
import gw.lang.parser.IParserState;
import gw.lang.parser.ISymbol;
import gw.lang.parser.ISymbolTable;
import gw.lang.parser.StandardSymbolTable;
import gw.lang.reflect.IType;
import gw.lang.reflect.java.JavaTypes;

public class GosuShop {
    private static final IExpression NULL_EXPRESSION = new NullExpression();

    public static ISymbolTable createSymbolTable() {
        return new StandardSymbolTable();
    }

    public static ISymbolTable createSymbolTable(boolean defineCommonSymbols) {
        return new StandardSymbolTable(defineCommonSymbols);
    }

    public static ISymbol createSymbol(CharSequence name, IType type, Object value) {
        return new Symbol(name.toString(), type, value);
    }

    /** The parser position of the element within the script source. */
    public static IParserState createStandardParserState(IParsedElement element, String source, boolean editorParser) {
        final int offset = element == null || element.getLocation() == null ? 0 : element.getLocation().getOffset();
        final int length = element == null || element.getLocation() == null ? 0 : element.getLocation().getLength();
        final String src = source == null ? "" : source;
        return new IParserState() {
            public int getLineNumber() {
                int line = 1;
                for (int i = 0; i < offset && i < src.length(); i++) {
                    if (src.charAt(i) == '\n') {
                        line++;
                    }
                }
                return line;
            }

            public int getTokenColumn() {
                return offset - src.lastIndexOf('\n', Math.max(0, offset - 1));
            }

            public int getTokenStart() {
                return offset;
            }

            public int getTokenEnd() {
                return offset + length;
            }

            public String getSource() {
                return src;
            }
        };
    }

    /** The single expression standing for a missing value (e.g. of a bare return). */
    public static IExpression getNullExpressionInstance() {
        return NULL_EXPRESSION;
    }

    private static class NullExpression extends ParsedElement implements IExpression {
        public IType getType() {
            return JavaTypes.OBJECT();
        }
    }
}
