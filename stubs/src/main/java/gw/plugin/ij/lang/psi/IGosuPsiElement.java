// Stand-in for a script PSI element: the parsed element it stands for.
package gw.plugin.ij.lang.psi;

import gw.lang.parser.IParsedElement;

public interface IGosuPsiElement extends com.intellij.psi.PsiElement {
    /** The parsed element of this PSI element, or null when none is attached. */
    IParsedElement getParsedElement();
}
