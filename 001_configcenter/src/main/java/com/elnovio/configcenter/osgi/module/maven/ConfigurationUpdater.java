/*
 * Keeps Maven and BND build files in step with the IDE's module setup for modules with the OSGi
 * bundle facet. As a project component, it connects to the project message bus in initComponent,
 * subscribes to module add and remove events in projectOpened, and disconnects in
 * disposeComponent, so projectOpened relies on initComponent having run first. Adding a bundle
 * module gives the configuration module a runtime dependency on it and puts its relative path in
 * the project-base pom.xml; removing one takes that path out again, and any root change recomputes
 * the dependencies in every module pom. Public helpers map modules to Maven artifacts and back,
 * change a module's version across its bnd.bnd, its pom.xml and its dependents' poms, and create
 * build files from bundled templates.
 */
package com.elnovio.configcenter.osgi.module.maven;

import com.google.common.base.Charsets;
import com.google.common.io.Files;
import com.google.common.io.Resources;
import com.elnovio.configcenter.osgi.module.Util;
import com.elnovio.configcenter.osgi.module.facet.OsgiBundleFacet;
import com.elnovio.pl.system.server.Version;
import com.intellij.ProjectTopics;
import com.intellij.facet.FacetManager;
import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.ModuleAdapter;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.DependencyScope;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleOrderEntry;
import com.intellij.openapi.roots.ModuleRootAdapter;
import com.intellij.openapi.roots.ModuleRootEvent;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderEntry;
import com.intellij.openapi.roots.impl.libraries.LibraryEx;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.messages.MessageBusConnection;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.sonatype.aether.artifact.Artifact;
import org.sonatype.aether.util.artifact.DefaultArtifact;

/**
 * Keeps pom and BND files in sync with the project's modules
 */
public class ConfigurationUpdater implements ProjectComponent {

	/**
	 * Build file names looked up at the project base and in each module's first content root.
	 */
	public static final String POM_XML = "pom.xml";
	public static final String BND_BND = "bnd.bnd";
	/**
	 * Template names have no leading slash, so getClass().getResource resolves them relative to
	 * this class's package.
	 */
	public static final String BND_BND_TEMPLATE = "bnd.bnd.template";
	public static final String POM_XML_TEMPLATE = "pom.xml.template";

	/**
	 * Placeholders replaced literally when a template is filled; ${appCode} is filled only in the
	 * pom template.
	 */
	private static final String APP_CODE_TEMPLATE_VAR = "${appCode}";
	private static final String GROUP_ID_TEMPLATE_VAR = "${groupId}";
	private static final String ARTIFACT_ID_TEMPLATE_VAR = "${artifactId}";
	private static final String VERSION_TEMPLATE_VAR = "${version}";

	/**
	 * Version given to every artifact that createBuildFiles creates.
	 */
	private static final String INITIAL_VERSION = "0.0.1-SNAPSHOT";

	public static final Logger LOG = Logger.getInstance(ConfigurationUpdater.class);

    private final Project _project;
	/**
	 * Created in initComponent and shared by both subscriptions; projectOpened would throw a
	 * NullPointerException if it were called before initComponent.
	 */
	private MessageBusConnection _connection;

    public ConfigurationUpdater(Project project) {
        _project = project;
    }

    public void projectOpened() {        
    	// Add and remove events act only on modules that carry the OSGi bundle facet, and an
    	// IOException from the edits is logged rather than rethrown.
    	_connection.subscribe(ProjectTopics.MODULES, new ModuleAdapter() {
			@Override
			public void moduleAdded(Project project, final Module module) {
				if (!isOsgiBundle(module)){
					return;
				}
				try {
					Util.runWriteAction(new ThrowableComputable<Module, IOException>() {
						@Override
						public Module compute() throws IOException {
							// Runs before the pom edit and throws no IOException, so a missing
							// main pom.xml still leaves the configuration module's new dependency
							// in place.
							addModuleToConfigurationDependencies(module);
							addModuleToMainPom(module);
							return module;
						}
					});
				}
				catch (IOException e) {
					LOG.error("Error during adding new module", e);
				}
			}

			@Override
			public void moduleRemoved(Project project, final Module module) {
				if (!isOsgiBundle(module)){
					return;
				}
				try {
					Util.runWriteAction(new ThrowableComputable<Module, IOException>() {
						@Override
						public Module compute() throws IOException {
							// On removal only the main pom is edited; the configuration module's
							// dependency entry is not removed here.
							removeModuleFromMainPom(module);
							return module;
						}
					});
				}
				catch (IOException e) {
					LOG.error("Error during removing module " + module.getName(), e);
				}
			}

			public void modulesRenamed(Project project, List<Module> modules) {}
		});

    }

