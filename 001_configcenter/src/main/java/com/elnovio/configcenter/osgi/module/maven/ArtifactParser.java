/*
 * Reads a pom with a StAX stream reader and builds an Aether artifact from it. parse(File) only
 * opens and closes a stream around parse(InputStream), which walks the events once and counts
 * element depth to tell the project's own groupId, artifactId, version and packaging from those
 * under <parent>. After the walk, a missing groupId or version falls back to the parent's, and
 * toExtension turns the packaging into the extension.
 */
package com.elnovio.configcenter.osgi.module.maven;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.sonatype.aether.artifact.Artifact;
import org.sonatype.aether.util.artifact.DefaultArtifact;

/**
 * Reads a pom's coordinates: groupId, artifactId and version (taken from the parent when the
 * project does not give them) and the packaging, which decides the artifact's extension ("pom"
 * stays "pom", jar-like packagings such as "bundle" become "jar").
 */
public class ArtifactParser {

  /**
   * The stream is closed in the finally block even when parsing throws.
   */
  public Artifact parse(File pomFile) throws IOException, XMLStreamException {
    InputStream in = new FileInputStream(pomFile);
    try {
      return parse(in);
    }
    finally {
      in.close();
    }
  }

  public Artifact parse(InputStream in) throws XMLStreamException {
    XMLInputFactory factory = XMLInputFactory.newInstance();
    factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
    XMLStreamReader reader = factory.createXMLStreamReader(in);
    String groupId = null;
    String artifactId = null;
    String version = null;
    String packaging = null;
    String parentGroupId = null;
    String parentVersion = null;
    try {
      // depth 1 is <project>; its direct children (depth 2) and those of <parent> matter
      int depth = 0;
      // True between the start and end of <parent>; only then are depth-3 elements read.
      boolean inParent = false;
      while (reader.hasNext()) {
        int event = reader.next();
        if (event == XMLStreamConstants.START_ELEMENT) {
          depth++;
          String name = reader.getLocalName();
          if (depth == 2 && "parent".equals(name)) {
            inParent = true;
          }
          else if (depth == 2) {
            if ("groupId".equals(name)) {
              groupId = reader.getElementText().trim();
              // getElementText reads through the matching end tag, so no END_ELEMENT event arrives
              // for this element. This decrement stands in for the one in the end-element branch
              // and keeps depth in step.
              depth--;
            }
            else if ("artifactId".equals(name)) {
              artifactId = reader.getElementText().trim();
              depth--;
            }
            else if ("version".equals(name)) {
              version = reader.getElementText().trim();
              depth--;
            }
            else if ("packaging".equals(name)) {
              packaging = reader.getElementText().trim();
              depth--;
            }
          }
          else if (depth == 3 && inParent) {
            // Only groupId and version are taken from the parent; its artifactId is ignored.
            if ("groupId".equals(name)) {
              parentGroupId = reader.getElementText().trim();
              depth--;
            }
            else if ("version".equals(name)) {
              parentVersion = reader.getElementText().trim();
              depth--;
            }
          }
        }
        else if (event == XMLStreamConstants.END_ELEMENT) {
          // At depth 2 the closing tag belongs to a direct child of <project>, so this ends the
          // parent section before depth drops.
          if (depth == 2 && "parent".equals(reader.getLocalName())) {
            inParent = false;
          }
          depth--;
        }
      }
    }
    finally {
      reader.close();
    }
    // Example: a module pom with no groupId under <parent><groupId>com.example</groupId> gets
    // com.example.
    if (groupId == null) {
      groupId = parentGroupId;
    }
    if (version == null) {
      version = parentVersion;
    }
    // A pom that still lacks any of the three after the fallback is rejected rather than giving an
    // artifact with nulls.
    if (groupId == null || artifactId == null || version == null) {
      throw new XMLStreamException("The pom does not give groupId, artifactId and version");
    }
    return new DefaultArtifact(groupId, artifactId, toExtension(packaging), version);
  }

  /**
   * No packaging, an empty one, bundle or maven-plugin give jar; any other value, such as pom or
   * war, is used unchanged.
   */
  private static String toExtension(String packaging) {
    if (packaging == null || packaging.length() == 0 || "bundle".equals(packaging) || "maven-plugin".equals(packaging)) {
      return "jar";
    }
    return packaging;
  }
}
