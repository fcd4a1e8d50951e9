// Stand-in for the platform's LanguageType typekey: a key of the LanguageType typelist.
package gw.pl.community.typekey;

import com.elnovio.commons.metadata.types.TypeListIntrinsicTypeCache;
import gw.entity.TypeKey;
import gw.entity.TypeKeyDelegate;

public class LanguageType extends TypeKeyDelegate {
    // Not final: the project swaps in its own cache at start-up (StudioTypeSystemStartupContributor).
    public static TypeListIntrinsicTypeCache<LanguageType> TYPE = new TypeListIntrinsicTypeCache<>("LanguageType");

    public LanguageType(TypeKey key) {
        super(key);
    }
}
