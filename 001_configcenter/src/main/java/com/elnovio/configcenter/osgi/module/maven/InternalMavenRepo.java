/*
 * Keeps a Maven-layout repository in a project's "repository" folder, or in a given directory, and
 * lets the IDE list, resolve and install artifacts in it through Aether. initComponent must run
 * first: it fills the cached library list and builds the repository system and local repository
 * manager that every resolve, check and install uses. Each Aether operation builds a fresh session
 * with a new cache while holding _aetherLock, so no session state carries over between calls. The
 * library list is rebuilt from POM files on disk and swapped in whole; install and resolve work on
 * the repository directly and do not refresh that list.
 */
package com.elnovio.configcenter.osgi.module.maven;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import gw.util.Pair;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.maven.repository.internal.MavenRepositorySystemSession;
import org.apache.maven.repository.internal.MavenServiceLocator;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.sonatype.aether.RepositorySystem;
import org.sonatype.aether.artifact.Artifact;
import org.sonatype.aether.collection.CollectRequest;
import org.sonatype.aether.collection.DependencyCollectionContext;
import org.sonatype.aether.collection.DependencySelector;
import org.sonatype.aether.graph.Dependency;
import org.sonatype.aether.installation.InstallRequest;
import org.sonatype.aether.installation.InstallationException;
import org.sonatype.aether.repository.LocalRepository;
import org.sonatype.aether.repository.LocalRepositoryManager;
import org.sonatype.aether.resolution.ArtifactDescriptorException;
import org.sonatype.aether.resolution.ArtifactDescriptorRequest;
import org.sonatype.aether.resolution.ArtifactRequest;
import org.sonatype.aether.resolution.ArtifactResolutionException;
import org.sonatype.aether.resolution.ArtifactResult;
import org.sonatype.aether.resolution.DependencyRequest;
import org.sonatype.aether.resolution.DependencyResolutionException;
import org.sonatype.aether.resolution.DependencyResult;
import org.sonatype.aether.util.DefaultRepositoryCache;
import org.sonatype.aether.util.artifact.SubArtifact;
import org.sonatype.aether.util.graph.selector.AndDependencySelector;
import org.sonatype.aether.util.graph.selector.ExclusionDependencySelector;
import org.sonatype.aether.util.graph.selector.ScopeDependencySelector;

public class InternalMavenRepo implements ProjectComponent {

  /**
   * Outcome of installArtifact: both DENIED values mean nothing was written, and UPDATED means the
   * same coordinates already resolved locally and were overwritten.
   */
  public enum InstallResult {
    INSTALLED,
    UPDATED,
    INSTALL_DENIED,
    UPDATE_DENIED
  }

  public static final Logger LOG = Logger.getInstance(InternalMavenRepo.class);
  /**
   * A plain prefix test on the group id, so "gw.core" matches "gw." and "org.gosu-langx" matches
   * "org.gosu-lang".
   */
  private static final Set<String> GW_GROUP_ID_PREFIXES = ImmutableSet.of("org.gosu-lang", "com.elnovio", "gw.");

  private final File _repo;
  /**
   * Null until reloadLibraryList first runs; afterwards it is only ever replaced by a whole
   * immutable list, and volatile lets other threads see the newest list.
   */
  private volatile List<Artifact> _libraries;

  // Guards all use of the Aether repository system and its sessions
  private final Object _aetherLock = new Object();
  private RepositorySystem _repositorySystem;
  private LocalRepositoryManager _localRepoManager;

  public InternalMavenRepo(Project project) {
    VirtualFile baseDir = project.getBaseDir();
    // For a base directory /work/app the repository is /work/app/repository.
    _repo = new File(new File(baseDir.getPath()), "repository");
  }

  public InternalMavenRepo(File repo) {
    _repo = repo;
  }

  public void projectOpened() {
  }

  public void projectClosed() {
  }

  public void initComponent() {
    reloadLibraryList();
    synchronized (_aetherLock) {
      MavenServiceLocator serviceLocator = new MavenServiceLocator();
      _repositorySystem = serviceLocator.getService(RepositorySystem.class);
      LocalRepository localRepo = new LocalRepository(_repo);
      _localRepoManager = _repositorySystem.newLocalRepositoryManager(localRepo);
    }
  }

