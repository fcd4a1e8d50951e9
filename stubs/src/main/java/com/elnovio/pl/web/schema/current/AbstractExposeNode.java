// Stand-in for the platform's PCF schema base class AbstractExposeNode: the fields its element classes share.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.elnovio.pl.web.schema.PCFXMLAttributePropertyInfo.ExposedFlagsExpression;
import com.elnovio.pl.web.schema.PCFXMLAttributePropertyInfo.WidgetDefExpression;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;
import java.util.HashSet;

public abstract class AbstractExposeNode extends AbstractPCFXMLNode {
    public static final XMLAttributeDeclaration<String> NAME =
            new XMLAttributeDeclaration<>(AbstractExposeNode.class, "name", String.class, false);
    public static final XMLAttributeDeclaration<WidgetDefExpression> WIDGET =
            new XMLAttributeDeclaration<>(AbstractExposeNode.class, "widget", WidgetDefExpression.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> APPLICABLE =
            new XMLAttributeDeclaration<>(AbstractExposeNode.class, "applicable", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<ExposedFlagsExpression> FLAGS =
            new XMLAttributeDeclaration<>(AbstractExposeNode.class, "flags", ExposedFlagsExpression.class, false);

    protected AbstractExposeNode(String elementName) {
        super(elementName);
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

    public String getName() {
        return getAttributeValue(NAME);
    }
}
