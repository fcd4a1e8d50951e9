// Stand-in for a validator run over a parsed script.
package gw.lang.parser;

public interface IGosuValidator {
    void validate(IParsedElement rootParsedElement, String scriptSrc);
}