    public void initComponent() {
		_connection = _project.getMessageBus().connect();

    	// A root change in any module recomputes the dependencies of every module that has a
    	// readable pom, not only the changed module's.
    	_connection.subscribe(ProjectTopics.PROJECT_ROOTS, new ModuleRootAdapter() {
			@Override
			public void rootsChanged(ModuleRootEvent event) {
				updateDependenciesInPoms();
			}
		});
    }

    public void projectClosed() {}

    public void disposeComponent() {
    	_connection.disconnect();
    }

    @NotNull
    public String getComponentName() {
        return "Project Structure Updater";
    }

	/**
	 * Example: with the pom at 0.0.1-SNAPSHOT and newVersion 0.0.2, it rewrites bnd.bnd, then the
	 * module's pom, then each other pom whose dependency on this artifact changes. A missing pom
	 * or bnd.bnd throws FileNotFoundException before anything is written.
	 */
	public void changeModuleVersion(@NotNull Module module, @NotNull String newVersion) throws IOException {
		// Read before the module's pom is rewritten, so it still carries the old version when it
		// is passed to changeDependencyVersion for the dependents.
		Artifact artifact = getArtifactByModule(module);
		// Equal versions end the call before any file is touched.
		if (artifact.getVersion().equals(newVersion))
			return;

		VirtualFile moduleBnd = getModuleBnd(module);
		BndBnd bndBnd = new BndBnd(moduleBnd);
		if (bndBnd.changeVersion(newVersion)) {
			updateFile(bndBnd.getContent(), moduleBnd);
		}
		VirtualFile pomFile = getModulePom(module);
		PomXml pomXml = new PomXml(pomFile);
		if (pomXml.changeVersion(newVersion)) {
			updateFile(pomXml.getContent(), pomFile);
		}

		// update dependents
		Module[] modules = ModuleManager.getInstance(_project).getModules();
		// Modules without a content root or without their own pom.xml are skipped.
		for (Module m : modules) {
			if (m == module || ModuleRootManager.getInstance(m).getContentRoots().length == 0)
				continue;
			// With a content root present, null only means there is no pom.xml in that root.
			pomFile = getModulePomOrNull(m);
			if (pomFile == null)
				continue;
			pomXml = new PomXml(pomFile);
			if (pomXml.changeDependencyVersion(artifact, newVersion)) {
				updateFile(pomXml.getContent(), pomFile);
			}
		}
	}

	@NotNull
	public Artifact getArtifactByModule(@NotNull Module module) throws IOException {
		VirtualFile modulePom = getModulePom(module);
		Artifact artifact = PomXml.parseArtifactFromPom(VfsUtil.virtualToIoFile(modulePom));
		return artifact;
	}

	@Nullable
	public Artifact getArtifactByModuleOrNull(@NotNull Module module) throws IOException {
		VirtualFile modulePom = getModulePomOrNull(module);
		if (modulePom == null) {
			return null;
		}
		else {
			return PomXml.parseArtifactFromPom(VfsUtil.virtualToIoFile(modulePom));
		}
	}

	@Nullable
	public Module getModuleByArtifact(@NotNull String groupId, @NotNull String artifactId) throws IOException {
		Module[] modules = ModuleManager.getInstance(_project).getModules();
		for (Module m : modules) {
			// Modules without a content root have no pom and are skipped.
			if (ModuleRootManager.getInstance(m).getContentRoots().length == 0)
				continue;
			Artifact artifact = getArtifactByModuleOrNull(m);
			if (artifact != null && groupId.equals(artifact.getGroupId()) && artifactId.equals(artifact.getArtifactId())) {
				return m;
			}
		}
		return null;
	}

