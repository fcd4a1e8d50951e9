// Stand-in for the data-type lookup of properties: an entity property's column type, else one
// derived from the property's Java type (no parameters).
package gw.datatype;

import gw.entity.IEntityPropertyInfo;
import gw.lang.reflect.IPropertyInfo;

import java.util.Collections;
import java.util.Map;

public class DataTypes {
    public static IDataType get(IPropertyInfo property) {
        if (property instanceof IEntityPropertyInfo && ((IEntityPropertyInfo) property).getDataType() != null) {
            return ((IEntityPropertyInfo) property).getDataType();
        }
        final String name = property.getFeatureType() == null ? "unknown" : property.getFeatureType().getRelativeName();
        return new IDataType() {
            public String getName() {
                return name;
            }

            public Map<String, String> getParameters() {
                return Collections.emptyMap();
            }
        };
    }
}
