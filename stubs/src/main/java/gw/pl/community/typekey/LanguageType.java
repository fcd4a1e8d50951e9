// Stand-in for the platform's LanguageType typekey: a key of the LanguageType typelist.
package gw.pl.community.typekey;

import com.elnovio.commons.metadata.types.TypeListIntrinsicTypeCache;
import gw.entity.TypeKey;
import gw.entity.TypeKeyDelegate;

public class LanguageType extends TypeKeyDelegate {
    public static final TypeListIntrinsicTypeCache<LanguageType> TYPE = new TypeListIntrinsicTypeCache<>("LanguageType");

    public LanguageType(TypeKey key) {
        super(key);
    }
}
