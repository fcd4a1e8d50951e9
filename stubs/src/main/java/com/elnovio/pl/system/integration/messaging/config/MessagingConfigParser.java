// Stand-in for the platform's messaging configuration parser: reads messaging-config XML into a MessagingConfigNode tree.
package com.elnovio.pl.system.integration.messaging.config;

import com.elnovio.pl.system.integration.messaging.schema.MessagingConfigNode;
import gw.xml.parser2.BasicXMLNodeFactory;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.PLXMLParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class MessagingConfigParser {
    private static final BasicXMLNodeFactory FACTORY = new BasicXMLNodeFactory();

    static {
        FACTORY.register(MessagingConfigNode.ELEMENT_NAME, MessagingConfigNode.class);
    }

    private MessagingConfigParser() {
    }

    public static MessagingConfigNode parseMessagingConfig(InputStream in) {
        return parseMessagingConfig(in, null);
    }

    public static MessagingConfigNode parseMessagingConfig(InputStream in, File file) {
        PLXMLNode root = new PLXMLParser<PLXMLNode>(FACTORY).parseReader(new InputStreamReader(in, StandardCharsets.UTF_8), file, true, null);
        if (!(root instanceof MessagingConfigNode)) {
            throw new RuntimeException("Not a messaging configuration: the root element must be <" + MessagingConfigNode.ELEMENT_NAME + ">");
        }
        return (MessagingConfigNode) root;
    }
}
