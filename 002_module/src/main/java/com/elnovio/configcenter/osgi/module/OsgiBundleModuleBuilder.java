/*
 * Adds a wizard module type that puts a bundle symbolic name, a version and a distribution root
 * into the settings step, checks them, and then builds the module. The three text fields are
 * shared state: modifySettingsStep fills them, and validate and setupRootModel read them through
 * the trimming getters. setupRootModel calls the parent setup, then adds the test root, the output
 * folders, the facet and the library dependencies, and finally writes build files through
 * OsgiPluginEditor. Each path is built by mkdir, which also creates that folder on disk.
 */
package com.elnovio.configcenter.osgi.module;

import com.google.common.collect.ImmutableList;
import com.elnovio.configcenter.osgi.module.facet.OsgiBundleFacet;
import com.intellij.facet.FacetManager;
import com.intellij.facet.ModifiableFacetModel;
import com.intellij.ide.projectWizard.ProjectSettingsStep;
import com.intellij.ide.util.BrowseFilesListener;
import com.intellij.ide.util.projectWizard.JavaModuleBuilder;
import com.intellij.ide.util.projectWizard.ModuleWizardStep;
import com.intellij.ide.util.projectWizard.SettingsStep;
import com.intellij.ide.util.projectWizard.WizardContext;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.roots.CompilerModuleExtension;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.DependencyScope;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ui.configuration.ModulesProvider;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.FieldPanel;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Wizard for creating an OSGi bundle module.
 */
public class OsgiBundleModuleBuilder extends JavaModuleBuilder {

    /**
     * The output, source and library folder names are relative to the content entry path. They are
     * used both for the IDE model and for the build-file configuration, so the two stay in
     * agreement.
     */
    public static final String OUT_CLASSES_DIR = "target/classes";
    public static final String OUT_TEST_CLASSES_DIR = "target/test-classes";
    public static final String TESTS_DIR = "tests";
    public static final String SRC_DIR = "src";
    public static final String GENERATED_DIR = "generated";
    public static final String LIB_DIR = "lib";
    public static final String INLINE_LIB_DIR = "inline-lib";
    public static final String ANT_LIB_DIR = "ant-lib";
    /**
     * This path is relative to the distribution root, not to the module, and is only passed to the
     * build-file configuration.
     */
    public static final String GW_BUNDLE_DIR = "modules/configuration/deploy/bundles";

    private final JTextField _pathToGwDist = new JTextField();
    private final JTextField _bundleName = new JTextField();
    private final JTextField _bundleVersion = new JTextField();
    /**
     * Becomes true once the user edits the bundle name. After that, changes to the module name are
     * no longer copied into it.
     */
    private boolean _bundleNameChangedByUser = false;

    public String getDescription() {
        return OsgiPluginEditorMessages.message("new_module.description");
    }

    public String getPresentableName() {
        return OsgiPluginEditorMessages.message("new_module.title");
    }

    @Nullable
    public String getBuilderId() {
        return getClass().getName();
    }

    public ModuleWizardStep[] createWizardSteps(WizardContext wizardContext, ModulesProvider modulesProvider) {
        // There are no extra wizard pages. All inputs are added to the existing settings step by
        // modifySettingsStep.
        return new ModuleWizardStep[0];
    }

    @Override
    public List<Pair<String, String>> getSourcePaths() {
        // Calling this creates the src and generated folders on disk. Both get an empty package
        // prefix.
        return ImmutableList.of(Pair.create(mkdir(SRC_DIR), ""), Pair.create(mkdir(GENERATED_DIR), ""));
    }

    @Override
    public void setSourcePaths(List<Pair<String, String>> sourcePaths) {
        // The source roots are fixed by getSourcePaths, so any attempt to replace them is
        // rejected.
        throw new UnsupportedOperationException();
    }

    @Override
    public void addSourcePath(Pair<String, String> sourcePathInfo) {
        throw new UnsupportedOperationException();
    }


