// Stand-in for the platform's PCF schema class of the <ReferencedIterator> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.elnovio.pl.web.schema.PCFXMLAttributePropertyInfo.ExposedFlagsExpression;
import com.elnovio.pl.web.schema.PCFXMLAttributePropertyInfo.IteratorRefExpression;
import com.elnovio.pl.web.schema.XMLTypeRefExpression;
import gw.xml.parser2.XMLAttributeDeclaration;
import java.util.HashSet;

public class ReferencedIteratorNode extends AbstractPCFXMLNode {
    public static final XMLAttributeDeclaration<IteratorRefExpression> WIDGET =
            new XMLAttributeDeclaration<>(ReferencedIteratorNode.class, "widget", IteratorRefExpression.class, false);
    public static final XMLAttributeDeclaration<XMLTypeRefExpression> VALUETYPE =
            new XMLAttributeDeclaration<>(ReferencedIteratorNode.class, "valueType", XMLTypeRefExpression.class, false);
    public static final XMLAttributeDeclaration<ExposedFlagsExpression> FLAGS =
            new XMLAttributeDeclaration<>(ReferencedIteratorNode.class, "flags", ExposedFlagsExpression.class, false);

    public ReferencedIteratorNode() {
        super("ReferencedIterator");
    }

    public static String getClassDescription() {
        return "Referenced Iterator element";
    }

    /** The flags named in the flags attribute (comma or space separated). */
    public HashSet<String> getFlags() {
        HashSet<String> flags = new HashSet<String>();
        String value = getAttributeValue(FLAGS);
        if (value != null) {
            for (String flag : value.split("[,\\s]+")) {
                if (!flag.isEmpty()) {
                    flags.add(flag);
                }
            }
        }
        return flags;
    }
}
