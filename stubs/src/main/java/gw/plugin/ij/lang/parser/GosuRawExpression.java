// Stand-in for a raw script expression element (an injected expression's root).
package gw.plugin.ij.lang.parser;

import com.intellij.lang.ASTNode;
import gw.lang.parser.IParsedElement;
import gw.plugin.ij.lang.psi.impl.GosuBaseElementImpl;

public class GosuRawExpression extends GosuBaseElementImpl {
    public GosuRawExpression(ASTNode node) {
        super(node);
    }

    public IParsedElement getParsedElementImpl() {
        return getParsedElement();
    }
}
