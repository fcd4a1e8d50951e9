// Plain parser for the expressions the plug-in evaluates itself: literals, symbols, type names and
// member chains ("a.b.c", "a.m()") typed through the type system.
package gw.internal.gosu.parser;

import gw.lang.parser.IExpression;
import gw.lang.parser.IGosuProgramParser;
import gw.lang.parser.IParseIssue;
import gw.lang.parser.IParseResult;
import gw.lang.parser.ISymbol;
import gw.lang.parser.ISymbolTable;
import gw.lang.parser.ParserOptions;
import gw.lang.parser.exceptions.ParseResultsException;
import gw.lang.parser.expressions.ILiteralExpression;
import gw.lang.parser.expressions.IMemberAccessExpression;
import gw.lang.parser.expressions.IProgram;
import gw.lang.parser.expressions.IStringLiteralExpression;
import gw.lang.parser.resources.Res;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.java.JavaTypes;

import java.util.ArrayList;
import java.util.List;

public class SimpleExpressionParser implements IGosuProgramParser {
    private String _src;
    private int _pos;

    /**
     * This stub parses only a small subset of Gosu: literals, names, dotted type names and member
     * chains. Anything else becomes a parse error. Text between call parentheses is skipped, so
     * arguments are never parsed or typed. Gosu's own parser, by contrast, parses and types full
     * expressions.
     */
    public IParseResult parseExpressionOnly(String expression, ISymbolTable symbols, ParserOptions options) throws ParseResultsException {
        _src = expression == null ? "" : expression;
        _pos = 0;
        Expr expr = parseChain(symbols);
        skipSpace();
        if (_pos < _src.length()) {
            expr.addParseException(Res.MSG_UNEXPECTED_TOKEN, _src.substring(_pos));
        }
        List<IParseIssue> errors = new ArrayList<>();
        List<IParseIssue> warnings = new ArrayList<>();
        expr.collectIssues(errors, warnings);
        if (!errors.isEmpty()) {
            throw new ParseResultsException(expr, errors, warnings);
        }
        final Expr result = expr;
        return new IParseResult() {
            public IExpression getExpression() {
                return result;
            }

            public IProgram getProgram() {
                return null;
            }
        };
    }

    private void skipSpace() {
        while (_pos < _src.length() && Character.isWhitespace(_src.charAt(_pos))) {
            _pos++;
        }
    }

    private String ident() {
        skipSpace();
        int start = _pos;
        while (_pos < _src.length() && Character.isJavaIdentifierPart(_src.charAt(_pos))) {
            _pos++;
        }
        return _src.substring(start, _pos);
    }

