// Stand-in for the platform's commons configuration keys: where each kind of configuration lives,
// relative to a module directory. Subclassed by the platform's own key set.
package com.elnovio.commons.config;

import com.elnovio.modules.key.FileKey;
import com.elnovio.modules.key.MultiDirKey;
import com.elnovio.modules.key.VDirKey;

public class CommonsConfigResourceKeys {
    public static final MultiDirKey METADATA_ENTITY_DIR = new MultiDirKey("config/metadata/entity");
    public static final MultiDirKey METADATA_TYPELIST_DIR = new MultiDirKey("config/metadata/typelist");
    public static final VDirKey EXTENSIONS_ENTITY_DIR = new VDirKey("config/extensions/entity");
    public static final VDirKey EXTENSIONS_TYPELIST_DIR = new VDirKey("config/extensions/typelist");
    public static final VDirKey DATATYPES_DIR = new VDirKey("config/datatypes");
    public static final MultiDirKey LOCALE_DIR = new MultiDirKey("config/locale");
    public static final FileKey REGISTRY_GOSU_XML = new FileKey("config/registry-gosu.xml");

    protected CommonsConfigResourceKeys() {
    }
}