	/**
	 * Writes bnd.bnd, then pom.xml, into dir with jar packaging at INITIAL_VERSION, overwriting
	 * files of those names. Example: groupId org.example and artifactId demo fill ${groupId},
	 * ${artifactId} and ${version} with org.example, demo and 0.0.1-SNAPSHOT.
	 */
	public void createBuildFiles(String groupId, String artifactId, File dir) throws IOException {
		Artifact artifact = new DefaultArtifact(groupId, artifactId, "jar", INITIAL_VERSION);

		addBndFile(dir, artifact);
		addPomFile(dir, artifact);
	}

    /**
     * The first pass maps every module to the artifact in its pom so module dependencies can be
     * resolved; the second gives each module its own write action, so one failing module does not
     * stop the others.
     */
    private void updateDependenciesInPoms() {
		final Module[] modules = ModuleManager.getInstance(_project).getModules();
		final Map<Module, Artifact> moduleToArtifactMap = new HashMap<Module, Artifact>();

		for (Module module : modules) {
			Artifact artifact = null;
			try {
				// A module with no pom is left out silently; one with no content root or an
				// unreadable pom is logged and left out.
				artifact = getArtifactByModuleOrNull(module);
			}
			catch (IOException e) {
				LOG.error("Cannot parse artifact from " + module.getName() + " module.", e);
			}
			if (artifact != null){
				moduleToArtifactMap.put(module, artifact);
			}
		}

		for (final Module module : moduleToArtifactMap.keySet()) {
			try {
				Util.runWriteAction(new ThrowableComputable<Module, IOException>() {
					@Override
					public Module compute() throws IOException {
						updateDependenciesInPom(module, moduleToArtifactMap);
						return module;
					}
				});
			}
			catch (IOException e) {
				LOG.error("Cannot update dependencies in the " + module + " module.", e);
			}
		}
    }

	/**
	 * Carries only two kinds of order entries into the pom: libraries of the internal Maven
	 * repository kind, and modules present in the map. When several entries resolve to the same
	 * artifact, the scope of the last one is kept.
	 */
	private void updateDependenciesInPom(Module module, Map<Module, Artifact> moduleToArtifactMap) throws IOException {
		ModuleRootManager rootManager = ModuleRootManager.getInstance(module);
		List<OrderEntry> orderEntries = Arrays.asList(rootManager.getOrderEntries());

		Map<Artifact, String> mavenDependencies = new HashMap<Artifact, String>();

		for (OrderEntry entry : orderEntries) {
			if (entry instanceof LibraryOrderEntry){
				LibraryOrderEntry libraryEntry = (LibraryOrderEntry) entry;
				// An entry whose library cannot be resolved yields null and is skipped.
				LibraryEx library = (LibraryEx) libraryEntry.getLibrary();
				if (library == null) {
					continue;
				}

				if (InternalMavenRepoLibraryType.LIBRARY_KIND.equals(library.getKind())){
					InternalMavenRepoLibraryProperties properties = (InternalMavenRepoLibraryProperties) library.getProperties();
					// The lowercased IDE scope name becomes the Maven scope: COMPILE gives compile
					// and RUNTIME gives runtime.
					String mavenScope = libraryEntry.getScope().name().toLowerCase();
					Artifact libraryArtifact = properties.getArtifact();
					mavenDependencies.put(libraryArtifact, mavenScope);
				}
			}
			else if (entry instanceof ModuleOrderEntry) {
				ModuleOrderEntry moduleEntry = (ModuleOrderEntry) entry;
				// Modules without a pom artifact are absent from the map, so they produce no
				// dependency.
				Artifact moduleArtifact = moduleToArtifactMap.get(moduleEntry.getModule());
				if (moduleArtifact != null) {
					String mavenScope = moduleEntry.getScope().name().toLowerCase();
					mavenDependencies.put(moduleArtifact, mavenScope);
				}
			}
		}

		VirtualFile pomXmlFile = getModulePom(module);
		PomXml pomXml = new PomXml(pomXmlFile);
		if (pomXml.updateDependencies(mavenDependencies)){
			updateFile(pomXml.getContent(), pomXmlFile);
		}
	}


