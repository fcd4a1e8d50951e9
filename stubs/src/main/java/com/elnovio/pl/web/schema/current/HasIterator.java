// Stand-in for the platform's PCF schema interface of iterator elements: the iterated value type and the toolbar flags.
package com.elnovio.pl.web.schema.current;

import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;

import java.util.HashSet;
import java.util.List;

public interface HasIterator {
    String getAttributeValue(String name);

    <T> List<T> getChildList(Class<T> type);

    /** The type named by the iterator's valueType attribute; null when absent or unknown. */
    default IType getIteratorValueType() {
        String typeName = getAttributeValue("valueType");
        if (typeName == null || typeName.trim().isEmpty()) {
            return null;
        }
        return TypeSystem.getByFullNameIfValid(typeName.trim());
    }

    /** Names of the iterator's ToolbarFlag children. */
    default HashSet<String> getFlags() {
        HashSet<String> flags = new HashSet<String>();
        for (ToolbarFlagNode flag : getChildList(ToolbarFlagNode.class)) {
            String name = flag.getAttributeValue(ToolbarFlagNode.NAME);
            if (name != null) {
                flags.add(name);
            }
        }
        return flags;
    }
}
