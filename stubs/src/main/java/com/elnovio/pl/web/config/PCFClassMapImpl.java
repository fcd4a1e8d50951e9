// Stand-in for the platform's PCF class map; here the default "uses" (imports) of every PCF expression.
package com.elnovio.pl.web.config;

import com.elnovio.pl.web.config.metadata.PCF2TypeLoader;
import gw.lang.parser.ITypeUsesMap;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PCFClassMapImpl {
    /** Packages a PCF expression sees without qualifying: entities, typekeys, PCF types and the Java basics. */
    public static final List<String> DEFAULT_USES = Collections.unmodifiableList(Arrays.asList(
            "java.lang.*", "java.util.*", "entity.*", "typekey.*", PCF2TypeLoader.PCF_FQN_PREFIX + ".*"));

    /** A new map holding the default uses (callers may add their own). */
    public static ITypeUsesMap getTypeUsesMap() {
        TypeUses uses = new TypeUses();
        for (String use : DEFAULT_USES) {
            uses.addToTypeUses(use);
        }
        return uses;
    }

    private static class TypeUses implements ITypeUsesMap {
        private final Set<String> _uses = new LinkedHashSet<String>();

        public void addToTypeUses(String typeOrPackage) {
            _uses.add(typeOrPackage);
        }

        public Set<String> getTypeUses() {
            return Collections.unmodifiableSet(_uses);
        }
    }
}
