// Stand-in for the platform's workflow verification context: options and the errors and parse trees a verification collects.
package com.elnovio.pl.system.workflow.engine.config;

import gw.lang.parser.IParseTree;

import java.util.ArrayList;
import java.util.List;

public class WorkflowProcessVerificationContext {
    private boolean _validatePatterns = true;
    private final List<String> _errors = new ArrayList<>();
    private final List<IParseTree> _parseTrees = new ArrayList<>();

    public boolean isValidatePatterns() {
        return _validatePatterns;
    }

    public void setValidatePatterns(boolean validatePatterns) {
        _validatePatterns = validatePatterns;
    }

    public void addError(String error) {
        _errors.add(error);
    }

    public String[] getErrors() {
        return _errors.toArray(new String[0]);
    }

    /** Parse trees of the workflow's scripts (this verification checks structure only and parses none). */
    public List<IParseTree> getParseTrees() {
        return _parseTrees;
    }
}
