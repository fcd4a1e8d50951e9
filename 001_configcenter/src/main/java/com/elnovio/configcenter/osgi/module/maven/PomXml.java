/*
 * Parses a pom.xml into a JDOM document and edits it in place: the project version, dependency
 * versions, the whole dependencies section and the module list. Every change method looks children
 * up in the root's namespace, and reports a change either through setText or by comparing the text
 * before and after. addChild, closeChildren and trimTrailingWhitespace put a line break and indent
 * before each new child and before the parent's closing tag. getContent writes the document back
 * in raw format, so whitespace the edits did not touch survives.
 */
package com.elnovio.configcenter.osgi.module.maven;

import com.google.common.base.Charsets;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamException;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.Text;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.sonatype.aether.artifact.Artifact;

/**
 * A pom.xml held in memory for editing: its version, its dependencies and its modules. The
 * change methods return true when they changed something; getContent gives the edited text,
 * keeping the layout of the parts not touched.
 */
public class PomXml {
  /**
   * One indent step; depth 3 gives six spaces.
   */
  private static final String INDENT = "  ";

  private final Document _document;
  /**
   * The root's namespace, used for every lookup and every new element. With a default xmlns on
   * <project>, lookups without it would match nothing, and new elements would be written with an
   * empty xmlns.
   */
  private final Namespace _ns;

  public PomXml(VirtualFile pomFile) throws IOException {
    this(new String(pomFile.contentsToByteArray(), Charsets.UTF_8));
  }

  PomXml(String content) throws IOException {
    try {
      SAXBuilder builder = new SAXBuilder();
      builder.setValidation(false);
      _document = builder.build(new StringReader(content));
    }
    catch (JDOMException e) {
      // Parse errors surface as IOException, the same type the file-reading constructor throws.
      throw new IOException("Cannot parse pom.xml", e);
    }
    _ns = _document.getRootElement().getNamespace();
  }

  /**
   * The coordinates of the pom.
   */
  public static Artifact parseArtifactFromPom(File pomFile) throws IOException {
    try {
      return new ArtifactParser().parse(pomFile);
    }
    catch (XMLStreamException e) {
      // StAX errors, including ArtifactParser's check for missing coordinates, are rethrown as
      // IOException naming the file.
      throw new IOException("Cannot parse " + pomFile.getAbsolutePath(), e);
    }
  }

  public boolean changeVersion(String newVersion) {
    Element root = _document.getRootElement();
    Element version = root.getChild("version", _ns);
    if (version == null) {
      // placed right after the artifactId, where the coordinates are read
      Element artifactId = root.getChild("artifactId", _ns);
      if (artifactId == null) {
        version = addChild(root, "version", 1);
      }
      else {
        version = new Element("version", _ns);
        // Inserting the version at index and then the text at the same index pushes the version
        // right, so the line break and indent come first. Example: artifactId at 5 gives the text
        // at 6 and <version> at 7.
        int index = root.indexOf(artifactId) + 1;
        root.addContent(index, version);
        root.addContent(index, new Text("\n" + indent(1)));
      }
    }
    return setText(version, newVersion);
  }

  /**
   * Sets the version of the dependency on the artifact (same groupId and artifactId).
   */
  public boolean changeDependencyVersion(Artifact artifact, String newVersion) {
    boolean changed = false;
    Element dependencies = _document.getRootElement().getChild("dependencies", _ns);
    if (dependencies == null) {
      return false;
    }
    // Every dependency with a matching groupId and artifactId is updated, duplicates included;
    // only the root's own <dependencies> is searched.
    for (Object o : dependencies.getChildren("dependency", _ns)) {
      Element dependency = (Element) o;
      if (artifact.getGroupId().equals(dependency.getChildTextTrim("groupId", _ns)) &&
          artifact.getArtifactId().equals(dependency.getChildTextTrim("artifactId", _ns))) {
        Element version = dependency.getChild("version", _ns);
        if (version == null) {
          version = addChild(dependency, "version", 3);
          // addChild at depth 3 removed the whitespace before </dependency>, so it is put back at
          // depth 2.
          closeChildren(dependency, 2);
        }
        changed |= setText(version, newVersion);
      }
    }
    return changed;
  }

