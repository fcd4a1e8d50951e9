// The result of parsing a script file that its PSI file keeps: the class file statement.
package gw.plugin.ij.lang.psi.impl;

import gw.lang.parser.statements.IClassFileStatement;

public class GosuFileParseData {
    private volatile IClassFileStatement _classFileStatement;

    /** The top statement of the last parse, or null when the file was not parsed. */
    public IClassFileStatement getClassFileStatement() {
        return _classFileStatement;
    }

    public void setClassFileStatement(IClassFileStatement statement) {
        _classFileStatement = statement;
    }
}
