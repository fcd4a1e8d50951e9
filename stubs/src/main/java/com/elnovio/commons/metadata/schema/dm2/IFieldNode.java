// Stand-in for the platform's entity field node (column, typekey, link, array ...).
package com.elnovio.commons.metadata.schema.dm2;

import gw.xml.FileNameAndLineNumber;

public interface IFieldNode {
    String getName();

    FileNameAndLineNumber getLocation();
}
