// Stand-in for the position of the parser where an issue is raised.
package gw.lang.parser;

public interface IParserState {
    int getLineNumber();

    int getTokenColumn();

    int getTokenStart();

    int getTokenEnd();

    String getSource();
}
