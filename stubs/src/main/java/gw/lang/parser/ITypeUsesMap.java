// Stand-in for the "uses" imports of a script.
package gw.lang.parser;

import java.util.Set;

public interface ITypeUsesMap {
    void addToTypeUses(String typeOrPackage);

    Set<String> getTypeUses();
}
