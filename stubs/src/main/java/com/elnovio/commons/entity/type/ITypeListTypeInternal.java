// Stand-in for the platform's internal view of a typelist type: its metadata and refreshing.
package com.elnovio.commons.entity.type;

import com.elnovio.commons.metadata.schema.typelists2.TypelistNode;
import gw.entity.ITypeList;
import gw.entity.TypeKey;

public interface ITypeListTypeInternal extends ITypeList<TypeKey> {
    /** The typelist with its extensions merged in. */
    TypelistNode getMetadataNode();

    /** Re-reads the typelist's metadata. */
    void refresh();

    /** Rebuilds the type keys from the metadata. */
    void refreshTypeKeys();
}
