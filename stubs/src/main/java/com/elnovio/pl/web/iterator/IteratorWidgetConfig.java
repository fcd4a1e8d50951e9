// Stand-in for the platform's config of a PCF iterator widget and the element type of what it iterates.
package com.elnovio.pl.web.iterator;

import com.elnovio.pl.web.config.PCFElementConfig;
import gw.lang.reflect.IType;
import gw.xml.parser2.PLXMLNode;

public class IteratorWidgetConfig extends PCFElementConfig {
    public IteratorWidgetConfig(PLXMLNode iteratorNode) {
        super(iteratorNode);
    }

    /** The element type of an iterated value: the component of an array; other types are iterated as they are. */
    public static IType getComponentTypeFromIteratorDataType(IType type) {
        if (type == null) {
            return null;
        }
        if (type.isArray()) {
            return type.getComponentType();
        }
        return type;
    }
}
