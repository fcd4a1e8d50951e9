// Stand-in for the platform's comparison operator of a search criterion.
package com.elnovio.commons.metadata.schema.dm2;

public enum Operator {
    eq, ne, lt, le, gt, ge
}
