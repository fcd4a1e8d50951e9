/*
 * Builds a two-tab Swing form for adding Maven artifacts to the project's InternalMavenRepo, and
 * runs the install when install() is called. The first tab takes one pom path plus optional jar,
 * sources and javadoc paths. The second tab takes a directory, searches it recursively for .pom
 * files, and finds each pom's jar, sources and javadoc by file name. Every install goes through
 * InternalMavenRepo.installArtifact, and the InstallResult it returns decides which dialog is
 * shown. _lastDir is shared by the four file choosers, so each one opens in the folder where the
 * last one was left.
 */
package com.elnovio.configcenter.osgi.module.maven;

import com.google.common.base.Joiner;
import com.elnovio.configcenter.osgi.module.Util;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import gw.util.Pair;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.xml.stream.XMLStreamException;

import org.apache.commons.io.FileUtils;
import org.jetbrains.annotations.Nullable;
import org.sonatype.aether.artifact.Artifact;

import static com.elnovio.configcenter.osgi.module.OsgiModuleMessages.message;

public class ManageInternalMavenRepoPanel
{
  /**
   * Title used for every message dialog this panel shows.
   */
  public final String _libraryInstallationTitle;
  private JTextField _jarFilePath;
  private JButton _selectJarButton;
  private JTextField _pomFilePath;
  private JButton _selectPomButton;
  private JPanel _panel;
  private JTextField _sourcesJarPath;
  private JButton _selectSourcesButton;
  private JTextField _javadocJarPath;
  private JButton _selectJavadocButton;
  private JTabbedPane _tabbedPane;
  private JTextField _directoryPath;
  private JButton _selectDirectoryButton;
  private JCheckBox _forceUpdateArtifact;
  private JCheckBox _forceUpdateArtifacts;

  /**
   * Folder shown last by any of the four file choosers; it is null until one of them has been
   * opened, and the directory chooser neither reads nor sets it.
   */
  private File _lastDir;
  private final Project _project;

  public ManageInternalMavenRepoPanel(final Project project)
  {
    // Must run first: it creates every component field, and the configure calls below would throw
    // a NullPointerException on null text fields and buttons.
    $$$setupUI$$$();

    _libraryInstallationTitle = message("maven_repo.install.dialog.title");

    _project = project;

    // Each call builds its own chooser filtered by suffix. Matching uses endsWith, so the ".jar"
    // chooser also lists "-sources.jar" and "-javadoc.jar" files.
    configureFileSelectionComponents(_jarFilePath, _selectJarButton, ".jar", message("maven_repo.install.jar_files"));
    configureFileSelectionComponents(_pomFilePath, _selectPomButton, ".pom", message("maven_repo.install.pom_files"));
    configureFileSelectionComponents(_sourcesJarPath, _selectSourcesButton, "-sources.jar", message("maven_repo.install.source_files"));
    configureFileSelectionComponents(_javadocJarPath, _selectJavadocButton, "-javadoc.jar", message("maven_repo.install.javadoc_files"));
    configureDirectorySelectionComponents(_directoryPath, _selectDirectoryButton);
  }

