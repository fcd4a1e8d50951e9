// Stand-in for the platform's internal entity type (the entity element's type attribute).
package com.elnovio.commons.metadata.schema.dm2;

public enum InternalEntityType {
    retireable, editable, versionable, keyable, joinarray, effdated, effdatedbranch, effdatedcontainer
}
