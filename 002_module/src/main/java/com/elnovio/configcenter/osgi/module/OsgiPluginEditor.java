/*
 * Generates an OSGi module's build files from classpath templates, keeps the module's
 * build.properties up to date, registers jar libraries on a module, and checks user input.
 * createBuildFiles fills the bnd.bnd, build.xml and build.properties templates from a
 * ModuleConfiguration and copies the ant-lib resources into the module directory. The read and
 * change methods then work on the build.properties found at the top of the module's first content
 * root. When that file is absent they show an error dialog and throw. The library methods only add
 * entries to the caller's ModifiableRootModel.
 */
package com.elnovio.configcenter.osgi.module;

import com.google.common.base.Charsets;
import com.google.common.collect.ImmutableMap;
import com.google.common.io.ByteStreams;
import com.google.common.io.CharStreams;
import com.google.common.io.Files;
import com.google.common.io.Resources;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.roots.DependencyScope;
import com.intellij.openapi.roots.JavadocOrderRootType;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.impl.libraries.LibraryEx;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class OsgiPluginEditor {
    /**
     * Accepts one or more segments of the listed characters joined by single dots, so
     * "com.example.bundle" matches while "a..b" and "a." do not.
     */
    private static final String BUNDLE_SYMBOLIC_NAME_PATTERN = "[a-zA-Z-_0-9]+(\\.[a-zA-Z-_0-9]+)*";
    /**
     * Accepts one to four dot-separated parts: the first three are digits only and the fourth may
     * use the listed word characters, so "1", "1.2.3" and "1.2.3.beta" match but "1.2.beta" fails.
     */
    private static final String BUNDLE_VERSION_PATTERN = "[0-9]+(\\.[0-9]+(\\.[0-9]+(\\.[a-zA-Z-_0-9]+)?)?)?";
    public static final Logger LOG = Logger.getInstance(OsgiPluginEditor.class);

    private static final String BUNDLE_SYMBOLIC_NAME_HEADER = "Bundle-SymbolicName";
    private static final String BUNDLE_VERSION_HEADER = "Bundle-Version";
    /**
     * Key under which the distribution path is stored in build.properties; readGwProdRoot reads it
     * and changeGwProdRoot writes it.
     */
    private static final String PATH_TO_GW_DIST = "-gw-dist-directory";
    public static final String GW_JAVA_API_LIB_DIR = "java-api/lib";
    public static final String GW_JAVA_API_DOC_DIR = "java-api/doc";
    public static final String ELNOVIO_JAVA_API = "Elnovio Java API";
    public static final String CONFIGURATION_LIB_NAME = "Configuration JAR";
    public static final String CONFIGURATION_JAR = "configuration.jar";

    private static final String BND_BND = "bnd.bnd";
    private static final String BUILD_XML = "build.xml";
    private static final String BUILD_PROPERTIES = "build.properties";

    /**
     * Used for both reading and writing build.properties, the same encoding that
     * Properties.load(InputStream) assumes, so the line-based rewrite and the Properties-based
     * readers decode the file alike.
     */
    public static final Charset PROPERTIES_FILE_CHARSET = Charset.forName("ISO-8859-1");

    /**
     * Every configuration field must be set first, because toMap rejects unset values; files with
     * these names in moduleDirectory are overwritten.
     */
    public static void createBuildFiles(File moduleDirectory, ModuleConfiguration config) throws IOException {
        Map<String, String> params = config.toMap();

        addFile(moduleDirectory, BND_BND, BND_BND, params);
        addFile(moduleDirectory, BUILD_XML, BUILD_XML, params);
        addFile(moduleDirectory, BUILD_PROPERTIES, BUILD_PROPERTIES, params);

        copyDir(moduleDirectory, "ant-lib", "ant-lib");
    }

    /**
     * Loads the template from "build/" relative to this class's package and swaps each "@{key}"
     * for its value, e.g. "@{bundleVersion}" becomes "1.0.0". Placeholders with no matching key
     * stay as written, and null params writes the template unchanged.
     */
    private static void addFile(File moduleDirectory, String templatePath, String fileName, Map<String, String> params) throws IOException {
        String resPath = "build/" + templatePath;
        URL resource = OsgiPluginEditor.class.getResource(resPath);
        if (resource == null) {
            throw new IOException("Cannot find " + resPath + " in the plugin. Check build script or IJ compiler settings");
        }
        String content = Resources.toString(resource, Charsets.UTF_8);
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet())
                content = content.replace("@{" + param.getKey() + "}", param.getValue());
        }
        File file = new File(moduleDirectory, fileName);
        Files.write(content, file, Charsets.UTF_8);
        // Refreshes the IDE's virtual file system so that lookups through it, such as
        // getBuildProperties' findChild, see the new file.
        LocalFileSystem.getInstance().refreshAndFindFileByPath(file.getAbsolutePath());
    }

    /**
     * Classpath resources cannot be listed, so an index file "files.lst" under the absolute
     * resource path names one relative file per line. Without an index nothing is copied. A listed
     * file that is missing throws after the earlier files have already been written.
     */
    private static void copyDir(File moduleDirectory, String pathInJar, String pathInModule) throws IOException {
        URL filesLst = OsgiPluginEditor.class.getResource("/" + pathInJar + "/files.lst");
        if (filesLst != null) {
            try (Reader reader = new InputStreamReader(filesLst.openStream())) {
                for (String line : CharStreams.readLines(reader)) {
                    String fileName = line.trim();
                    File destFile = new File(moduleDirectory, pathInModule + "/" + fileName);
                    // Creates intermediate directories so nested entries such as "sub/x.jar" can
                    // be written.
                    Files.createParentDirs(destFile);
                    String pathToSourceFile = "/" + pathInJar + "/" + fileName;
                    URL sourceFile = OsgiPluginEditor.class.getResource(pathToSourceFile);
                    if (sourceFile == null) {
                        throw new IllegalArgumentException("Missing " + pathToSourceFile + " resource");
                    }

                    try (
                        InputStream inputStream = sourceFile.openStream();
                        OutputStream destFileOutputStream = new FileOutputStream(destFile)) {
                        // Copies raw bytes, so binary resources like jars arrive unchanged.
                        ByteStreams.copy(inputStream, destFileOutputStream);
                    }
                }
            }
        }
    }

    /**
     * Returns (symbolic name, version); either element is null when its key is absent from the
     * file.
     */
    public static Pair<String,String> readBundleSymbolicNameAndVersion(final Module module) throws IOException {
        VirtualFile buildProperties = getBuildProperties(module);
        try (InputStream fis = buildProperties.getInputStream()) {
            Properties properties = new Properties();
            properties.load(fis);
            return new Pair<>(properties.getProperty(BUNDLE_SYMBOLIC_NAME_HEADER), properties.getProperty(BUNDLE_VERSION_HEADER));
        }
    }

    /**
     * Returns null when the key is absent.
     */
    public static String readGwProdRoot(Module module) throws IOException {
        VirtualFile buildProperties = getBuildProperties(module);
        try (InputStream fis = buildProperties.getInputStream()) {
            Properties properties = new Properties();
            properties.load(fis);
            return properties.getProperty(PATH_TO_GW_DIST);
        }
    }

    /**
     * Values are escaped so that special characters survive a later Properties.load.
     */
    public static void changeBundleSymbolicNameAndVersion(final Module module, String symbolicName, String version) throws IOException {
        changePropertiesFile(module, ImmutableMap.of(BUNDLE_SYMBOLIC_NAME_HEADER, symbolicName, BUNDLE_VERSION_HEADER, version), true);
    }

    public static void changeGwProdRoot(final Module module, String gwProdRoot) throws IOException {
        changePropertiesFile(module, ImmutableMap.of(PATH_TO_GW_DIST, gwProdRoot), true);
    }

    /**
     * Rewrites build.properties line by line: comments, blank lines and other entries are copied
     * as they were, lines whose key is in the map get the new value, and keys not found are
     * appended. For example, "a=1" followed by "Bundle-Version=1.0", changed to version 2.0 and
     * name x, becomes "a=1", "Bundle-Version=2.0", "Bundle-SymbolicName=x" joined by CRLF.
     */
    private static void changePropertiesFile(final Module module, Map<String, String> properties, boolean escape) throws IOException {
        Set<String> changedProperties = new HashSet<>();
        VirtualFile buildProperties = getBuildProperties(module);
        // Every line is rejoined with CRLF, whatever line endings the file had before.
        String lineSeparator = "\r\n";
        StringBuilder content = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(buildProperties.getInputStream(), PROPERTIES_FILE_CHARSET))) {
            String line;
            boolean firstLine = true;
            while ((line = reader.readLine()) != null) {
                // The separator goes before every line except the first, so no trailing line break
                // is added.
                if (!firstLine) {
                    content.append(lineSeparator);
                }
                firstLine = false;
                Properties props = new Properties();
                props.load(new StringReader(line));
                // Blank and comment lines hold no property and are copied unchanged.
                if (props.size() == 0) {
                    content.append(line);
                    continue;
                }
                // A single line holds at most one key, so the first key is the line's only one.
                String currentProp = (String) props.keys().nextElement();
                String newValue = properties.get(currentProp);
                if (newValue != null) {
                    // Only the value is escaped; the key is written as parsed. If a key occurs on
                    // several lines, each of them is replaced.
                    content.append(currentProp + "=" + (escape ? StringUtil.escapeProperty(newValue, false) : newValue));
                    // Recorded so that the loop below does not append the key a second time.
                    changedProperties.add(currentProp);
                } else {
                    content.append(line);
                }
            }
        }
        // Keys never seen in the file are appended at the end in the map's iteration order.
        for (Map.Entry<String, String> prop : properties.entrySet()) {
            if (!changedProperties.contains(prop.getKey())) {
                String value = prop.getValue();
                content.append(lineSeparator).append(prop.getKey() + "=" + (escape ? StringUtil.escapeProperty(value, false) : value));
            }
        }

        // Writes the bytes in the charset they were read with. Like any VirtualFile content change
        // in the IDE, this must run inside a write action.
        buildProperties.setCharset(PROPERTIES_FILE_CHARSET);
        buildProperties.setBinaryContent(content.toString().getBytes(PROPERTIES_FILE_CHARSET));
    }

    /**
     * Creates a module library, named only when name is non-null, with the single jar as its
     * classes root. The change lives in modifiableRootModel until the caller commits it.
     */
    public static void addLibaryJar(String name, ModifiableRootModel modifiableRootModel, String pathToJar, DependencyScope scope) {
        Library library = modifiableRootModel.getModuleLibraryTable().createLibrary();
        String jarDirUrl = pathToJarUrl(pathToJar);
        Library.ModifiableModel libraryModel = library.getModifiableModel();
        if (name != null) {
            libraryModel.setName(name);
        }
        libraryModel.addRoot(jarDirUrl, OrderRootType.CLASSES);
        // The library's own model is committed here so its root is stored before the order entry
        // is looked up.
        libraryModel.commit();
        LibraryOrderEntry libraryOrderEntry = modifiableRootModel.findLibraryOrderEntry(library);
        // When no order entry is found, the library keeps the default scope.
        if (libraryOrderEntry != null) {
            libraryOrderEntry.setScope(scope);
        }
    }

    /**
     * paths.getFirst() is a directory whose jars, non-recursively, become both classes and sources
     * roots. paths.getSecond(), if non-null, is added as a javadoc directory. getJavaApiPath
     * returns a pair in this shape.
     */
    public static void addLibraryDir(String name, ModifiableRootModel modifiableRootModel, Pair<String,String> paths, DependencyScope scope, String... excludedJars) {
        Library library = modifiableRootModel.getModuleLibraryTable().createLibrary();
        String jarDirPath = paths.getFirst();
        // A plain file URL for the directory, unlike pathToJarUrl, which addresses the root inside
        // a jar.
        String jarDirUrl = VfsUtil.pathToUrl(FileUtil.toSystemIndependentName(jarDirPath));

        Library.ModifiableModel libraryModel = library.getModifiableModel();
        libraryModel.addJarDirectory(jarDirUrl, false, OrderRootType.CLASSES);
        libraryModel.addJarDirectory(jarDirUrl, false, OrderRootType.SOURCES);
        if (name != null) {
            libraryModel.setName(name);
        }
        if (paths.getSecond() != null) {
            String docDirUrl = VfsUtil.pathToUrl(FileUtil.toSystemIndependentName(paths.getSecond()));
            libraryModel.addJarDirectory(docDirUrl, false, JavadocOrderRootType.getInstance());
        }

        for (String excludedJar : excludedJars) {
            String pathToJar = jarDirPath + "/" + excludedJar;
            ((LibraryEx.ModifiableModelEx) libraryModel).addExcludedRoot(pathToJarUrl(pathToJar));
        }

        libraryModel.commit();
        LibraryOrderEntry libraryOrderEntry = modifiableRootModel.findLibraryOrderEntry(library);
        if (libraryOrderEntry != null) {
            libraryOrderEntry.setScope(scope);
        }
    }

    private static String pathToJarUrl(String pathToJar) {
        return VfsUtil.pathToUrl(FileUtil.toSystemIndependentName(pathToJar + "!/")).replace("file:", "jar:");
    }

    /**
     * Looks only at the top level of the first content root. When the file is absent it shows a
     * modal error dialog and also throws, so callers need not report the error again.
     */
    @NotNull
    private static VirtualFile getBuildProperties(Module module) throws FileNotFoundException {
        VirtualFile contentRoot = getContentRoot(module);
        final VirtualFile buildProperties = contentRoot.findChild(BUILD_PROPERTIES);
        if (buildProperties == null) {
            String missingPath = contentRoot.getPath() + "/" + BUILD_PROPERTIES;
            Messages.showMessageDialog(module.getProject(), OsgiPluginEditorMessages.message("error.cannot_find_file", missingPath), OsgiPluginEditorMessages.message("error.config_error_title"), Messages.getErrorIcon());
            throw new FileNotFoundException(missingPath);
        }
        return buildProperties;
    }

    /**
     * Uses the first content root, logs a warning when there are several, and throws when there
     * are none.
     */
    @NotNull
    public static final VirtualFile getContentRoot(Module module) throws FileNotFoundException {
        ModuleRootManager rootManager = ModuleRootManager.getInstance(module);
        VirtualFile[] contentRoots = rootManager.getContentRoots();
        if (contentRoots.length == 0) throw new FileNotFoundException("Cannot not find content root for module " + module.getName());
        if (contentRoots.length > 1) LOG.warn("More than one content root in module " + module.getName() + ": " + Arrays.toString(contentRoots));
        return contentRoots[0];
    }

    /**
     * The name is checked before the version, so only the first failure is reported. Null or empty
     * gives a "must be specified" error, and a pattern mismatch gives an "incorrect" error.
     */
    public static void validateBundleSymbolicNameAndVersion(String bundleSymbolicName, String bundleVersion) throws ConfigurationException {
        if (bundleSymbolicName == null || bundleSymbolicName.isEmpty()) {
            throw new ConfigurationException(OsgiPluginEditorMessages.message("error.symbolic_name_must_be_specified"));
        }
        if (!bundleSymbolicName.matches(BUNDLE_SYMBOLIC_NAME_PATTERN)) {
            throw new ConfigurationException(OsgiPluginEditorMessages.message("error.symbolic_name_is_incorrect"));
        }
        if (bundleVersion == null || bundleVersion.isEmpty()) {
            throw new ConfigurationException(OsgiPluginEditorMessages.message("error.version_must_be_specified"));
        }
        if (!bundleVersion.matches(BUNDLE_VERSION_PATTERN)) {
            throw new ConfigurationException(OsgiPluginEditorMessages.message("error.version_is_incorrect"));
        }
    }

    /**
     * A path is accepted only if it has a "modules/configuration" subdirectory; a relative path
     * resolves against the process working directory.
     */
    public static void validateGwProdRoot(String path) throws ConfigurationException {
        if (path == null || path.isEmpty()) {
            throw new ConfigurationException(OsgiPluginEditorMessages.message("error.gw_root_not_specified"));
        }

        String configModulePath = "modules/configuration";
        if (!new File(path, configModulePath).isDirectory()) {
            throw new ConfigurationException(OsgiPluginEditorMessages.message("error.incorrect_gw_root", path, configModulePath));
        }
    }

    /**
     * Trims the path, turns backslashes into slashes, and resolves it to a canonical path so ".."
     * parts are removed. For example, " /opt/gw/../dist " becomes "/opt/dist", giving
     * "/opt/dist/java-api/lib" and "/opt/dist/java-api/doc".
     */
    public static Pair<String,String> getJavaApiPath(String pathToGwProduct) throws IOException {
        pathToGwProduct = pathToGwProduct.trim().replace("\\", "/");
        String canonicalPathToGwProject = new File(pathToGwProduct).getCanonicalPath();
        return new Pair<>(canonicalPathToGwProject + "/" + GW_JAVA_API_LIB_DIR, canonicalPathToGwProject + "/" + GW_JAVA_API_DOC_DIR);
    }

    /**
     * Collects the values for the build templates through chained setters; each field becomes a
     * "@{fieldName}" placeholder through toMap.
     */
    static class ModuleConfiguration {
        private String bundleName;
        private String bundleVersion;
        private String pathToGwDist;
        private String classesDir;
        private String testClassesDir;
        private String generatedDir;
        private String srcDir;
        private String testSrcDir;
        private String libDir;
        private String inlineLibDir;
        private String gwJavaApiLibDir;
        private String antLibDir;
        private String gwBundleDir;

        ModuleConfiguration withBundleName(String bundleName) {
            this.bundleName = bundleName;
            return this;
        }

        ModuleConfiguration withBundleVersion(String bundleVersion) {
            this.bundleVersion = bundleVersion;
            return this;
        }

        ModuleConfiguration withPathToGwDist(String pathToGwDist) {
            this.pathToGwDist = pathToGwDist;
            return this;
        }

        ModuleConfiguration withClassesDir(String classesDir) {
            this.classesDir = classesDir;
            return this;
        }

        ModuleConfiguration withTestClassesDir(String testClassesDir) {
            this.testClassesDir = testClassesDir;
            return this;
        }

        ModuleConfiguration withSrcDir(String srcDir) {
            this.srcDir = srcDir;
            return this;
        }

        ModuleConfiguration withGeneratedDir(String generatedDir) {
            this.generatedDir = generatedDir;
            return this;
        }

        ModuleConfiguration withTestSrcDir(String testSrcDir) {
            this.testSrcDir = testSrcDir;
            return this;
        }

        ModuleConfiguration withLibDir(String libDir) {
            this.libDir = libDir;
            return this;
        }

        ModuleConfiguration withInlineLibDir(String inlineLibDir) {
            this.inlineLibDir = inlineLibDir;
            return this;
        }

        ModuleConfiguration withGwJavaApiLibDir(String gwJavaApiLibDir) {
            this.gwJavaApiLibDir = gwJavaApiLibDir;
            return this;
        }

        ModuleConfiguration withAntLibDir(String antLibDir) {
            this.antLibDir = antLibDir;
            return this;
        }

        ModuleConfiguration withGwBundleDir(String gwBundleDir) {
            this.gwBundleDir = gwBundleDir;
            return this;
        }

        /**
         * Keys match the template placeholders exactly. ImmutableMap rejects null values, so an
         * unset field fails here even when the assertion in notNull is disabled.
         */
        Map<String, String> toMap() {
            return new ImmutableMap.Builder<String, String>()
                    .put("bundleName", notNull(bundleName))
                    .put("bundleVersion", notNull(bundleVersion))
                    .put("pathToGwDist", notNull(pathToGwDist))
                    .put("classesDir", notNull(classesDir))
                    .put("testClassesDir", notNull(testClassesDir))
                    .put("srcDir", notNull(srcDir))
                    .put("generatedDir", notNull(generatedDir))
                    .put("testSrcDir", notNull(testSrcDir))
                    .put("libDir", notNull(libDir))
                    .put("inlineLibDir", notNull(inlineLibDir))
                    .put("gwJavaApiLibDir", notNull(gwJavaApiLibDir))
                    .put("antLibDir", notNull(antLibDir))
                    .put("gwBundleDir", notNull(gwBundleDir))
                    .build();
        }

        /**
         * The assert only runs when the JVM has assertions enabled.
         */
        private String notNull(String value) {
            assert value != null;
            return value;
        }
    }

    /**
     * Properties that preserves the order of properties.
     */
    static class LinkedProperties extends Properties {
        /**
         * Remembers keys in the order they are first put; a key put again keeps its first
         * position.
         */
        private final LinkedHashSet<Object> keys = new LinkedHashSet<>();

        @Override
        public Enumeration<Object> keys() {
            // Enumerates keys in insertion order instead of hash-table order.
            return Collections.enumeration(keys);
        }

        @Override
        public Object put(Object key, Object value) {
            keys.add(key);
            return super.put(key, value);
        }
    }
}
