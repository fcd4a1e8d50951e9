// Stand-in for a property of an entity type.
package gw.entity;

import gw.datatype.IDataType;

public interface IEntityPropertyInfo extends gw.lang.reflect.IPropertyInfo {
    /** The data type of the property's column (null when it has none, e.g. a foreign key or array). */
    default IDataType getDataType() {
        return null;
    }
}
