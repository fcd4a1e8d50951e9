// Stand-in for the platform's languages service: display keys read from config/locale/<code>/display.properties of every module (higher modules override), one language per locale folder.
// A file open in the host is read from its document, again whenever that document changed.
package com.elnovio.pl.system.locale;

import com.elnovio.commons.config.CommonsConfigResourceKeys;
import com.elnovio.commons.metadata.i18n.config.GWLanguage;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class LanguagesImpl implements Languages {
    public static final String DISPLAY_PROPERTIES = "display.properties";

    private final Map<String, Properties> _keysByCode = new LinkedHashMap<>();
    // each file read, with the modification stamp of the document it was read from (-1: read from disk)
    private final Map<File, Long> _readStamps = new HashMap<>();
    private GWLanguage _defaultLanguage;

    public static void init() {
        PLDependencies.setLanguages(new LanguagesImpl());
    }

    @Override
    public void start() {
        reload();
    }

    public void setDefaultApplicationLanguage(GWLanguage language) {
        _defaultLanguage = language;
    }

    /** Reads all display.properties again; lower modules first so higher ones override. */
    public synchronized void reload() {
        _keysByCode.clear();
        _readStamps.clear();
        // base modules first, so higher modules override
        for (File root : CommonsConfigResourceKeys.LOCALE_DIR.getDirs().getDirs()) {
            File[] localeDirs = root.listFiles(File::isDirectory);
            if (localeDirs == null) {
                continue;
            }
            for (File dir : localeDirs) {
                File file = new File(dir, DISPLAY_PROPERTIES);
                if (file.isFile()) {
                    Properties props = _keysByCode.computeIfAbsent(dir.getName(), k -> new Properties());
                    Document document = openDocument(file);
                    _readStamps.put(file, document == null ? -1 : document.getModificationStamp());
                    try (Reader in = document != null ? new StringReader(document.getText())
                            : new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
                        props.load(in);
                    } catch (IOException e) {
                        throw new RuntimeException("Cannot read " + file, e);
                    }
                }
            }
        }
    }

    private static Document openDocument(File file) {
        VirtualFile vf = LocalFileSystem.getInstance().findFileByIoFile(file);
        return vf == null ? null : FileDocumentManager.getInstance().getCachedDocument(vf);
    }

    /** Reads the files again when the document of one was opened, edited or let go since they were read. */
    private void followDocuments() {
        for (Map.Entry<File, Long> read : _readStamps.entrySet()) {
            Document document = openDocument(read.getKey());
            if ((document == null ? -1 : document.getModificationStamp()) != read.getValue()) {
                reload();
                return;
            }
        }
    }

    @Override
    public synchronized GWLanguage[] getAllLocales() {
        followDocuments();
        List<GWLanguage> languages = new ArrayList<>();
        for (String code : _keysByCode.keySet()) {
            GWLanguage language = GWLanguage.parseLocaleCode(code);
            if (language != null) {
                languages.add(language);
            }
        }
        return languages.toArray(new GWLanguage[0]);
    }

    @Override
    public String getPropertyInLocale(GWLanguage language, String key) {
        String value = getRawPropertyInLocale(language, key, true);
        return value != null ? value : key;
    }

    @Override
    public synchronized String getRawPropertyInLocale(GWLanguage language, String key, boolean useFallback) {
        followDocuments();
        String code = language == null ? null : language.getCode();
        if (!useFallback) {
            Properties props = code == null ? null : _keysByCode.get(code);
            return props == null ? null : props.getProperty(key);
        }
        for (String c = code; c != null; c = broader(c)) {
            Properties props = _keysByCode.get(c);
            if (props != null && props.getProperty(key) != null) {
                return props.getProperty(key);
            }
        }
        if (_defaultLanguage != null && !_defaultLanguage.equals(language)) {
            return getRawPropertyInLocale(_defaultLanguage, key, true);
        }
        return null;
    }

    /** en_US -> en -> null */
    private static String broader(String code) {
        int i = code.lastIndexOf('_');
        return i < 0 ? null : code.substring(0, i);
    }
}
