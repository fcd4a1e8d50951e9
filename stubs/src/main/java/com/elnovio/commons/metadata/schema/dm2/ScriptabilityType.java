// Stand-in for the platform's scriptability of a field (where scripts may see it).
package com.elnovio.commons.metadata.schema.dm2;

public enum ScriptabilityType {
    all, ui, none, hidden
}
