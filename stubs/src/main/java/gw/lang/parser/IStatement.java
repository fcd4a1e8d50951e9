// Stand-in for a parsed statement.
package gw.lang.parser;

public interface IStatement extends IParsedElement {
}
