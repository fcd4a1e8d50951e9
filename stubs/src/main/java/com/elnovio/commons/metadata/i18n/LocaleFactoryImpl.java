// Stand-in for the platform's locale factory: the configured locales are the folders of config/locale in
// the modules of the module path (en_US always among them, and the default).
package com.elnovio.commons.metadata.i18n;

import com.elnovio.commons.config.CommonsConfigResourceKeys;
import com.elnovio.commons.metadata.MetadataDependencies;
import com.elnovio.commons.metadata.i18n.config.GWLanguage;
import com.elnovio.commons.metadata.i18n.config.GWLocale;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class LocaleFactoryImpl implements LocaleFactory {
    public static final String DEFAULT_CODE = "en_US";

    private volatile Map<String, String> _codes;

    /** Installs a new factory as the metadata locale factory. */
    public static void init() {
        MetadataDependencies.setLocaleFactory(new LocaleFactoryImpl());
    }

    /** Configured codes by lower-case code, read once. */
    private Map<String, String> codes() {
        Map<String, String> codes = _codes;
        if (codes == null) {
            codes = new TreeMap<>();
            codes.put(DEFAULT_CODE.toLowerCase(), DEFAULT_CODE);
            for (File dir : CommonsConfigResourceKeys.LOCALE_DIR.getDirs().getDirs()) {
                File[] children = dir.listFiles(File::isDirectory);
                if (children != null) {
                    for (File child : children) {
                        codes.putIfAbsent(child.getName().toLowerCase(), child.getName());
                    }
                }
            }
            _codes = codes;
        }
        return codes;
    }

    @Override
    public GWLocale getLocaleByCode(String code) {
        String known = code == null ? null : codes().get(code.toLowerCase());
        return known == null ? null : new GWLocale(known);
    }

    @Override
    public GWLanguage getLanguageByCode(String code) {
        String known = code == null ? null : codes().get(code.toLowerCase());
        return known == null ? null : new GWLanguage(known);
    }

    @Override
    public GWLocale getDefaultLocale() {
        return new GWLocale(DEFAULT_CODE);
    }

    @Override
    public GWLanguage getDefaultLanguage() {
        return new GWLanguage(DEFAULT_CODE);
    }

    @Override
    public List<GWLanguage> getAllLanguages() {
        List<GWLanguage> list = new ArrayList<>();
        for (String code : codes().values()) {
            list.add(new GWLanguage(code));
        }
        return list;
    }
}
