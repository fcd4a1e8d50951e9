/*
 * Tests for the model view on .gx files in the sample project's gsrc/sample folder, and for its
 * new-model action and compiler parser. open writes a model file when given text, opens it and
 * returns the view. dropName opens a file, hands the view a transfer of the Name node and reports
 * whether Name is then mapped. read returns a file's text from disk. The view's private fields are
 * read by reflection through field, and any message dialog during the class's tests fails the
 * test.
 */
package com.elnovio.configcenter.gx;

import com.elnovio.commons.system.gx.GXPropertyInclusionType;
import com.elnovio.configcenter.TestProject;
import com.elnovio.configcenter.Ui;
import com.elnovio.configcenter.dialog.TypeSelectionPane;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.compiler.CompileContext;
import gw.compiler.ij.processors.DependencySink;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.junit.BeforeClass;
import org.junit.Test;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.*;

public class GXModellerViewTest extends TestProject {
  @BeforeClass
  public static void start() throws Exception {
    // Set once for the class, so every Messages dialog in any test throws AssertionError carrying
    // its message instead of showing.
    Messages.setTestDialog(message -> { throw new AssertionError(message); });
  }

  static Object field(Object o, String name) throws Exception {
    // Only fields declared on GXModellerView itself are found, private ones included; an unknown
    // name throws NoSuchFieldException.
    Field f = GXModellerView.class.getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }

  /** The model file of gsrc/sample with the name, written with the text unless null, opened in its view. */
  static GXModellerView open(String name, String text) throws Exception {
    File gx = new File(dir, "modules/configuration/gsrc/sample/" + name + ".gx");
    // With text null the file on disk is used as it is; for example, open("ContactModel", null)
    // opens the sample model.
    if (text != null) {
      Files.write(gx.toPath(), text.getBytes("UTF-8"));
    }
    // The refresh makes the virtual file system see a file just written.
    VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(gx);
    // TestProject.open must yield a GXModelFileEditor, and its component is taken as the view.
    return (GXModellerView) TestProject.open(project, file, GXModelFileEditor.class).getComponent();
  }

  /** In the model file's view (written as in open), drops Name on the tree, or from the tree on the model with the type; whether it is mapped then. */
  static boolean dropName(String name, String text, boolean onTree, GXPropertyInclusionType type) throws Exception {
    GXModellerView view = open(name, text);
    GXModellerVisualModel model = (GXModellerVisualModel) field(view, "_gxVisualModel");
    GXModellerTreeNode property = model.getRootNode().findByDotPath("Name");
    // The transferable's flag is the opposite of onTree, so a drop on the tree carries a node from
    // the model and a drop on the model one from the tree. invokeAndWait runs the drop on the
    // Swing event thread and waits, and handleTransfer must accept it.
    SwingUtilities.invokeAndWait(() -> assertTrue(view.handleTransfer(new GXTransferable(!onTree, Collections.singletonList(property)), onTree, type)));
    return model.getMappedProperties().contains(property);
  }

  static String read(String name) throws Exception {
    return new String(Files.readAllBytes(new File(dir, "modules/configuration/gsrc/sample/" + name + ".gx").toPath()), "UTF-8");
  }

  @Test
  public void opensTheMappedProperties() throws Exception {
    GXModellerView view = open("ContactModel", null);
    GXModellerVisualModel model = (GXModellerVisualModel) field(view, "_gxVisualModel");
    assertEquals("entity.Contact", model.getRootType().getName());
    GXModellerTreeNode name = model.getRootNode().findByDotPath("Name");
    assertTrue(model.getMappedProperties().contains(name));
    assertEquals(GXPropertyInclusionType.exposed, name.getPropertyInclusionType());
    JEditorPane xsd = (JEditorPane) field(view, "_xsdPreviewEditor");
    // The XSD preview's text must mention the mapped property Name.
    assertTrue(xsd.getDocument().getText(0, xsd.getDocument().getLength()).contains("Name"));
  }