    private void removeModuleFromMainPom(Module module) throws IOException {
		VirtualFile mainPomXml = getMainPomXml();
		PomXml pomXml = new PomXml(mainPomXml);
		// The module's path is taken relative to the project base when the module lies beneath it,
		// as in addModuleToMainPom.
		if (pomXml.removeModule(getRelativePath(module))) {
			updateFile(pomXml.getContent(), mainPomXml);
		}
	}

	private void addModuleToMainPom(Module module) throws IOException {
		// Looked up first, so a missing main pom throws even for a module at the project base.
		VirtualFile mainPomXml = getMainPomXml();
		// a module at the project base is the main pom's own project, not one of its modules
		if (getContentRoot(module).equals(_project.getBaseDir()))
			return;
		PomXml pomXml = new PomXml(mainPomXml);
		if (pomXml.addModule(getRelativePath(module))) {
			updateFile(pomXml.getContent(), mainPomXml);
		}
    }

	private boolean isOsgiBundle(Module module) {
        FacetManager facetManager = FacetManager.getInstance(module);
    	// getFacetByType returns null when the module has no facet of this type.
    	OsgiBundleFacet facet = (OsgiBundleFacet) facetManager.getFacetByType(OsgiBundleFacet.FACET_TYPE_ID);
    	return  (facet != null);
    }

    private void addModuleToConfigurationDependencies(Module module) {
        // Without a module named configuration, nothing is added.
        Module configModule = getConfigurationModule(_project);
        if (configModule == null) {
            return;
        }
        ModuleRootManager moduleRootManager = ModuleRootManager.getInstance(configModule);
        // An existing dependency is left as it is, so repeated add events neither duplicate the
        // entry nor change its scope.
        Set<Module> currentDependencies = new HashSet<Module>(Arrays.asList(moduleRootManager.getModuleDependencies(false)));
        if (currentDependencies.contains(module)){
            return;
        }
        ModifiableRootModel mRoot = moduleRootManager.getModifiableModel();
        ModuleOrderEntry moduleOrderEntry = mRoot.addModuleOrderEntry(module);
        // Runtime scope puts the bundle on the configuration module's run classpath but not on its
        // compile classpath.
        moduleOrderEntry.setScope(DependencyScope.RUNTIME);
        // commit applies the edit to the module and has to run inside a write action.
        mRoot.commit();
    }

	@NotNull
	private VirtualFile getMainPomXml() throws FileNotFoundException {
		// The main pom is the pom.xml directly under the project base directory.
		File moduleRoot = VfsUtil.virtualToIoFile(_project.getBaseDir());
		VirtualFile pomXml = LocalFileSystem.getInstance().findFileByIoFile(new File(moduleRoot, POM_XML));
        if (pomXml == null) {
            throw new FileNotFoundException("Cannot not find " + POM_XML + " in " + _project.getBaseDir());
        }
		return pomXml;
	}

	@NotNull
	private VirtualFile getModuleBnd(@NotNull Module module) throws FileNotFoundException {
		VirtualFile contentRoot = getContentRoot(module);
		File moduleRoot = VfsUtil.virtualToIoFile(contentRoot);
		VirtualFile bndVF = LocalFileSystem.getInstance().findFileByIoFile(new File(moduleRoot, BND_BND));
		if (bndVF == null) {
			throw new FileNotFoundException("Cannot not find " + BND_BND + " in " + module.getName());
		}
		return bndVF;
	}

	@NotNull
	private VirtualFile getModulePom(@NotNull Module module) throws FileNotFoundException {
		VirtualFile pomXmlVF = getModulePomOrNull(module);
		if (pomXmlVF == null) {
			throw new FileNotFoundException("Cannot not find " + POM_XML + " in " + module.getName());
		}
		return pomXmlVF;
	}

