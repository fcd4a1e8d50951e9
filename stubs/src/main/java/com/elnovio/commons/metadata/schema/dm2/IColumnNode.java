// Stand-in for the platform's column-like field node: a field with a data type.
package com.elnovio.commons.metadata.schema.dm2;

public interface IColumnNode extends IFieldNode {
    /** The data type name. */
    String getType();
}
