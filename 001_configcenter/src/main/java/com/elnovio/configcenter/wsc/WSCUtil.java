/*
 * Resolves web service location strings against the suite configuration XML file, and lists the
 * environments that file defines. substituteProductCode replaces each ${...} placeholder with the
 * URL that getUrlForApp finds for that product code and environment. getEnvList gathers the
 * distinct environment names. Both read and parse the file again on every call.
 */
package com.elnovio.configcenter.wsc;

import com.elnovio.pl.config.PLConfigResourceKeys;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.vfs.VirtualFile;

import gw.internal.schema.gw.xsd.config.suite.suite_config.SuiteConfig;
import gw.internal.schema.gw.xsd.config.suite.suite_config.anonymous.elements.SuiteConfig_Product;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class WSCUtil {
    protected static final Logger LOG = Logger.getInstance(WSCUtil.class);

    public static boolean isWSCFile(final VirtualFile file) {
        return file != null && file.getFileType() == WSCFileType.INSTANCE;
    }

    public static String substituteProductCode(String location, String env) throws URISyntaxException {
        int i = 0;
        // Allows at most 250 substitutions. A resolved URL that itself contains ${ is scanned
        // again on the next pass, so a value that keeps producing placeholders ends in the
        // RuntimeException below.
        while (i++ < 250) {
            int sidx = location.indexOf("${");
            // A string with no placeholder, or with an opening ${ that has no closing brace, is
            // returned as it stands.
            if (sidx < 0) {
                return location;
            }
            int eidx = location.indexOf('}', sidx);
            if (eidx < 0) {
                return location;
            }
            String productCode = location.substring(sidx + 2, eidx);
            String baseUrl = getUrlForApp(productCode, env);
            if (baseUrl == null) {
                throw new URISyntaxException(location, "Can't resolve product '" + productCode + "' code in environment '" + env + "'");
            }
            // substitute this placeholder and continue with the next one
            location = location.substring(0, sidx) + baseUrl + location.substring(eidx + 1);
        }
        throw new RuntimeException("substituteProductCode() encountered too many iterations (recursive substitution?)");
    }

    private static String getUrlForApp(String productCode, String env) {
        final File file = PLConfigResourceKeys.SUITE_CONFIG_XML.getFile();
        try {
            try (InputStream resourceStream = new FileInputStream(file)) {
                SuiteConfig config = SuiteConfig.parse(resourceStream);

                for (SuiteConfig_Product prd : config.Product()) {
                    // The first product whose name matches wins; a null env matches a product in
                    // any environment.
                    if (productCode.equals(prd.Name()) && (env == null || env.equals(prd.Env()))) {
                        return prd.Url();
                    }
                }
            }
        } catch (IOException e) {
            // A missing or unreadable file is logged and yields null, which substituteProductCode
            // turns into a URISyntaxException.
            LOG.error(e);
        }

        return null;
    }

    public static String getTargetName(VirtualFile file) {
        return file.getNameWithoutExtension();
    }

    public static List<String> getEnvList() {
        // LinkedHashSet drops repeated environment names while keeping the order in which they
        // first appear in the file.
        Set<String> envList = new LinkedHashSet<>();
        final File file = PLConfigResourceKeys.SUITE_CONFIG_XML.getFile();
        if (file.exists()) {
            try {
                try (InputStream resourceStream = new FileInputStream(file)) {
                    SuiteConfig config = SuiteConfig.parse(resourceStream);
                    for (SuiteConfig_Product prd : config.Product()) {
                        envList.add(prd.Env());
                    }
                }
            } catch (IOException e) {
                LOG.error(e);
            }
        } else {
            // Without the file, the result is an empty list rather than an error.
            LOG.warn("suite-config.xml doesn't exist");
        }

        return new ArrayList<>(envList);
    }
}
