// Stand-in for the platform's configuration keys: the commons keys plus the platform's own folders and files.
package com.elnovio.pl.config;

import com.elnovio.commons.config.CommonsConfigResourceKeys;
import com.elnovio.modules.key.FileKey;
import com.elnovio.modules.key.VDirKey;

public class PLConfigResourceKeys extends CommonsConfigResourceKeys {
    public static final VDirKey PCF_DIR = new VDirKey("config/web/pcf");
    public static final VDirKey WORKFLOW_DIR = new VDirKey("config/workflow");
    public static final VDirKey DISPLAYNAMES = new VDirKey("config/displaynames");
    public static final VDirKey MESSAGING_DIR = new VDirKey("config/messaging");
    public static final VDirKey WEBSERVICES_DIR = new VDirKey("config/webservices");
    public static final FileKey SUITE_CONFIG_XML = new FileKey("config/suite-config.xml");

    protected PLConfigResourceKeys() {
    }
}