    private Expr parseChain(ISymbolTable symbols) {
        skipSpace();
        int start = _pos;
        Expr expr;
        if (_pos < _src.length() && _src.charAt(_pos) == '"') {
            int end = _src.indexOf('"', _pos + 1);
            end = end < 0 ? _src.length() : end + 1;
            expr = new StringLiteral(_src.substring(_pos + 1, Math.max(_pos + 1, end - 1)));
            _pos = end;
        } else if (_pos < _src.length() && Character.isDigit(_src.charAt(_pos))) {
            while (_pos < _src.length() && (Character.isDigit(_src.charAt(_pos)) || _src.charAt(_pos) == '.')) {
                _pos++;
            }
            String num = _src.substring(start, _pos);
            expr = new Literal(num.contains(".") ? JavaTypes.BIG_DECIMAL() : JavaTypes.INTEGER());
        } else {
            String name = ident();
            if (name.equals("true") || name.equals("false")) {
                expr = new Literal(JavaTypes.pBOOLEAN());
            } else if (name.equals("null")) {
                expr = new Literal(JavaTypes.OBJECT());
            } else if (name.isEmpty()) {
                expr = new Literal(TypeSystem.getErrorType());
                expr.setRange(_src, start, 0);
                expr.addParseException(Res.MSG_SYNTAX_ERROR);
                return expr;
            } else {
                ISymbol symbol = symbols == null ? null : symbols.getSymbol(name);
                IType type = symbol != null ? symbol.getType() : null;
                // a dotted type name: take the longest prefix the type system knows
                int save = _pos;
                String typeName = name;
                while (type == null && _pos < _src.length() && _src.charAt(_pos) == '.') {
                    _pos++;
                    typeName = typeName + "." + ident();
                    if (TypeSystem.getByFullNameIfValid(typeName) != null) {
                        save = _pos;
                        name = typeName;
                    }
                }
                _pos = save;
                if (type == null) {
                    type = TypeSystem.getByFullNameIfValid(name);
                }
                expr = new Identifier(name, type);
                if (type == null) {
                    expr.setRange(_src, start, _pos - start);
                    expr.addParseException(Res.MSG_BAD_IDENTIFIER_NAME, name);
                    return expr;
                }
            }
        }
        expr.setRange(_src, start, _pos - start);
        skipSpace();
        while (_pos < _src.length() && _src.charAt(_pos) == '.') {
            _pos++;
            String member = ident();
            boolean call = false;
            skipSpace();
            if (_pos < _src.length() && _src.charAt(_pos) == '(') {
                int close = _src.indexOf(')', _pos);
                // A call's argument text is jumped over up to the first ')'. Nested parentheses or
                // arguments containing ')' are therefore not handled as Gosu's parser would.
                _pos = close < 0 ? _src.length() : close + 1;
                call = true;
            }
            MemberAccess access = new MemberAccess(expr, member, call);
            access.setRange(_src, start, _pos - start);
            expr = access;
            skipSpace();
        }
        return expr;
    }

    abstract static class Expr extends ParsedElement implements IExpression {
    }

    static class Literal extends Expr implements ILiteralExpression {
        private final IType _type;

        Literal(IType type) {
            _type = type;
        }

        public IType getType() {
            return _type;
        }
    }

    static class StringLiteral extends Literal implements IStringLiteralExpression {
        private final String _value;

        StringLiteral(String value) {
            super(JavaTypes.STRING());
            _value = value;
        }

        public String getValue() {
            return _value;
        }
    }

    static class Identifier extends Expr {
        private final String _name;
        private final IType _type;

        Identifier(String name, IType type) {
            _name = name;
            _type = type;
        }

        public IType getType() {
            return _type;
        }

        @Override
        public String toString() {
            return _name;
        }
    }

    static class MemberAccess extends Expr implements IMemberAccessExpression {
        private final Expr _root;
        private final String _member;
        private final IType _type;

        MemberAccess(Expr root, String member, boolean call) {
            _root = root;
            _member = member;
            addChild(root);
            IType rootType = root.getType();
            IType type = null;
            if (rootType != null && rootType.getTypeInfo() != null) {
                if (call) {
                    // The first method with a matching name supplies the type, regardless of
                    // overloads or arguments. Gosu resolves an overloaded call by its argument
                    // types.
                    for (IMethodInfo mi : rootType.getTypeInfo().getMethods()) {
                        if (mi.getName().equals(member)) {
                            type = mi.getReturnType();
                            break;
                        }
                    }
                } else {
                    IPropertyInfo pi = rootType.getTypeInfo().getProperty(member);
                    type = pi == null ? null : pi.getFeatureType();
                }
            }
            _type = type;
            if (type == null) {
                addParseException(call ? Res.MSG_NO_METHOD_DESCRIPTOR_FOUND_FOR_METHOD : Res.MSG_NO_PROPERTY_DESCRIPTOR_FOUND,
                        member, rootType == null ? "?" : rootType.getName());
            }
        }

        public IExpression getRootExpression() {
            return _root;
        }

        public String getMemberName() {
            return _member;
        }

        public IType getType() {
            return _type;
        }
    }
}
