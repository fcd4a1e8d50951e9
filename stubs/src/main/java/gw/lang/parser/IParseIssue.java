// Stand-in for a parse error or warning.
package gw.lang.parser;

import gw.lang.parser.resources.ResourceKey;

public interface IParseIssue {
    ResourceKey getMessageKey();

    IParsedElement getSource();

    int getTokenStart();

    int getLine();

    String getUIMessage();
}