  /**
   * Resolves dependencies of the artifact.
   * @param artifact Artifact to resolve dependencies for
   * @param includedScopes Dependency scopes to include
   * @return Dependencies result
   */
  public DependencyResult resolveDependencies(Artifact artifact, Set<String> includedScopes) {
    // The root is the artifact itself with no scope, and no remote repositories are passed, so the
    // whole tree must already be in the local repository.
    CollectRequest collectRequest = new CollectRequest(new Dependency(artifact, null), null);
    DependencyRequest request = new DependencyRequest(collectRequest, null);
    DependencyResult resolveResult;
    try {
      synchronized (_aetherLock) {
        MavenRepositorySystemSession mavenSession = new MavenRepositorySystemSession();
        mavenSession.setLocalRepositoryManager(_localRepoManager);
        mavenSession.setCache(new DefaultRepositoryCache());
        // A dependency is kept only if its scope is in includedScopes, it is not optional and no
        // exclusion above it removes it; with {compile, runtime}, a test-scoped or optional
        // dependency is dropped along with its subtree.
        mavenSession.setDependencySelector(new AndDependencySelector(
            new ScopeDependencySelector(includedScopes, null),
            new RequiredDependencySelector(),
            new ExclusionDependencySelector()
        ));
        // The result is discarded; the call makes a missing or unreadable root descriptor fail
        // with ArtifactDescriptorException before resolution starts.
        _repositorySystem.readArtifactDescriptor(mavenSession, new ArtifactDescriptorRequest(artifact, null, null));
        resolveResult = _repositorySystem.resolveDependencies(mavenSession, request);
      }
    } catch (DependencyResolutionException e) {
      // The exception carries the partial result, so artifacts that did resolve still reach the
      // caller along with the failures.
      resolveResult = e.getResult();
    } catch (ArtifactDescriptorException e) {
      // A descriptor failure becomes a result with no artifacts and this one collect exception,
      // which callers report like any collection problem.
      resolveResult = new DependencyResult(request);
      resolveResult.setCollectExceptions(ImmutableList.of(e));
    }
    for (ArtifactResult artifactResult : resolveResult.getArtifactResults()) {
      for (Exception e : artifactResult.getExceptions()) {
        LOG.warn("Exception while resolving " + artifactResult.getArtifact(), e);
      }
    }
    for (Exception e : resolveResult.getCollectExceptions()) {
      LOG.warn("Error while collecting dependencies " + artifact, e);
    }
    return resolveResult;
  }

  /**
   * Resolves the exact coordinates against the local repository only; any resolution exception
   * counts as not installed.
   */
  private boolean isAlreadyInstalled(Artifact artifact) {
    ArtifactRequest artifactRequest = new ArtifactRequest(artifact, null, null);
    synchronized (_aetherLock) {
      MavenRepositorySystemSession mavenSession = new MavenRepositorySystemSession();
      mavenSession.setLocalRepositoryManager(_localRepoManager);
      mavenSession.setCache(new DefaultRepositoryCache());
      try {
        ArtifactResult artifactResult = _repositorySystem.resolveArtifact(mavenSession, artifactRequest);
        return artifactResult.isResolved();
      } catch (ArtifactResolutionException e) {
        return false;
      }
    }
  }