	@Nullable
	private VirtualFile getModulePomOrNull(@NotNull Module module) throws FileNotFoundException {
		VirtualFile contentRoot = getContentRoot(module);
		File moduleRoot = VfsUtil.virtualToIoFile(contentRoot);
		VirtualFile pomXmlVF = LocalFileSystem.getInstance().findFileByIoFile(new File(moduleRoot, POM_XML));
		return pomXmlVF;
	}

	@NotNull
	private String getRelativePath(Module module) throws FileNotFoundException {
		String modulePath = getContentRoot(module).getPath();
		String projectPath = _project.getBaseDir().getPath();
		if (modulePath.startsWith(projectPath + "/")) {
			return modulePath.substring(projectPath.length() + 1);
		} else {
			return modulePath;
		}
	}

	/**
	 * Replaces the whole file, bnd or pom, with UTF-8 bytes through the VFS, which is allowed only
	 * inside a write action; changeModuleVersion does not open one itself.
	 */
	private void updateFile(String content, VirtualFile pomFile) throws IOException {
		pomFile.setBinaryContent(content.getBytes(Charsets.UTF_8));
		LOG.info("Updated " + pomFile.getPath());
	}

	@NotNull
	public final VirtualFile getContentRoot(Module module) throws FileNotFoundException {
		ModuleRootManager rootManager = ModuleRootManager.getInstance(module);
		VirtualFile[] contentRoots = rootManager.getContentRoots();
		if (contentRoots.length == 0) {
			throw new FileNotFoundException("Cannot not find content root for module " + module.getName());
		}
		else if (contentRoots.length > 1) {
			LOG.warn("More than one content root in module " + module.getName() + ": " + Arrays.toString(contentRoots));
		}

		VirtualFile file = contentRoots[0];
		return file;
	}

	public Module getConfigurationModule(Project project) {
        // Returns null when no module has exactly this name.
        return ModuleManager.getInstance(project).findModuleByName("configuration");
    }

	private void addPomFile(File dir, Artifact artifact) throws IOException {
		URL resource = getClass().getResource(POM_XML_TEMPLATE);
		String template = Resources.toString(resource, Charsets.UTF_8);
		// Every occurrence of each placeholder is replaced, and the app code comes from
		// Version.getAppCode.
		String pomXml = template.replace(GROUP_ID_TEMPLATE_VAR, artifact.getGroupId())
				.replace(ARTIFACT_ID_TEMPLATE_VAR, artifact.getArtifactId())
				.replace(VERSION_TEMPLATE_VAR, artifact.getVersion())
				.replace(APP_CODE_TEMPLATE_VAR, Version.getAppCode());

		File pomFile = new File(dir, POM_XML);
		Files.write(pomXml, pomFile, Charsets.UTF_8);
		//refresh folder to see new files
		LocalFileSystem.getInstance().refreshAndFindFileByPath(pomFile.getAbsolutePath());
	}

	private void addBndFile(File dir, Artifact artifact) throws IOException {
		URL resource = getClass().getResource(BND_BND_TEMPLATE);
		String template = Resources.toString(resource, Charsets.UTF_8);
		String content = template.replace(GROUP_ID_TEMPLATE_VAR, artifact.getGroupId())
				.replace(ARTIFACT_ID_TEMPLATE_VAR, artifact.getArtifactId())
				.replace(VERSION_TEMPLATE_VAR, artifact.getVersion());

		// What gets written is the getContent output of BndBnd for the filled template, not the
		// raw template text.
		BndBnd bnd = new BndBnd(content);
		String bndBnd = bnd.getContent();

		File bndFile = new File(dir, BND_BND);
		Files.write(bndBnd, bndFile, Charsets.UTF_8);
		// The file was written through java.io, so refreshing makes it visible to the IDE's
		// virtual file system.
		LocalFileSystem.getInstance().refreshAndFindFileByPath(bndFile.getAbsolutePath());
	}

}