  /**
   * Makes the dependencies exactly the given artifacts with their scopes, sorted by groupId and
   * artifactId.
   */
  public boolean updateDependencies(Map<Artifact, String> dependencies) {
    Element root = _document.getRootElement();
    Element section = root.getChild("dependencies", _ns);
    // Raw snapshot taken before the section is cleared. The result compares it with the rebuilt
    // section, so any difference in the text, whitespace included, counts as a change.
    String before = section == null ? "" : new XMLOutputter(Format.getRawFormat()).outputString(section);
    if (dependencies.isEmpty() && section == null) {
      return false;
    }
    if (section == null) {
      section = addChild(root, "dependencies", 1);
    }
    // All existing content, comments and other elements included, is dropped, and the section is
    // rebuilt from the map alone. An empty map leaves an empty section in place rather than
    // removing it.
    section.removeContent();
    List<Artifact> artifacts = new ArrayList<Artifact>(dependencies.keySet());
    // Artifacts with equal groupId and artifactId keep the map's key order, since Collections.sort
    // is stable.
    Collections.sort(artifacts, new Comparator<Artifact>() {
      public int compare(Artifact a1, Artifact a2) {
        int result = a1.getGroupId().compareTo(a2.getGroupId());
        return result != 0 ? result : a1.getArtifactId().compareTo(a2.getArtifactId());
      }
    });
    for (Artifact artifact : artifacts) {
      Element dependency = addChild(section, "dependency", 2);
      addChild(dependency, "groupId", 3).setText(artifact.getGroupId());
      addChild(dependency, "artifactId", 3).setText(artifact.getArtifactId());
      addChild(dependency, "version", 3).setText(artifact.getVersion());
      String scope = dependencies.get(artifact);
      // A null or compile scope writes no <scope> element, compile being Maven's default scope.
      if (scope != null && !"compile".equals(scope)) {
        addChild(dependency, "scope", 3).setText(scope);
      }
      closeChildren(dependency, 2);
    }
    closeChildren(section, 1);
    return !before.equals(new XMLOutputter(Format.getRawFormat()).outputString(section));
  }

  public boolean addModule(String path) {
    Element root = _document.getRootElement();
    Element modules = root.getChild("modules", _ns);
    if (modules == null) {
      modules = addChild(root, "modules", 1);
    }
    // A module whose trimmed text equals path counts as a duplicate, and nothing is added.
    for (Object o : modules.getChildren("module", _ns)) {
      if (path.equals(((Element) o).getTextTrim())) {
        return false;
      }
    }
    trimTrailingWhitespace(modules);
    addChild(modules, "module", 2).setText(path);
    closeChildren(modules, 1);
    return true;
  }

  public boolean removeModule(String path) {
    Element modules = _document.getRootElement().getChild("modules", _ns);
    if (modules == null) {
      return false;
    }
    // Iterates over a copy of the children, so removal does not change the list being walked; only
    // the first match is removed.
    for (Object o : new ArrayList<Object>(modules.getChildren("module", _ns))) {
      Element module = (Element) o;
      if (path.equals(module.getTextTrim())) {
        int index = modules.indexOf(module);
        modules.removeContent(module);
        // drops the line break and indent that stood before the module
        if (index > 0 && modules.getContent(index - 1) instanceof Text &&
            ((Text) modules.getContent(index - 1)).getTextTrim().length() == 0) {
          modules.removeContent(index - 1);
        }
        return true;
      }
    }
    return false;
  }

  public String getContent() {
    StringWriter writer = new StringWriter();
    try {
      XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setEncoding("UTF-8"));
      outputter.output(_document, writer);
    }
    catch (IOException e) {
      throw new RuntimeException(e);
    }
    String content = writer.toString();
    // Raw format leaves the parsed whitespace as it was; the result always ends with a newline.
    return content.endsWith("\n") ? content : content + "\n";
  }

  private static boolean setText(Element element, String text) {
    // The comparison uses the trimmed text, so ' 1.0 ' and '1.0' count as equal and the element is
    // left as it was.
    if (text.equals(element.getTextTrim())) {
      return false;
    }
    element.setText(text);
    return true;
  }

  /**
   * Appends a child element on its own line, indented for its depth.
   */
  private Element addChild(Element parent, String name, int depth) {
    trimTrailingWhitespace(parent);
    parent.addContent(new Text("\n" + indent(depth)));
    Element child = new Element(name, _ns);
    parent.addContent(child);
    // A direct child of the root also puts </project> back on its own line. For deeper elements
    // the caller must call closeChildren itself.
    if (depth == 1) {
      closeChildren(parent, 0);
    }
    return child;
  }

  private static void closeChildren(Element parent, int depth) {
    trimTrailingWhitespace(parent);
    parent.addContent(new Text("\n" + indent(depth)));
  }

  private static void trimTrailingWhitespace(Element parent) {
    int size = parent.getContentSize();
    // Only the last node is checked, and it is removed only when it is a text node holding
    // whitespace alone.
    if (size > 0 && parent.getContent(size - 1) instanceof Text &&
        ((Text) parent.getContent(size - 1)).getTextTrim().length() == 0) {
      parent.removeContent(size - 1);
    }
  }

  private static String indent(int depth) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < depth; i++) {
      sb.append(INDENT);
    }
    return sb.toString();
  }
}
