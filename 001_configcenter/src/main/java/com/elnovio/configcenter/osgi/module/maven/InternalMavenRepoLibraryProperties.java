/*
 * Persisted properties of a library of this kind: a single colon-separated Maven id, saved as the
 * "maven-id" XML attribute and turned back into a jar artifact on demand; equality and hashing use
 * only that id.
 */
package com.elnovio.configcenter.osgi.module.maven;

import com.intellij.openapi.roots.libraries.LibraryProperties;
import com.intellij.util.xmlb.annotations.Attribute;

import java.util.Objects;
import java.util.StringTokenizer;

import org.sonatype.aether.artifact.Artifact;
import org.sonatype.aether.util.artifact.DefaultArtifact;

public class InternalMavenRepoLibraryProperties extends LibraryProperties<InternalMavenRepoLibraryProperties> {
  private String _mavenId;

  public InternalMavenRepoLibraryProperties() {
  }

  /**
   * Builds group:artifact[:classifier]:version and leaves out an empty classifier, so the id has
   * three or four parts, e.g. org.foo:bar:1.0 or org.foo:bar:sources:1.0.
   */
  public InternalMavenRepoLibraryProperties(Artifact artifact) {
    StringBuilder buffer = new StringBuilder();
    buffer.append(artifact.getGroupId())
        .append(':')
        .append(artifact.getArtifactId());
    if (!artifact.getClassifier().isEmpty()) {
      buffer.append(':').append(artifact.getClassifier());
    }
    buffer.append(':')
        .append(artifact.getVersion());
    _mavenId = buffer.toString();
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof InternalMavenRepoLibraryProperties &&
        Objects.equals(_mavenId, ((InternalMavenRepoLibraryProperties) obj).getMavenId());
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(_mavenId);
  }

  /**
   * The object is its own persisted state, and loadState copies only the id.
   */
  @Override
  public InternalMavenRepoLibraryProperties getState() {
    return this;
  }

  @Override
  public void loadState(InternalMavenRepoLibraryProperties state) {
    _mavenId = state._mavenId;
  }

  @Attribute("maven-id")
  public String getMavenId() {
    return _mavenId;
  }

  public void setMavenId(String mavenId) {
    _mavenId = mavenId;
  }

  /**
   * Splits the id on colons: four parts give group, artifact, classifier and version, otherwise
   * parts one to three give group, artifact and version; e.g. org.foo:bar:sources:1.0 gives
   * classifier sources and version 1.0, always with extension jar.
   */
  public Artifact getArtifact() {
    StringTokenizer tokenizer = new StringTokenizer(_mavenId, ":", false);
    int tokens = tokenizer.countTokens();
    String[] coords = new String[tokens];
    for (int i = 0; i < tokens; i++) {
      coords[i] = tokenizer.nextToken();
    }
    if (coords.length == 4) {
      return new DefaultArtifact(coords[0], coords[1], coords[2], "jar", coords[3]);
    }
    return new DefaultArtifact(coords[0], coords[1], null, "jar", coords[2]);
  }
}
