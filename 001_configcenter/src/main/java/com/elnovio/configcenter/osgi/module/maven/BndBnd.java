package com.elnovio.configcenter.osgi.module.maven;

import com.google.common.base.Charsets;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A module's bnd.bnd held in memory. The bundle version is kept in OSGi form: a Maven version
 * such as 1.2-SNAPSHOT becomes 1.2.0.SNAPSHOT. Other lines are kept as they are.
 */
public class BndBnd {
  private static final String BUNDLE_VERSION = "Bundle-Version";
  private static final Pattern HEADER = Pattern.compile("^(\\s*" + BUNDLE_VERSION + "\\s*[:=]\\s*)(.*?)\\s*$");
  private static final Pattern MAVEN_VERSION = Pattern.compile("^(\\d+)(?:\\.(\\d+))?(?:\\.(\\d+))?(?:[.-](.+))?$");

  private final List<String> _lines = new ArrayList<String>();

  public BndBnd(VirtualFile bndFile) throws IOException {
    this(new String(bndFile.contentsToByteArray(), Charsets.UTF_8));
  }

  public BndBnd(String content) {
    for (String line : content.split("\r?\n", -1)) {
      _lines.add(line);
    }
    if (!_lines.isEmpty() && _lines.get(_lines.size() - 1).length() == 0) {
      _lines.remove(_lines.size() - 1);
    }
    String version = getVersion();
    if (version != null) {
      setVersion(toOsgiVersion(version));
    }
  }

  /**
   * Sets the bundle version from a Maven version; adds the header when there is none.
   */
  public boolean changeVersion(String newVersion) {
    String osgiVersion = toOsgiVersion(newVersion);
    String current = getVersion();
    if (osgiVersion.equals(current)) {
      return false;
    }
    if (current == null) {
      _lines.add(BUNDLE_VERSION + ": " + osgiVersion);
    }
    else {
      setVersion(osgiVersion);
    }
    return true;
  }

  public String getContent() {
    StringBuilder sb = new StringBuilder();
    for (String line : _lines) {
      sb.append(line).append('\n');
    }
    return sb.toString();
  }

  private String getVersion() {
    for (String line : _lines) {
      Matcher m = HEADER.matcher(line);
      if (m.matches()) {
        return m.group(2);
      }
    }
    return null;
  }

  private void setVersion(String version) {
    for (int i = 0; i < _lines.size(); i++) {
      Matcher m = HEADER.matcher(_lines.get(i));
      if (m.matches()) {
        _lines.set(i, m.group(1) + version);
        return;
      }
    }
  }

  /**
   * major.minor.micro[.qualifier], missing parts as 0; a value that is not a version (such as a
   * bnd macro) is kept.
   */
  static String toOsgiVersion(String version) {
    Matcher m = MAVEN_VERSION.matcher(version.trim());
    if (!m.matches()) {
      return version.trim();
    }
    String result = m.group(1) + "." + (m.group(2) != null ? m.group(2) : "0") + "." + (m.group(3) != null ? m.group(3) : "0");
    if (m.group(4) != null) {
      result += "." + m.group(4).replaceAll("[^A-Za-z0-9_-]", "_");
    }
    return result;
  }
}
