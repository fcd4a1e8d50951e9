// Stand-in for the platform's PCF schema marker of elements whose value is an expression ("value" attribute).
package com.elnovio.pl.web.schema.current;

public interface ValueAttributes {
}
