// Stand-in for the platform's XML parse/validation issue: message, node, attribute and location.
package gw.xml.parser2;

import gw.xml.FileNameAndLineNumber;

public interface IXMLParseIssue {
    String getUIMessage();

    PLXMLNode getNode();

    /** The attribute the issue is about, or null. */
    String getAttribute();

    FileNameAndLineNumber getFileNameAndLineNumber();

    boolean isWarning();
}