  private boolean isGWArtifact(Artifact artifact) {
    for (String groupIdPrefix : GW_GROUP_ID_PREFIXES) {
      if (artifact.getGroupId().startsWith(groupIdPrefix)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Case-sensitive substring match on the artifact's string form, so an empty name returns every
   * library.
   */
  public List<Artifact> findLibrariesByName(final String name) {
    return ImmutableList.copyOf(Iterables.filter(_libraries, new Predicate<Artifact>() {
      @Override
      public boolean apply(Artifact artifact) {
        return artifact.toString().contains(name);
      }
    }));
  }

  public List<Artifact> getAllLibraries() {
    return ImmutableList.copyOf(_libraries);
  }

  /**
   * Returns the artifact with its outcome. Elnovio groups are always denied. An existing release
   * version is replaced only with forceUpdate, while snapshots are always replaced. POM parse and
   * install failures surface as IOException.
   */
  public Pair<Artifact, InstallResult> installArtifact(@NotNull File pom, @Nullable File jar,
                                                       @Nullable File sourcesJar, @Nullable File javadocJar,
                                                       boolean forceUpdate)
      throws IOException {
    // The main artifact's file is the jar when given, otherwise the POM itself, so a POM-only
    // install still has a file to copy.
    Artifact mainArtifact = PomXml.parseArtifactFromPom(pom);
    if (jar != null) {
      mainArtifact = mainArtifact.setFile(jar);
    } else {
      mainArtifact = mainArtifact.setFile(pom);
    }

    if (isGWArtifact(mainArtifact)) {
      return new Pair<Artifact, InstallResult>(mainArtifact, InstallResult.INSTALL_DENIED);
    }
    // A release 1.0 already present with forceUpdate false returns UPDATE_DENIED; a present
    // 1.0-SNAPSHOT goes on and returns UPDATED.
    boolean update = isAlreadyInstalled(mainArtifact);
    if (update && !mainArtifact.isSnapshot() && !forceUpdate) {
      return new Pair<Artifact, InstallResult>(mainArtifact, InstallResult.UPDATE_DENIED);
    }

    InstallRequest request = new InstallRequest();
    request.addArtifact(mainArtifact);
    // Only a jar main artifact gets the POM added beside it, under the same coordinates with an
    // empty classifier and extension pom.
    if (mainArtifact.getExtension().equals("jar")) {
      Artifact pomArtifact = new SubArtifact(mainArtifact, "", "pom");
      pomArtifact = pomArtifact.setFile(pom);
      request.addArtifact(pomArtifact);
    }
    // Sources and javadoc share the main coordinates and differ only by classifier, so in the
    // Maven layout they sit beside the main jar.
    if (sourcesJar != null) {
      Artifact sourcesArtifact = new SubArtifact(mainArtifact, "sources", "jar");
      sourcesArtifact = sourcesArtifact.setFile(sourcesJar);
      request.addArtifact(sourcesArtifact);
    }
    if (javadocJar != null) {
      Artifact javadocArtifact = new SubArtifact(mainArtifact, "javadoc", "jar");
      javadocArtifact = javadocArtifact.setFile(javadocJar);
      request.addArtifact(javadocArtifact);
    }

    synchronized (_aetherLock) {
      MavenRepositorySystemSession mavenSession = new MavenRepositorySystemSession();
      mavenSession.setLocalRepositoryManager(_localRepoManager);
      mavenSession.setCache(new DefaultRepositoryCache());

      try {
        // Every file in the request is installed in one call; an InstallationException is wrapped
        // so callers handle only IOException.
        _repositorySystem.install(mavenSession, request);
        return new Pair<Artifact, InstallResult>(mainArtifact,
            update ? InstallResult.UPDATED : InstallResult.INSTALLED);
      } catch (InstallationException e) {
        throw new IOException(e);
      }
    }
  }

  public void disposeComponent() {
  }

  @NotNull
  public String getComponentName() {
    return "Internal Maven Repo";
  }

  public static InternalMavenRepo getInstance(@NotNull Project project) {
    return project.getComponent(InternalMavenRepo.class);
  }

  public void reloadLibraryList() {
    ImmutableList.Builder<Artifact> listBuilder = new ImmutableList.Builder<Artifact>();
    // A missing repository directory yields an empty list rather than an error.
    if (!_repo.isDirectory()) {
      _libraries = listBuilder.build();
      return;
    }
    // Scans every .pom file under the repository recursively.
    Collection<File> allPoms = FileUtils.listFiles(_repo, new String[]{"pom"}, true);
    for (File pom : allPoms) {
      try {
        Artifact artifact = PomXml.parseArtifactFromPom(pom);
        // Only artifacts whose parsed extension is jar are listed; unreadable POMs are logged and
        // skipped, so one bad file does not stop the scan.
        if (artifact.getExtension().equals("jar")) {
          listBuilder.add(artifact);
        }
      } catch (IOException e) {
        LOG.warn("Cannot read artifact info from " + pom.getAbsolutePath(), e);
      }
    }
    _libraries = listBuilder.build();
  }

  /**
   * Drops optional dependencies; returning itself as the child selector applies that rule at every
   * depth of the tree.
   */
  private class RequiredDependencySelector implements DependencySelector {
    public boolean selectDependency(Dependency dependency) {
      return !dependency.isOptional();
    }

    public DependencySelector deriveChildSelector(DependencyCollectionContext context) {
      return this;
    }
  }
}
