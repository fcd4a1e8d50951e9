/*
 * Defines the "osgiDependency" library kind for the IDE. Creating a library opens a selection
 * dialog, resolves the chosen artifact's compile and runtime dependency tree through
 * InternalMavenRepo and adds each resolved jar as a class root. The properties keep only the Maven
 * id, which the properties editor later resolves again through resolveJars. When anything fails to
 * resolve, an error balloon lists the messages, and clicking its link opens a dialog with each
 * exception's full cause chain.
 */
package com.elnovio.configcenter.osgi.module.maven;

import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableSet;
import com.elnovio.configcenter.osgi.module.OsgiModuleMessages;
import com.intellij.icons.AllIcons;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationListener;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.libraries.LibraryType;
import com.intellij.openapi.roots.libraries.NewLibraryConfiguration;
import com.intellij.openapi.roots.libraries.PersistentLibraryKind;
import com.intellij.openapi.roots.libraries.ui.LibraryEditorComponent;
import com.intellij.openapi.roots.libraries.ui.LibraryPropertiesEditor;
import com.intellij.openapi.roots.ui.configuration.libraryEditor.LibraryEditor;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.JarFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xml.util.XmlStringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.event.HyperlinkEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.sonatype.aether.artifact.Artifact;
import org.sonatype.aether.resolution.ArtifactResult;
import org.sonatype.aether.resolution.DependencyResult;

public class InternalMavenRepoLibraryType extends LibraryType<InternalMavenRepoLibraryProperties> {
  public static final NotificationGroup notificationGroup = NotificationGroup.balloonGroup("OSGi Dependency Manager");
  /**
   * New libraries start from empty properties, whose id is set later by the constructor taking an
   * artifact or by loadState.
   */
  public static final PersistentLibraryKind<InternalMavenRepoLibraryProperties> LIBRARY_KIND
      = new PersistentLibraryKind<InternalMavenRepoLibraryProperties>("osgiDependency") {
    @NotNull
    @Override
    public InternalMavenRepoLibraryProperties createDefaultProperties() {
      return new InternalMavenRepoLibraryProperties();
    }
  };

  protected InternalMavenRepoLibraryType() {
    super(LIBRARY_KIND);
  }

  @Nullable
  @Override
  public String getCreateActionName() {
    return OsgiModuleMessages.message("osgi_dependency.name");
  }

  @Nullable
  @Override
  public NewLibraryConfiguration createNewLibrary(@NotNull JComponent parentComponent,
                                                  @Nullable VirtualFile contextDirectory,
                                                  @NotNull Project project) {
    // A null selection or an empty jar list returns null, so no library is created.
    final Artifact library = SelectInternalMavenLibraryDialog.selectLibary(project);
    if (library == null) {
      return null;
    }
    final List<VirtualFile> jars = resolveJars(project, library);
    if (jars.isEmpty()) {
      return null;
    }
    // The library is named after the artifact's string form, and its roots are the jars resolved
    // above.
    return new NewLibraryConfiguration(library.toString(), this, new InternalMavenRepoLibraryProperties(library)) {
      @Override
      public void addRoots(@NotNull LibraryEditor editor) {
        for (VirtualFile jar : jars) {
          editor.addRoot(jar, OrderRootType.CLASSES);
        }
      }
    };
  }

  /**
   * Resolves compile and runtime scopes only and turns each resolved file into a jar root by
   * appending the JarFileSystem separator to its absolute path; files the virtual file system
   * cannot find are dropped without notice. The list may be partial: a balloon reports unresolved
   * artifacts or collection errors, yet the jars that did resolve are still returned.
   */
  public List<VirtualFile> resolveJars(Project project, Artifact library) {
    boolean allResolved = true;
    DependencyResult dependencyResult = InternalMavenRepo.getInstance(project).resolveDependencies(library,
        ImmutableSet.of(
        "compile",
        "runtime"
    ));

    List<VirtualFile> jars = new ArrayList<VirtualFile>();
    for (ArtifactResult artifactResult : dependencyResult.getArtifactResults()) {
      if (artifactResult.isResolved()) {
        File file = artifactResult.getArtifact().getFile();
        VirtualFile jarFile = JarFileSystem.getInstance().findFileByPath(file.getAbsolutePath()
            + JarFileSystem.JAR_SEPARATOR);
        if (jarFile != null) {
          jars.add(jarFile);
        }
      } else {
        allResolved = false;
      }
    }

    if (!allResolved || !dependencyResult.getCollectExceptions().isEmpty()) {
      showUnresolvedDependenciesBalloon(library, dependencyResult, project);
    }
    return jars;
  }