  /** A model on a web service port, a type with no properties, opens on it. */
  @Test
  public void opensAModelOnAWebServiceType() throws Exception {
    String type = "webservices.addressservice.AddressService.AddressServicePort";
    GXModellerView view = open("PortModel", "<?xml version=\"1.0\"?>\n<GxModel type=\"" + type + "\"/>\n");
    assertEquals(type, ((GXModellerVisualModel) field(view, "_gxVisualModel")).getRootType().getName());
  }

  /** Dropped back on the tree: no longer mapped, and the file loses its include. */
  @Test
  public void droppedOnTheTreeAPropertyIsUnmapped() throws Exception {
    // The sample's text is copied into Unmapped.gx, so the drop changes only the copy; a drop on
    // the tree passes no inclusion type.
    assertFalse(dropName("Unmapped", read("ContactModel"), true, null));
    assertFalse(read("Unmapped").contains("Name"));
  }

  @Test
  public void droppedOnTheModelAPropertyIsMapped() throws Exception {
    // Starts from a model with no includes, dropping Name on the model as a reference.
    assertTrue(dropName("Mapped", "<?xml version=\"1.0\"?>\n<GxModel type=\"entity.Contact\"/>\n", false, GXPropertyInclusionType.reference));
    String text = read("Mapped");
    // (?s) lets .* span lines; the pattern needs path before propertyInclusionType inside the same
    // Include element.
    assertTrue(text, text.matches("(?s).*<Include[^>]*path=\"Name\"[^>]*propertyInclusionType=\"reference\".*"));
  }

  @Test
  public void newModelActionWritesModelForChosenEntity() throws Exception {
    NewGXModelAction action = (NewGXModelAction) ActionManager.getInstance().getAction("Studio.NewGXModel");
    File folder = new File(dir, "modules/configuration/gsrc/sample");
    VirtualFile vfolder = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(folder);
    AnActionEvent event = AnActionEvent.createFromDataContext("test", new Presentation(),
        id -> CommonDataKeys.PROJECT.is(id) ? project : CommonDataKeys.VIRTUAL_FILE.is(id) ? vfolder : null);
    // The dialog is answered by choosing entity.Contact, finding the name field by its expected
    // default ContactModel, renaming it ContactLite and pressing OK.
    Ui.answerModals(() -> action.actionPerformed(event), d -> {
      TypeSelectionPane pane = Ui.find(d, TypeSelectionPane.class, p -> true);
      pane.getList().setSelectedValue("entity.Contact", true);
      Ui.find(d, JTextField.class, f -> f.getText().equals("ContactModel")).setText("ContactLite");
      Ui.find(d, JButton.class, b -> b.getText().equals("OK")).doClick();
    });
    String text = new String(Files.readAllBytes(new File(folder, "ContactLite.gx").toPath()), "UTF-8");
    assertTrue(text, text.contains("<GxModel type=\"entity.Contact\""));
  }

  @Test
  public void compilerParserReportsVanishedProperty() throws Exception {
    File gx = new File(dir, "modules/configuration/gsrc/sample/Gone.gx");
    // Contact is given an include for Nickname, which the parser must report as an error.
    Files.write(gx.toPath(), ("<?xml version=\"1.0\"?>\n<GxModel type=\"entity.Contact\">\n  <Includes>\n"
        + "    <Include path=\"Nickname\" propertyInclusionType=\"exposed\"/>\n  </Includes>\n</GxModel>\n").getBytes("UTF-8"));
    VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(gx);
    List<String> messages = new ArrayList<>();
    CompileContext context = TestProject.compileContext(project, messages);
    GXCompilerParser parser = extension("gw.compilerParser", GXCompilerParser.class);
    assertTrue(parser.accepts(file));
    // parse returns false, with exactly one message starting with ERROR and naming Nickname.
    assertFalse(parser.parse(context, file, new ArrayList<>(), new DependencySink()));
    assertEquals(1, messages.size());
    assertTrue(messages.get(0), messages.get(0).startsWith("ERROR") && messages.get(0).contains("Nickname"));
  }
}
