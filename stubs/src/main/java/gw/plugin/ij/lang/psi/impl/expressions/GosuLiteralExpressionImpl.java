// Stand-in for a script literal element (number, string, true/false, null) and its type; a string
// literal's parsed element has the unquoted value. It is a raw expression (the expression root of its text).
package gw.plugin.ij.lang.psi.impl.expressions;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.text.StringUtil;
import gw.lang.parser.IParsedElement;
import gw.lang.reflect.IType;
import gw.lang.reflect.java.JavaTypes;
import gw.plugin.ij.lang.psi.api.expressions.IGosuExpression;
import gw.plugin.ij.lang.parser.GosuRawExpression;
import gw.plugin.ij.lang.psi.impl.GosuParsedElements;

public class GosuLiteralExpressionImpl extends GosuRawExpression implements IGosuExpression {
    public GosuLiteralExpressionImpl(ASTNode node) {
        super(node);
    }

    @Override
    protected IParsedElement createParsedElement() {
        String text = getText();
        if (text.length() > 1 && (text.startsWith("\"") || text.startsWith("'"))) {
            String value = StringUtil.unescapeStringCharacters(text.substring(1, text.length() - (text.endsWith(text.substring(0, 1)) ? 1 : 0)));
            return new GosuParsedElements.StringLiteral(this, JavaTypes.STRING(), value);
        }
        IType type = text.startsWith("\"") || text.startsWith("'") ? JavaTypes.STRING()
                : text.equals("true") || text.equals("false") ? JavaTypes.pBOOLEAN()
                : text.equals("null") ? JavaTypes.OBJECT()
                : text.contains(".") ? JavaTypes.BIG_DECIMAL() : JavaTypes.INTEGER();
        return new GosuParsedElements.Literal(this, type);
    }
}
