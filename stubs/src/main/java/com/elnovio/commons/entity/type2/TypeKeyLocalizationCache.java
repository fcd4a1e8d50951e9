// Stand-in for the platform's cache of typecode localizations: the typelist.properties of every locale
// folder (config/locale/<code>) on the module path, by language; a higher module's value wins.
package com.elnovio.commons.entity.type2;

import com.elnovio.commons.config.CommonsConfigResourceKeys;
import com.elnovio.commons.metadata.i18n.config.GWLanguage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class TypeKeyLocalizationCache {
    private final Map<String, Map<GWLanguage, String>> _names = new HashMap<>();
    private final Map<String, Map<GWLanguage, String>> _descriptions = new HashMap<>();

    /** The typelist.properties files by language, base modules first. */
    public static Map<GWLanguage, File[]> getTypelistLocalizationFiles() {
        Map<GWLanguage, List<File>> found = new LinkedHashMap<>();
        for (File localeDir : CommonsConfigResourceKeys.LOCALE_DIR.getDirs().getDirs()) {
            File[] locales = localeDir.listFiles(File::isDirectory);
            if (locales == null) {
                continue;
            }
            for (File locale : locales) {
                File file = new File(locale, TypelistL10NProperties.FILE_NAME);
                if (file.isFile()) {
                    found.computeIfAbsent(new GWLanguage(locale.getName()), k -> new ArrayList<>()).add(file);
                }
            }
        }
        Map<GWLanguage, File[]> result = new LinkedHashMap<>();
        for (Map.Entry<GWLanguage, List<File>> e : found.entrySet()) {
            result.put(e.getKey(), e.getValue().toArray(new File[0]));
        }
        return result;
    }

    /** Reads every localization file (again). */
    public void load() {
        _names.clear();
        _descriptions.clear();
        for (Map.Entry<GWLanguage, File[]> e : getTypelistLocalizationFiles().entrySet()) {
            for (File file : e.getValue()) {
                Properties props = new Properties();
                try (InputStream in = new FileInputStream(file)) {
                    props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                } catch (IOException ex) {
                    continue;
                }
                for (String key : props.stringPropertyNames()) {
                    if (key.startsWith(TypelistL10NProperties.NAME_PREFIX)) {
                        put(_names, key.substring(TypelistL10NProperties.NAME_PREFIX.length()), e.getKey(), props.getProperty(key));
                    } else if (key.startsWith(TypelistL10NProperties.DESCRIPTION_PREFIX)) {
                        put(_descriptions, key.substring(TypelistL10NProperties.DESCRIPTION_PREFIX.length()), e.getKey(),
                            props.getProperty(key));
                    }
                }
            }
        }
    }

    private static void put(Map<String, Map<GWLanguage, String>> map, String typecodeKey, GWLanguage language, String value) {
        map.computeIfAbsent(typecodeKey.toLowerCase(), k -> new HashMap<>()).put(language, value);
    }

    /** The typecode's localized names by language, or null when it has none. */
    public Map<GWLanguage, String> getNames(String typelist, String code) {
        return _names.get((typelist + "." + code).toLowerCase());
    }

    public Map<GWLanguage, String> getDescriptions(String typelist, String code) {
        return _descriptions.get((typelist + "." + code).toLowerCase());
    }
}
