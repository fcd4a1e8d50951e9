// Stand-in for a script PSI element type: which parsed-element class its nodes stand for.
package gw.plugin.ij.lang;

import gw.lang.parser.IParsedElement;

public interface IGosuElementType {
    Class<? extends IParsedElement> getParsedElementType();
}
