// Stand-in for the platform's metadata validation error: severity, code, message and the node it is about.
package com.elnovio.commons.metadata.internal.validator;

import gw.xml.parser2.PLXMLNode;

public class ValidationErrorInfo {
    public enum Severity {
        ERROR, WARNING
    }

    /** Makes the node an error is shown on (e.g. a node created to stand for a missing element). */
    public interface ErrorNodeFactory {
    }

    private final Severity _severity;
    private final String _code;
    private final String _message;
    private final PLXMLNode _location;
    private final ErrorNodeFactory _errorNodeFactory;

    public ValidationErrorInfo(Severity severity, String code, String message, PLXMLNode location,
                               ErrorNodeFactory errorNodeFactory) {
        _severity = severity;
        _code = code;
        _message = message;
        _location = location;
        _errorNodeFactory = errorNodeFactory;
    }

    public ValidationErrorInfo(String code, String message, PLXMLNode location) {
        this(Severity.ERROR, code, message, location, null);
    }

    public Severity getSeverity() {
        return _severity;
    }

    public String getCode() {
        return _code;
    }

    public String getMessage() {
        return _message;
    }

    public PLXMLNode getLocation() {
        return _location;
    }

    public ErrorNodeFactory getErrorNodeFactory() {
        return _errorNodeFactory;
    }

    @Override
    public String toString() {
        return _severity + " " + _code + ": " + _message;
    }
}
