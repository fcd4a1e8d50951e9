// Stand-in for the platform's messaging configuration service: the messaging-config.xml files of the modules, parsed on start (checked unless made without validation) and again on reset.
package com.elnovio.pl.system.integration.messaging.config;

import com.elnovio.pl.config.PLConfigResourceKeys;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.integration.messaging.schema.MessagingConfigNode;
import gw.pl.exception.GWLifecycleException;
import gw.xml.parser2.XMLParseError;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public class MessagingConfigurationImpl {
    public static final String FILE_NAME = "messaging-config.xml";

    private final boolean _validate;
    private MessagingConfigNode _config;

    public MessagingConfigurationImpl(boolean validate) {
        _validate = validate;
    }

    public static void initWithoutValidation() {
        PLDependencies.setMessagingConfiguration(new MessagingConfigurationImpl(false));
    }

    /** Reads the visible messaging-config.xml (none is fine: no destinations). */
    public synchronized void start() throws GWLifecycleException {
        File file = PLConfigResourceKeys.MESSAGING_DIR.getDir().getFile(FILE_NAME);
        if (file == null || !file.isFile()) {
            _config = null;
            return;
        }
        try (InputStream in = Files.newInputStream(file.toPath())) {
            _config = MessagingConfigParser.parseMessagingConfig(in, file);
        } catch (IOException | RuntimeException e) {
            throw new GWLifecycleException("Cannot read " + file + ": " + e.getMessage(), e);
        }
        if (_validate) {
            for (XMLParseError error : _config.validateSchema().getErrors()) {
                throw new GWLifecycleException("Invalid " + file + ": " + error);
            }
        }
    }

    /** Reads the configuration again (after its file changed). */
    public synchronized void reset() throws GWLifecycleException {
        _config = null;
        start();
    }

    /** The configuration read by the last start, null when there is none. */
    public synchronized MessagingConfigNode getConfig() {
        return _config;
    }
}
