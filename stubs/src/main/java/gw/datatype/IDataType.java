// Stand-in for a property's data type: its name and parameters (e.g. size of a varchar).
package gw.datatype;

import java.util.Map;

public interface IDataType {
    String getName();

    Map<String, String> getParameters();

    /** The constraints the parameters put on values. */
    default IConstrainedDataType asConstrainedDataType() {
        final Map<String, String> params = getParameters();
        return new IConstrainedDataType() {
            public Integer getLength(Object context, Object property) {
                String size = params == null ? null : params.get("size");
                if (size == null && params != null) {
                    size = params.get("length");
                }
                return size == null ? Integer.valueOf(Integer.MAX_VALUE) : Integer.valueOf(size.trim());
            }
        };
    }
}
