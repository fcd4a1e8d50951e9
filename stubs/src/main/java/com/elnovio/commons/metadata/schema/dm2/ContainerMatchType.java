// Stand-in for the platform's matching rule of a container search.
package com.elnovio.commons.metadata.schema.dm2;

public enum ContainerMatchType {
    any, all, none
}
