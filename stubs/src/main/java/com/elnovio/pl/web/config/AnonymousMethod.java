// Stand-in for the platform's compiled PCF expression; here its display-key shortcut: the key an expression names.
package com.elnovio.pl.web.config;

import com.elnovio.pl.system.locale.DisplayKeyNode;

public class AnonymousMethod {
    /** The display key an expression such as displaykey.A.B names; null for any other expression. */
    public static DisplayKeyNode getDisplayKeyExpression(String expression) {
        return DisplayKeyNode.parse(expression);
    }
}
