// Stand-in for the platform's data type factory: makes the data type of a column from its definition and
// parameter values.
package com.elnovio.commons.metadata.datatype2;

import com.elnovio.commons.metadata.datatype2.def.DataTypeDefLoader;
import com.elnovio.commons.metadata.datatype2.def.DataTypeDefNode;
import com.elnovio.commons.metadata.datatype2.def.ParameterDefNode;
import gw.datatype.IDataType;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DataTypeFactory {
    /** A data type built from a definition. */
    public static class DefinedDataType implements IDataType {
        private final DataTypeDefNode _def;
        private final Map<String, String> _parameters;

        DefinedDataType(DataTypeDefNode def, Map<String, String> parameters) {
            _def = def;
            _parameters = Collections.unmodifiableMap(new LinkedHashMap<>(parameters));
        }

        @Override
        public String getName() {
            return _def.getName();
        }

        @Override
        public Map<String, String> getParameters() {
            return _parameters;
        }
    }

    /**
     * The data type {@code name} with the given parameter values; fails when the type is not defined or a
     * required parameter has no value (nor default).
     */
    public IDataType getDataType(String name, Map<String, String> parameters) {
        DataTypeDefNode def = DataTypeDefLoader.getInstance().getDataTypeDef(name);
        if (def == null) {
            throw new IllegalArgumentException("Unknown data type " + name);
        }
        Map<String, String> values = new LinkedHashMap<>();
        for (ParameterDefNode p : def.getParameterDefs()) {
            String value = parameters == null ? null : parameters.get(p.getName());
            if (value == null) {
                value = p.getAttributeValue(ParameterDefNode.DEFAULT);
            }
            if (value == null && p.isRequired()) {
                throw new IllegalArgumentException("Data type " + name + " needs parameter " + p.getName());
            }
            if (value != null) {
                values.put(p.getName(), value);
            }
        }
        return new DefinedDataType(def, values);
    }
}
