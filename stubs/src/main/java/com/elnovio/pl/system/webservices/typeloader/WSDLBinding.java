// Stand-in for the platform's WSDL binding description: the service that exposes it and its operations (name, documentation, parameters, return type, faults).
package com.elnovio.pl.system.webservices.typeloader;

import java.util.ArrayList;
import java.util.List;

public class WSDLBinding {
    public static class WSDLOperationParameter {
        private final String _name;
        private final String _type;

        public WSDLOperationParameter(String name, String type) {
            _name = name;
            _type = type;
        }

        public String getName() {
            return _name;
        }

        /** The XML type (or element) name, prefixed by its namespace's prefix when it has one. */
        public String getType() {
            return _type;
        }
    }

    public static class WSDLOperationFault {
        private final String _typeName;
        private final String _documentation;

        public WSDLOperationFault(String typeName, String documentation) {
            _typeName = typeName;
            _documentation = documentation;
        }

        public String getTypeName() {
            return _typeName;
        }

        public String getDocumentation() {
            return _documentation == null ? "" : _documentation;
        }
    }

    public static class WSDLOperation implements Comparable<WSDLOperation> {
        private final String _methodName;
        private final String _documentation;
        private final List<WSDLOperationParameter> _parameters;
        private final String _returnType;
        private final List<WSDLOperationFault> _faults;

        public WSDLOperation(String methodName, String documentation, List<WSDLOperationParameter> parameters, String returnType,
                             List<WSDLOperationFault> faults) {
            _methodName = methodName;
            _documentation = documentation;
            _parameters = parameters;
            _returnType = returnType;
            _faults = faults;
        }

        public String getMethodName() {
            return _methodName;
        }

        public String getDocumentation() {
            return _documentation;
        }

        public List<WSDLOperationParameter> getParameters() {
            return _parameters;
        }

        /** Null for an operation without output. */
        public String getReturnType() {
            return _returnType;
        }

        public List<WSDLOperationFault> getFaults() {
            return _faults;
        }

        @Override
        public int compareTo(WSDLOperation o) {
            return String.CASE_INSENSITIVE_ORDER.compare(_methodName, o._methodName);
        }
    }

    private final WSDLService _service;
    private final List<WSDLOperation> _operations = new ArrayList<>();

    public WSDLBinding(WSDLService service) {
        _service = service;
    }

    public WSDLService getService() {
        return _service;
    }

    void addOperation(WSDLOperation operation) {
        _operations.add(operation);
    }

    /** A copy the caller may sort. */
    public List<WSDLOperation> getOperations() {
        return new ArrayList<>(_operations);
    }
}