  /**
   * Wires the directory-tab button to a chooser that accepts folders only. The text field is
   * filled only when the user approves a selection, and the chooser keeps its own current folder
   * rather than using _lastDir.
   */
  private void configureDirectorySelectionComponents(final JTextField directoryPath, JButton selectDirectoryButton)
  {
    final JFileChooser _fileChooser;
    _fileChooser = new JFileChooser();
    _fileChooser.setMultiSelectionEnabled(false);
    _fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    selectDirectoryButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        int returnVal = _fileChooser.showOpenDialog(_panel);
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
          directoryPath.setText(_fileChooser.getSelectedFile().getAbsolutePath());
        }
      }
    });
  }

  /**
   * Wires a browse button to a single-file chooser limited to names ending in suffix. The chosen
   * absolute path goes into filePathTextBox only on approval.
   */
  private void configureFileSelectionComponents(final JTextField filePathTextBox,
                                                final JButton selectFileButton,
                                                final String suffix,
                                                final String description)
  {
    final JFileChooser _fileChooser;
    _fileChooser = new JFileChooser();
    _fileChooser.setMultiSelectionEnabled(false);
    _fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    // Turning off the accept-all filter leaves the suffix filter as the only choice, so other
    // files are hidden by default.
    _fileChooser.setAcceptAllFileFilterUsed(false);
    _fileChooser.addChoosableFileFilter(createFileFilter(suffix, description));
    selectFileButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // Opens at the folder any file chooser last showed, so picking the pom and then its jar
        // starts in the same place.
        if (_lastDir != null)
        {
          _fileChooser.setCurrentDirectory(_lastDir);
        }

        int returnVal = _fileChooser.showOpenDialog(_panel);
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
          filePathTextBox.setText(_fileChooser.getSelectedFile().getAbsolutePath());
        }

        // Recorded even when the dialog is cancelled, so just browsing to a folder still moves the
        // start point for the next file chooser.
        _lastDir = _fileChooser.getCurrentDirectory();
      }
    });
  }

  /**
   * Directories are always accepted so the user can navigate through them. Files must end with
   * suffix, and the match is case-sensitive: with ".jar", "lib.jar" is shown but "LIB.JAR" is not.
   */
  private FileFilter createFileFilter(final String suffix, final String desc)
  {
    return new FileFilter()
    {
      @Override
      public boolean accept(File f)
      {
        return f.isDirectory() || (f.isFile() && f.getName().endsWith(suffix));
      }

      @Override
      public String getDescription()
      {
        return desc;
      }
    };
  }

  /**
   * Returns the root panel built by $$$setupUI$$$; the dialog embeds it as its center component.
   */
  public JPanel getPanel()
  {
    return _panel;
  }

  /**
   * Chooses the mode from the selected tab: index 0 is the single-library tab, and any other index
   * runs the directory install. The index follows the order of the addTab calls in $$$setupUI$$$.
   */
  public void install()
  {
    if (_tabbedPane.getSelectedIndex() == 0)
    {
      installSingleLibrary();
    }
    else
    {
      installAllLibrariesFromDir();
    }
  }

  /**
   * Checks the directory, tries every pom under it, and collects results and IOExceptions
   * separately, so one bad pom does not stop the rest. It reloads the library list once at the end
   * and shows a single combined report.
   */
  private void installAllLibrariesFromDir()
  {
    // A null result here means no usable path was entered; an error dialog is shown and nothing is
    // installed.
    final String dirPath = Util.nullify(_directoryPath.getText());
    if (dirPath == null)
    {
      Messages.showMessageDialog(_project, message("error.directory_must_be_specified"), _libraryInstallationTitle,
                                 Messages.getErrorIcon());
      return;
    }

    final File dir;
    try
    {
      // dir() throws FileNotFoundException with a localized message for a missing path or a
      // non-directory, and that message is shown as it is.
      dir = dir(dirPath);
    }
    catch (FileNotFoundException e)
    {
      Messages.showMessageDialog(_project, e.getMessage(), _libraryInstallationTitle, Messages.getErrorIcon());
      return;
    }

    List<Exception> errors = new ArrayList<Exception>();
    List<Pair<Artifact, InternalMavenRepo.InstallResult>> installationResults = new ArrayList<Pair<Artifact, InternalMavenRepo.InstallResult>>();
    @SuppressWarnings("unchecked")
    final Collection<File> allPoms = (Collection<File>)FileUtils.listFiles(dir, new String[]{"pom"}, true);
    for (File pomFile : allPoms)
    {
      try
      {
        Pair<Artifact, InternalMavenRepo.InstallResult> result = tryInstallingLibrary(pomFile,
                                                                                      _forceUpdateArtifacts.isSelected());
        // A null result means the pom was skipped because its packaging needs a jar and none sits
        // next to it. Such poms do not appear in the report at all.
        if (result != null)
          installationResults.add(result);
      }
      catch (IOException e)
      {
        errors.add(e);
      }
    }

    // The reload runs once for the whole batch, and runs whenever any result came back, even when
    // every result was a denial.
    if (!installationResults.isEmpty())
    {
      InternalMavenRepo.getInstance(_project).reloadLibraryList();
    }

    showReport(installationResults, errors);
  }

  /**
   * Finds a pom's companion files by name. For "/libs/foo-1.0.pom" the base name is "foo-1.0", and
   * it looks in "/libs" for "foo-1.0.jar", "foo-1.0-sources.jar" and "foo-1.0-javadoc.jar"; each
   * one missing is passed as null. It returns null to skip, and parse or install IOExceptions
   * propagate to the caller's error list.
   */
  private Pair<Artifact, InternalMavenRepo.InstallResult> tryInstallingLibrary(File pomFile, boolean forceUpdate)
      throws IOException
  {
    String parentDir = pomFile.getParent();
    String pomFileName = pomFile.getName();
    // Removing four characters is valid because listFiles only returns names that end in ".pom".
    String baseName = pomFileName.substring(0, pomFileName.length() - ".pom".length());


    File jarFile = new File(parentDir, baseName + "." + "jar");
    // The pom is parsed before the jar is checked because its extension decides whether a missing
    // jar means skipping the pom or installing it without a jar.
    Artifact artifact = parseArtifact(pomFile);
    // a jar-packaged artifact without its jar file is skipped
    if (!jarFile.isFile() && "jar".equals(artifact.getExtension()))
      return null;

    // no jar file next to the pom: install the artifact without one
    if (!jarFile.isFile())
      jarFile = null;

    File sourcesFile = new File(parentDir, baseName + "-" + "sources" + "." + "jar");
    if (!sourcesFile.isFile())
      sourcesFile = null;

    File javadocsFile = new File(parentDir, baseName + "-" + "javadoc" + "." + "jar");
    if (!javadocsFile.isFile())
      javadocsFile = null;

    return InternalMavenRepo.getInstance(_project).installArtifact(pomFile,
                                                                   jarFile,
                                                                   sourcesFile,
                                                                   javadocsFile,
                                                                   forceUpdate);
  }

  /**
   * Converts XMLStreamException into an IOException carrying the pom's absolute path, so callers
   * handle a single exception type. In directory mode that message ends up in the report's error
   * list.
   */
  private Artifact parseArtifact(File pomFile) throws IOException
  {
    try
    {
      Artifact artifact = new ArtifactParser().parse(pomFile);
      return artifact;
    }
    catch (XMLStreamException e)
    {
      throw new IOException("Cannot parse " + pomFile.getAbsolutePath(), e);
    }
  }

  /**
   * Sorts the results into four groups by InstallResult and shows one dialog listing each
   * non-empty group, then the error messages. If no result came back at all, only the "no
   * libraries" warning is shown, and any collected errors are not displayed.
   */
  private void showReport(List<Pair<Artifact, InternalMavenRepo.InstallResult>> installationResults,
                          List<Exception> exceptions)
  {

    if (installationResults.isEmpty())
    {
      Messages.showMessageDialog(_project,
                                 message("error.directory_does_not_contain_libraries"),
                                 _libraryInstallationTitle,
                                 Messages.getWarningIcon());
      return;
    }

    List<Artifact> installed = new ArrayList<Artifact>();
    List<Artifact> updated = new ArrayList<Artifact>();
    List<Artifact> installDenied = new ArrayList<Artifact>();
    List<Artifact> updateDenied = new ArrayList<Artifact>();

    for (Pair<Artifact, InternalMavenRepo.InstallResult> result : installationResults)
    {
      // Each Pair holds the parsed artifact first and its install outcome second.
      InternalMavenRepo.InstallResult installResult = result.getSecond();
      switch (installResult)
      {
        case INSTALLED:
          installed.add(result.getFirst());
          break;
        case UPDATED:
          updated.add(result.getFirst());
          break;
        case UPDATE_DENIED:
          updateDenied.add(result.getFirst());
          break;
        case INSTALL_DENIED:
          installDenied.add(result.getFirst());
          break;
        default:
          // Reached only if InstallResult has a constant other than the four handled above.
          throw new IllegalArgumentException("Unknown result type " + installResult);
      }
    }

    // Layout: the result heading, then each non-empty group after a blank line under its own
    // heading, with one artifact per line using the artifact's toString.
    StringBuilder builder = new StringBuilder(message("maven_repo.install.result"));
    if (!installed.isEmpty())
    {
      builder.append("\n\n" + message("maven_repo.install.libs_installed") + "\n");
      builder.append(Joiner.on('\n').join(installed));
    }
    if (!updated.isEmpty())
    {
      builder.append("\n\n" + message("maven_repo.install.libs_updated") + "\n");
      builder.append(Joiner.on('\n').join(updated));
    }
    if (!installDenied.isEmpty())
    {
      builder.append("\n\n" + message("maven_repo.install.libs_install_denied") + "\n");
      builder.append(Joiner.on('\n').join(installDenied));
    }
    if (!updateDenied.isEmpty())
    {
      builder.append("\n\n" + message("maven_repo.install.libs_not_updated") + "\n");
      builder.append(Joiner.on('\n').join(updateDenied));
    }

    // Errors are listed by localized message only; stack traces are not shown or logged here.
    if (!exceptions.isEmpty())
    {
      builder.append("\n\n" + message("maven_repo.install.libs_errors"));
      for (Exception e : exceptions)
      {
        builder.append("\n").append(e.getLocalizedMessage());
      }
    }

    // Icon precedence: error if any exception was collected, otherwise warning if anything was
    // denied, otherwise information. For example, 3 installed plus 1 update denied with no errors
    // gives the warning icon.
    Icon icon = Messages.getInformationIcon();
    if (!exceptions.isEmpty())
    {
      icon = Messages.getErrorIcon();
    }
    else
    {
      if (!installDenied.isEmpty() || !updateDenied.isEmpty())
      {
        icon = Messages.getWarningIcon();
      }
    }
    Messages.showMessageDialog(_project, builder.toString(), _libraryInstallationTitle, icon);
  }

  /**
   * Installs one artifact from the first tab's fields. The pom is required, and the jar is
   * required only when the pom's packaging is jar. It then shows a dialog chosen by the
   * InstallResult, and reloads the library list only when a new artifact was INSTALLED.
   */
  private void installSingleLibrary()
  {
    final String pomPath = Util.nullify(_pomFilePath.getText());
    if (pomPath == null)
    {
      Messages.showMessageDialog(_project, message("error.pom_must_be_specified"), _libraryInstallationTitle,
                                 Messages.getErrorIcon());
      return;
    }

    //To infer packaging type we need to read pom first, so leave it for the last case. First case is 'dead simple'.
    String jarPath = Util.nullify(_jarFilePath.getText());
    // Only when no jar is given is the pom parsed here, to decide whether installing the pom alone
    // is allowed. With a jar given, the pom is not parsed at this point.
    if (jarPath == null)
    {
      Artifact artifact;
      try
      {
        // file() throws FileNotFoundException, an IOException, for a missing path or a non-file.
        // The catch below therefore reports those cases with the same "cannot be parsed" message
        // as a malformed pom.
        File pomFile = file(pomPath);
        artifact = parseArtifact(pomFile);
      }
      catch (IOException e)
      {
        Messages.showMessageDialog(_project,
                                   message("error.pom_cannot_be_parsed", pomPath),
                                   _libraryInstallationTitle,
                                   Messages.getErrorIcon());
        return;
      }
      if ("jar".equals(artifact.getExtension()))
      {
        Messages.showMessageDialog(_project,
                                   message("error.jar_must_be_specified"),
                                   _libraryInstallationTitle,
                                   Messages.getErrorIcon());
        return;
      }

    }

    // All four paths are checked by file() while the argument list is evaluated, before
    // installArtifact runs. Empty sources or javadoc fields become null, and any missing file
    // lands in the IOException handler.
    try
    {
      InternalMavenRepo mavenRepo = InternalMavenRepo.getInstance(_project);
      Pair<Artifact, InternalMavenRepo.InstallResult> result = mavenRepo.installArtifact(file(pomPath),
                                                                                         file(jarPath),
                                                                                         file(Util.nullify(_sourcesJarPath.getText())),
                                                                                         file(Util.nullify(_javadocJarPath.getText())),
                                                                                         _forceUpdateArtifact.isSelected());
      Artifact artifact = result.getFirst();
      InternalMavenRepo.InstallResult installResult = result.getSecond();
      switch (installResult)
      {
        case INSTALLED:
          // Only a fresh install reloads the library list; UPDATED and the denied outcomes show
          // their message without reloading.
          mavenRepo.reloadLibraryList();
          Messages.showMessageDialog(_project,
                                     message("maven_repo.install.installed", artifact),
                                     _libraryInstallationTitle,
                                     Messages.getInformationIcon());
          break;
        case UPDATED:
          Messages.showMessageDialog(_project,
                                     message("maven_repo.install.updated", artifact),
                                     _libraryInstallationTitle,
                                     Messages.getInformationIcon());
          break;
        case UPDATE_DENIED:
          Messages.showMessageDialog(_project,
                                     message("maven_repo.install.not_updated", artifact),
                                     _libraryInstallationTitle,
                                     Messages.getWarningIcon());
          break;
        case INSTALL_DENIED:
          Messages.showMessageDialog(_project,
                                     message("maven_repo.install.install_denied", artifact),
                                     _libraryInstallationTitle,
                                     Messages.getWarningIcon());
          break;
        default:
          throw new IllegalArgumentException("Unknown result type " + installResult);
      }
    }
    catch (IOException e)
    {
      // The user sees the localized message, and the full exception is also sent to the
      // repository's log.
      Messages.showMessageDialog(_project,
                                 message("maven_repo.install.error", e.getLocalizedMessage()),
                                 _libraryInstallationTitle,
                                 Messages.getErrorIcon());

      InternalMavenRepo.LOG.error("Error during library installation.", e);
    }
  }

  /**
   * Maps a null path to null. Otherwise it returns the File, or throws FileNotFoundException with
   * a localized message when the path does not exist or is not a directory.
   */
  @Nullable
  private File dir(@Nullable String path) throws FileNotFoundException
  {
    if (path == null)
      return null;

    File target = new File(path);
    if (!target.exists())
      throw new FileNotFoundException(message("error.directory_not_found", path));

    if (!target.isDirectory())
      throw new FileNotFoundException(message("error.not_a_directory", path));

    return target;
  }

  /**
   * Same contract as dir() but for regular files. A null path yields null, which lets optional
   * fields pass straight through as null arguments.
   */
  @Nullable
  private File file(@Nullable String path) throws FileNotFoundException
  {
    if (path == null)
      return null;

    File target = new File(path);
    if (!target.exists())
      throw new FileNotFoundException(message("error.file_not_found", path));

    if (!target.isFile())
      throw new FileNotFoundException(message("error.not_a_file", path));

    return target;
  }

  /**
   * Builds the form's components and layout.
   *
   * @noinspection ALL
   */
  private void $$$setupUI$$$()
  {
    // The root panel is a one-cell grid holding the tabbed pane. Tabs are added in order, so
    // "Install a Library" gets index 0, which install() treats as single-library mode.
    final JPanel _panel1 = new JPanel();
    this._panel = _panel1;
    _panel1.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    _panel1.setPreferredSize(new Dimension(-1, -1));
    _panel1.setOpaque(false);
    _panel1.setMinimumSize(new Dimension(350, 250));
    final JTabbedPane _tabbedPane1 = new JTabbedPane();
    this._tabbedPane = _tabbedPane1;
    _panel1.add(_tabbedPane1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                                 GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                 null, null, null));
    final JPanel _panel2 = new JPanel();
    // Ten rows by two columns: the pom label and field take rows 0–1, the jar rows 2–3, sources
    // rows 4–5, javadoc rows 6–7, the force-update checkbox row 8, and a spacer row 9. Column 1
    // holds the "..." buttons.
    _panel2.setLayout(new GridLayoutManager(10, 2, new Insets(2, 2, 2, 2), -1, -1, false, false));
    _panel2.setPreferredSize(new Dimension(-1, -1));
    _panel2.setMinimumSize(new Dimension(-1, -1));
    _tabbedPane1.addTab("Install a Library", null, _panel2, null);
    final JLabel _label1 = new JLabel();
    // Label texts come from the messages/OsgiModule bundle, and an '&' in them marks the mnemonic
    // character handled by $$$loadLabelText$$$.
    $$$loadLabelText$$$(_label1, ResourceBundle.getBundle("messages/OsgiModule").getString("maven_repo.install.jar_file"));
    _panel2.add(_label1, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                             GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final Spacer _spacer1 = new Spacer();
    // The growing spacer in the last row takes the spare height, keeping the fields packed at the
    // top.
    _panel2.add(_spacer1, new GridConstraints(9, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
                                              1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    final JTextField _textField1 = new JTextField();
    this._jarFilePath = _textField1;
    _panel2.add(_textField1, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                                                 GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null,
                                                 new Dimension(150, -1), null));
    final JButton _button1 = new JButton();
    this._selectJarButton = _button1;
    _button1.setText("...");
    _panel2.add(_button1, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                                              GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel _label2 = new JLabel();
    $$$loadLabelText$$$(_label2, ResourceBundle.getBundle("messages/OsgiModule").getString("maven_repo.install.jar_with_sources"));
    _panel2.add(_label2, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                             GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JTextField _textField2 = new JTextField();
    this._sourcesJarPath = _textField2;
    _textField2.setText("");
    _panel2.add(_textField2, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                                                 GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null,
                                                 new Dimension(150, -1), null));
    final JButton _button2 = new JButton();
    this._selectSourcesButton = _button2;
    _button2.setText("...");
    _panel2.add(_button2, new GridConstraints(5, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                                              GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel _label3 = new JLabel();
    $$$loadLabelText$$$(_label3, ResourceBundle.getBundle("messages/OsgiModule").getString("maven_repo.install.jar_with_javadocs"));
    _panel2.add(_label3, new GridConstraints(6, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                             GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JTextField _textField3 = new JTextField();
    this._javadocJarPath = _textField3;
    _panel2.add(_textField3, new GridConstraints(7, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                                                 GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null,
                                                 new Dimension(150, -1), null));
    final JButton _button3 = new JButton();
    this._selectJavadocButton = _button3;
    _button3.setText("...");
    _panel2.add(_button3, new GridConstraints(7, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                                              GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JCheckBox _checkBox1 = new JCheckBox();
    this._forceUpdateArtifact = _checkBox1;
    $$$loadButtonText$$$(_checkBox1, ResourceBundle.getBundle("messages/OsgiModule").getString("maven_repo.install.force_update_artifact"));
    _panel2.add(_checkBox1, new GridConstraints(8, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JTextField _textField4 = new JTextField();
    this._pomFilePath = _textField4;
    _panel2.add(_textField4, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                                                 GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null,
                                                 new Dimension(150, -1), null));
    final JLabel _label4 = new JLabel();
    $$$loadLabelText$$$(_label4, ResourceBundle.getBundle("messages/OsgiModule").getString("maven_repo.install.pom_file"));
    _panel2.add(_label4, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                             GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JButton _button4 = new JButton();
    this._selectPomButton = _button4;
    _button4.setText("...");
    _panel2.add(_button4, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                                              GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JPanel _panel3 = new JPanel();
    // Four rows by two columns: a label spanning both columns, the directory field with its
    // button, the force-update checkbox, and a growing spacer.
    _panel3.setLayout(new GridLayoutManager(4, 2, new Insets(2, 2, 2, 2), -1, -1, false, false));
    _panel3.setPreferredSize(new Dimension(-1, -1));
    _panel3.setMinimumSize(new Dimension(-1, -1));
    // Added second, so this tab has index 1 and install() runs the directory install for it.
    _tabbedPane1.addTab("Install Libraries from Directory", null, _panel3, null);
    final JLabel _label5 = new JLabel();
    $$$loadLabelText$$$(_label5, ResourceBundle.getBundle("messages/OsgiModule").getString("maven_repo.install.dir_with_jars_and_poms"));
    _panel3.add(_label5, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                             GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JTextField _textField5 = new JTextField();
    this._directoryPath = _textField5;
    _panel3.add(_textField5, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                                                 GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null,
                                                 new Dimension(150, -1), null));
    final Spacer _spacer2 = new Spacer();
    _panel3.add(_spacer2, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1,
                                              GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    final JButton _button5 = new JButton();
    this._selectDirectoryButton = _button5;
    _button5.setText("...");
    _panel3.add(_button5, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                                              GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JCheckBox _checkBox2 = new JCheckBox();
    this._forceUpdateArtifacts = _checkBox2;
    $$$loadButtonText$$$(_checkBox2, ResourceBundle.getBundle("messages/OsgiModule").getString("maven_repo.install.force_update_artifacts"));
    _panel3.add(_checkBox2, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
  }

  /**
   * @noinspection ALL
   */
  public JComponent $$$getRootComponent$$$()
  {
    // Returns the same panel as getPanel().
    return _panel;
  }

  /**
   * Strips '&' markers from text and sets the label's mnemonic. The first '&' followed by another
   * character makes that character the mnemonic, at its index in the stripped text; "&&" yields a
   * literal '&', and a trailing '&' is dropped. For example, "&Pom file" becomes "Pom file" with
   * 'P' at index 0, and "A&&B" becomes "A&B" with no mnemonic.
   */
  private void $$$loadLabelText$$$(final JLabel label, final String text)
  {
    StringBuffer _buffer = new StringBuffer();
    boolean _mnemonicFound = false;
    char _mnemonic = 0;
    int _mnemonicIndex = -1;
    for (int _i = 0; _i < text.length(); _i++)
    {
      if (text.charAt(_i) == '&')
      {
        // Skips the '&' itself; the character after it is appended below whether or not it becomes
        // the mnemonic.
        _i++;
        if (_i == text.length())
        {
          break;
        }
        // Only the first marker counts, and an escaped "&&" never becomes a mnemonic.
        if (!_mnemonicFound && text.charAt(_i) != '&')
        {
          _mnemonicFound = true;
          _mnemonic = text.charAt(_i);
          _mnemonicIndex = _buffer.length();
        }
      }
      _buffer.append(text.charAt(_i));
    }
    label.setText(_buffer.toString());
    if (_mnemonicFound)
    {
      label.setDisplayedMnemonic(_mnemonic);
      label.setDisplayedMnemonicIndex(_mnemonicIndex);
    }
  }

  /**
   * Same '&' parsing as $$$loadLabelText$$$, but applied to a button, whose mnemonic is set with
   * setMnemonic.
   */
  private void $$$loadButtonText$$$(final AbstractButton button, final String text)
  {
    StringBuffer _buffer = new StringBuffer();
    boolean _mnemonicFound = false;
    char _mnemonic = 0;
    int _mnemonicIndex = -1;
    for (int _i = 0; _i < text.length(); _i++)
    {
      if (text.charAt(_i) == '&')
      {
        _i++;
        if (_i == text.length())
        {
          break;
        }
        if (!_mnemonicFound && text.charAt(_i) != '&')
        {
          _mnemonicFound = true;
          _mnemonic = text.charAt(_i);
          _mnemonicIndex = _buffer.length();
        }
      }
      _buffer.append(text.charAt(_i));
    }
    button.setText(_buffer.toString());
    if (_mnemonicFound)
    {
      button.setMnemonic(_mnemonic);
      button.setDisplayedMnemonicIndex(_mnemonicIndex);
    }
  }
}
