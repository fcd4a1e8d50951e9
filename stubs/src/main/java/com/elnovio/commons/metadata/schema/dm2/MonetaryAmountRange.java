// Stand-in for the platform's range of a monetary amount column.
package com.elnovio.commons.metadata.schema.dm2;

public enum MonetaryAmountRange {
    standard, large, small
}
