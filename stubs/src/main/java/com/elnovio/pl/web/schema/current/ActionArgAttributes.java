// Stand-in for the platform's PCF schema attributes of actions that take an argument (type, label, range).
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.XMLTypeRefExpression;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public interface ActionArgAttributes {
    XMLAttributeDeclaration<XMLTypeRefExpression> ARG_TYPE =
            new XMLAttributeDeclaration<>(ActionArgAttributes.class, "argType", XMLTypeRefExpression.class, false);
    XMLAttributeDeclaration<XMLGosuExpression> ARG_LABEL =
            new XMLAttributeDeclaration<>(ActionArgAttributes.class, "argLabel", XMLGosuExpression.class, false);
    XMLAttributeDeclaration<XMLGosuExpression> ARG_RANGE =
            new XMLAttributeDeclaration<>(ActionArgAttributes.class, "argRange", XMLGosuExpression.class, false);
    XMLAttributeDeclaration<Boolean> PERFORM_ACTION_ON_ARG_CHANGE =
            new XMLAttributeDeclaration<>(ActionArgAttributes.class, "performActionOnArgChange", Boolean.class, false);
}