  private void showUnresolvedDependenciesBalloon(Artifact artifact, DependencyResult dependencyResult, Project project) {
    StringBuilder htmlText = new StringBuilder();
    // Stays true when no artifact resolved, including a result with no artifact results at all, as
    // after a descriptor failure; that case picks the "cannot be resolved" heading rather than the
    // "some dependencies" one.
    boolean allUnresolved = true;
    for (ArtifactResult artifactResult : dependencyResult.getArtifactResults()) {
      if (artifactResult.isResolved()) {
        allUnresolved = false;
      } else {
        for (Exception e : artifactResult.getExceptions()) {
          // Messages are escaped because the balloon renders its text as HTML.
          htmlText.append("<br />").append(XmlStringUtil.escapeString(e.getLocalizedMessage()));
        }
      }
    }
    for (Exception e : dependencyResult.getCollectExceptions()) {
      htmlText.append("<br />").append(XmlStringUtil.escapeString(e.getLocalizedMessage()));
    }
    htmlText.append("<br /> " + OsgiModuleMessages.message("error.more_info"));
    htmlText.append("</html>");

    String result;
    if (allUnresolved) {
      // The opening html tag and heading go in front of the body, which already ends with the
      // error.more_info line and the closing tag.
      result = "<html>" + OsgiModuleMessages.message("error.library_cannot_be_resolved", artifact) + htmlText.toString();
    } else {
      result = "<html>" + OsgiModuleMessages.message("error.some_dependencies_cannot_be_resolved",
          artifact) + htmlText.toString();
    }

    notificationGroup
        .createNotification("", result, NotificationType.ERROR, new NotificationListener() {
          @Override
          public void hyperlinkUpdate(@NotNull Notification notification, @NotNull HyperlinkEvent event) {
            // Only a click on the link opens the dialog; hover enter and exit events are ignored.
            if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
              showAllExceptions(dependencyResult, project);
            }
          }
        })
        .setImportant(true)
        .notify(project);
  }

  private void showAllExceptions(DependencyResult dependencyResult, Project project) {
    StringBuilder text = new StringBuilder();
    for (ArtifactResult artifactResult : dependencyResult.getArtifactResults()) {
      for (Exception e : artifactResult.getExceptions()) {
        text.append(getAllMessages(e));
      }
    }
    for (Exception e : dependencyResult.getCollectExceptions()) {
      text.append(getAllMessages(e));
    }
    Messages.showMessageDialog(project, "<html>" + text.toString() + "</html>",
        OsgiModuleMessages.message("osgi_dependency.cannot_resolve"), Messages.getErrorIcon());

  }

  /**
   * Walks the cause chain from the outermost exception inward, putting each escaped message on its
   * own line and ending with a line break.
   */
  private String getAllMessages(Exception e) {
    StringBuilder text = new StringBuilder();
    StringBuilder indent = new StringBuilder("");
    for (Throwable t : Throwables.getCausalChain(e)) {
      text.append(indent);
      text.append("<br />");
      text.append(XmlStringUtil.escapeString(t.getLocalizedMessage()));
    }
    text.append("<br />");
    return text.toString();
  }

  @Nullable
  @Override
  public LibraryPropertiesEditor createPropertiesEditor(@NotNull LibraryEditorComponent<InternalMavenRepoLibraryProperties> editorComponent) {
    return new InternalMavenRepoLibraryEditor(editorComponent, this);
  }

  @Override
  @Nullable
  public String getDescription(@NotNull InternalMavenRepoLibraryProperties properties) {
    // The library's description is its stored Maven id.
    return properties.getMavenId();
  }

  @Nullable
  @Override
  public Icon getIcon() {
    return AllIcons.Modules.Library;
  }
}