    @Nullable
    public ModuleWizardStep modifySettingsStep(SettingsStep settingsStep) {
        // This cast throws ClassCastException if the wizard passes any other SettingsStep type.
        ProjectSettingsStep selectTemplateStep = (ProjectSettingsStep) settingsStep;
        final JTextField moduleNameField = selectTemplateStep.getModuleNameField();
        _bundleName.setText(moduleNameField.getText());
        // The text above is set before the listener is attached, so it does not count as a user
        // edit. Resetting the flag turns mirroring back on each time the step is set up.
        _bundleNameChangedByUser = false;
        _bundleName.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            protected void textChanged(DocumentEvent e) {
                _bundleNameChangedByUser = true;
            }
        });
        moduleNameField.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            protected void textChanged(DocumentEvent e) {
                if (!_bundleNameChangedByUser) {
                    _bundleName.setText(moduleNameField.getText());
                    // The setText above fires the bundle-name listener, which sets the flag to
                    // true. Clearing it here keeps mirroring on for the next change to the module
                    // name.
                    _bundleNameChangedByUser = false;
                }
            }
        });
        _bundleVersion.setText("1.0.0");

        FileChooserDescriptor chooserDescriptor = (FileChooserDescriptor) BrowseFilesListener.SINGLE_DIRECTORY_DESCRIPTOR.clone();
        BrowseFilesListener browseButtonActionListener = new BrowseFilesListener(_pathToGwDist,
                OsgiPluginEditorMessages.message("osgi_module.gw_root"),
                OsgiPluginEditorMessages.message("osgi_module.select_gw_root"),
                chooserDescriptor
        );

        FieldPanel pathToGwDistPanel = new FieldPanel(_pathToGwDist, null, null, browseButtonActionListener, null);
        // The field is prefilled from the studio.sdkroot system property, and is left empty if
        // that property is unset.
        pathToGwDistPanel.setText(System.getProperty("studio.sdkroot", ""));

        settingsStep.addExpertField(OsgiPluginEditorMessages.message("osgi_module.bsn"), _bundleName);
        settingsStep.addExpertField(OsgiPluginEditorMessages.message("osgi_module.version"), _bundleVersion);
        settingsStep.addExpertField(OsgiPluginEditorMessages.message("osgi_module.gw_root"), pathToGwDistPanel);
        // Returning null adds no extra step. The three fields appear in the expert section of the
        // same step.
        return null;
    }

    /**
     * Any failure is thrown as a ConfigurationException. The template factory turns its message
     * into a ValidationInfo.
     */
    public void validate() throws ConfigurationException {
        OsgiPluginEditor.validateBundleSymbolicNameAndVersion(getBundleSymbolicName(), getBundleVersion());
        OsgiPluginEditor.validateGwProdRoot(getPathToGwProject());
    }

    @Override
    public void setupRootModel(ModifiableRootModel modifiableRootModel) throws ConfigurationException {
        // The parent call creates the content entry and the roots from getSourcePaths, and the
        // steps below add to that model. Only library setup and build-file creation can throw
        // IOException. That exception is logged and rethrown as a ConfigurationException with its
        // localized message.
        super.setupRootModel(modifiableRootModel);
        addTestSourceDir(modifiableRootModel);
        addOutputDirs(modifiableRootModel);
        addOsgiBundleFacet(modifiableRootModel);
        try {
            addLibraryDirs(modifiableRootModel);
            final OsgiPluginEditor.ModuleConfiguration config = new OsgiPluginEditor.ModuleConfiguration()
                    .withBundleName(getBundleSymbolicName())
                    .withBundleVersion(getBundleVersion())
                    .withPathToGwDist(getPathToGwProject())
                    .withClassesDir(OUT_CLASSES_DIR)
                    .withTestClassesDir(OUT_TEST_CLASSES_DIR)
                    .withSrcDir(SRC_DIR)
                    .withGeneratedDir(GENERATED_DIR)
                    .withTestSrcDir(TESTS_DIR)
                    .withLibDir(LIB_DIR)
                    .withInlineLibDir(INLINE_LIB_DIR)
                    .withGwJavaApiLibDir("java-api/lib")
                    .withAntLibDir(ANT_LIB_DIR)
                    .withGwBundleDir(GW_BUNDLE_DIR);
            // The build files are written under the module's content entry folder, using the same
            // folder names given to the IDE model.
            OsgiPluginEditor.createBuildFiles(new File(getContentEntryPath()), config);
        } catch (IOException e) {
            OsgiPluginEditor.LOG.error("Cannot create project build files.", e);
            throw new ConfigurationException(
                    OsgiPluginEditorMessages.message("error.cannot_create_build_files", e.getLocalizedMessage()));
        }
    }

    private void addLibraryDirs(ModifiableRootModel modifiableRootModel) throws IOException {
        //compile dependencies
        OsgiPluginEditor.addLibraryDir(null, modifiableRootModel, Pair.create(mkdir(LIB_DIR), (String) null), DependencyScope.COMPILE);
        //provided dependencies
        OsgiPluginEditor.addLibraryDir(null, modifiableRootModel, Pair.create(mkdir(INLINE_LIB_DIR), (String) null), DependencyScope.PROVIDED);
        //configuration jar, then the rest of the Java API without it
        final Pair<String, String> javaApiPath = OsgiPluginEditor.getJavaApiPath(getPathToGwProject());
        // The jar path is formed from the first element of the pair from getJavaApiPath. The next
        // line passes the same pair and names configuration.jar, so that jar is not added twice.
        OsgiPluginEditor.addLibaryJar("Configuration JAR", modifiableRootModel, javaApiPath.getFirst() + "/configuration.jar", DependencyScope.COMPILE);
        OsgiPluginEditor.addLibraryDir("Elnovio Java API", modifiableRootModel, javaApiPath, DependencyScope.COMPILE, "configuration.jar");
    }

    private String getBundleSymbolicName() {
        return _bundleName.getText().trim();
    }

    private String getPathToGwProject() {
        // Backslashes become forward slashes, so a Windows path such as "C:\dist" becomes
        // "C:/dist" and joins cleanly with "/" subpaths.
        return _pathToGwDist.getText().trim().replace("\\", "/");
    }

    private String getBundleVersion() {
        return _bundleVersion.getText().trim();
    }

    private void addTestSourceDir(ModifiableRootModel modifiableRootModel) {
        // If no content entry is returned, no test root is added.
        ContentEntry contentEntry = doAddContentEntry(modifiableRootModel);
        if (contentEntry != null) {
            // The VFS is refreshed because mkdir has just created the folder on disk. If the
            // folder still cannot be found, it is skipped.
            final VirtualFile sourceRoot = LocalFileSystem.getInstance().refreshAndFindFileByPath(FileUtil.toSystemIndependentName(mkdir(TESTS_DIR)));
            if (sourceRoot != null) {
                // The true flag marks the folder as a test source root. The package prefix is
                // empty.
                contentEntry.addSourceFolder(sourceRoot, true, "");
            }
        }
    }

    private void addOsgiBundleFacet(ModifiableRootModel modifiableRootModel) {
        FacetManager facetManager = FacetManager.getInstance(modifiableRootModel.getModule());
        ModifiableFacetModel model = facetManager.createModifiableModel();
        // An existing facet of this type is reused, so calling this twice does not add a second
        // facet. The commit runs in both cases.
        OsgiBundleFacet facet = (OsgiBundleFacet) model.getFacetByType(OsgiBundleFacet.FACET_TYPE_ID);
        if (facet == null) {
            facet = (OsgiBundleFacet) facetManager.createFacet(OsgiBundleFacet.getFacetType(), OsgiBundleFacet.NAME, null);
            model.addFacet(facet);
        }
        model.commit();
    }

    private void addOutputDirs(ModifiableRootModel modifiableRootModel) {
        CompilerModuleExtension compilerModuleExtension = (CompilerModuleExtension) modifiableRootModel.getModuleExtension(CompilerModuleExtension.class);
        compilerModuleExtension.setCompilerOutputPath(VfsUtil.pathToUrl(FileUtil.toSystemIndependentName(mkdir(OUT_CLASSES_DIR))));
        compilerModuleExtension.setCompilerOutputPathForTests(VfsUtil.pathToUrl(FileUtil.toSystemIndependentName(mkdir(OUT_TEST_CLASSES_DIR))));
        // Inheritance is turned off so the module uses the target/classes paths above instead of
        // the project-wide output folder.
        compilerModuleExtension.inheritCompilerOutputPath(false);
    }

    /**
     * The path is joined with "/" and the folder is created along with any parent folders. The
     * result of mkdirs is ignored, so the path is returned even if creation failed. For example,
     * content entry "/work/mod" with "target/classes" gives "/work/mod/target/classes".
     */
    private String mkdir(String dir) {
        String path = getContentEntryPath() + "/" + dir;
        File fileDir = new File(path);
        fileDir.mkdirs();
        return path;
    }
}
