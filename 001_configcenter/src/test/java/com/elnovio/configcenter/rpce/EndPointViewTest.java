/*
 * Tests the web service end point editor and the actions around .rws files in the sample project's
 * webservices folder. Setup installs a Messages test dialog that throws, so any unexpected popup
 * fails the test. Tests open .rws files as RPCEEditor and read the view's private _ctrl controller
 * by reflection to inspect the end point. They drive the UI through Ui helpers on the event
 * thread, and several work on copies of AddressService's files under new names, leaving the
 * originals for the other tests.
 */
package com.elnovio.configcenter.rpce;

import com.elnovio.configcenter.TestProject;
import com.elnovio.configcenter.Ui;
import com.elnovio.configcenter.editor.TextViewer;
import com.elnovio.pl.system.webservices.typeloader.IEndPoint;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;
import gw.lang.reflect.TypeSystem;
import gw.plugin.ij.sdk.GosuSdkUtils;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.command.undo.UndoManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.ui.InputValidator;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.TestInputDialog;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.junit.BeforeClass;
import org.junit.Test;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;

import static org.junit.Assert.*;

public class EndPointViewTest extends TestProject {
  /**
   * Set once in start and read by all tests and helpers here; it points at the webservices folder
   * inside the shared sample dir.
   */
  static File services;

  @BeforeClass
  public static void start() throws Exception {
    services = new File(dir, "modules/configuration/config/webservices");
    // Any Messages dialog shown while no other test dialog is set now throws an AssertionError
    // carrying its message.
    Messages.setTestDialog(message -> { throw new AssertionError(message); });
  }

  /**
   * The refresh makes files just written to disk through java.nio visible to the VFS; the result
   * is null when no such file exists.
   */
  static VirtualFile vfile(File f) {
    return LocalFileSystem.getInstance().refreshAndFindFileByIoFile(f);
  }

  /**
   * Depth-first search that returns the component itself if it is a JTabbedPane, otherwise the
   * first one found among its descendants, or null.
   */
  static JTabbedPane tabs(Component c) {
    if (c instanceof JTabbedPane) {
      return (JTabbedPane) c;
    }
    if (c instanceof Container) {
      for (Component child : ((Container) c).getComponents()) {
        JTabbedPane found = tabs(child);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  @Test
  public void opensEndPoint() throws Exception {
    VirtualFile file = vfile(new File(services, "AddressService.rws"));
    EndPointView view = (EndPointView) TestProject.open(project, file, RPCEEditor.class).getComponent();
    // The controller sits in a private field read by reflection, so renaming _ctrl in EndPointView
    // breaks these tests only at run time.
    Field ctrl = EndPointView.class.getDeclaredField("_ctrl");
    ctrl.setAccessible(true);
    IEndPoint endPoint = ((WebServiceController) ctrl.get(view)).getEndPoint();
    assertEquals("AddressService", endPoint.getName());
    assertEquals("http://localhost:8080/ws/AddressService?wsdl", endPoint.getWsdlLocation());
    assertTrue(tabs(view).getTabCount() > 0);
  }

  @Test
  public void editingTheWsdlUrlReadsTheWsdlThere() throws Exception {
    // Moved.rws starts as a copy of AddressService.rws, next to a Moved.wsdl whose port name is
    // changed, so types built from the old and the new WSDL differ by their port.
    Files.copy(new File(services, "AddressService.rws").toPath(), new File(services, "Moved.rws").toPath());
    byte[] old = new String(Files.readAllBytes(new File(services, "AddressService.wsdl").toPath()), StandardCharsets.UTF_8)
        .replace("AddressServicePort", "OldPort").getBytes(StandardCharsets.UTF_8); // another port than the Edit's WSDL
    // Moved.wsdl is created through the VFS inside a write action on the event thread, so the IDE
    // knows the file before the editor opens.
    Ui.edt(() -> WriteAction.run(() -> vfile(services).createChildData(null, "Moved.wsdl").setBinaryContent(old)));
    // Two snapshots of all type names: index 0 is taken before the edit, index 1 right after it.
    List<Set<CharSequence>> types = new ArrayList<>(); // as New GX Model lists them
    Ui.edt(() -> types.add(TypeSystem.getAllTypeNames()));
    EndPointView view = (EndPointView) TestProject.open(project, vfile(new File(services, "Moved.rws")), RPCEEditor.class).getComponent();
    String url = new File(services, "AddressService.wsdl").toURI().toString();
    List<Throwable> failures = new ArrayList<>();
    // Clicking Edit blocks on a modal dialog, so it runs on its own thread while this thread waits
    // for the dialog, sets the URL and presses OK; failures must stay empty.
    Thread edit = Ui.async(() -> Ui.click(view, "Edit"), failures);
    UpdateEndPointWSDLLocationDialog dialog = Ui.awaitDialog(UpdateEndPointWSDLLocationDialog.class, null);
    Ui.edt(() -> {
      Ui.find(dialog, JTextField.class, f -> true).setText(url);
      Ui.click(dialog, "OK");
    });
    // Joining the Edit thread makes sure the dialog's result is applied before anything is
    // checked.
    Ui.join(edit);
    assertEquals(new ArrayList<>(), failures);
    Ui.edt(() -> { }); // the editor opens the changed file again
    Field ctrl = EndPointView.class.getDeclaredField("_ctrl");
    ctrl.setAccessible(true);
    // The view is fetched again from the editor manager rather than reusing the one opened above.
    EndPointView reopened = (EndPointView) FileEditorManager.getInstance(project).getSelectedEditor(vfile(new File(services, "Moved.rws"))).getComponent();
    assertEquals(url, ((WebServiceController) ctrl.get(reopened)).getEndPoint().getWsdlLocation());
    Ui.edt(() -> types.add(TypeSystem.getAllTypeNames())); // at once
    // The message dumps all first-snapshot names on failure; OldPort must be there before the
    // edit, and afterwards only the port from AddressService.wsdl, without any wait in between.
    assertTrue(types.get(0).toString(), types.get(0).contains("webservices.moved.AddressService.OldPort"));
    assertTrue(types.get(1).contains("webservices.moved.AddressService.AddressServicePort"));
    assertFalse(types.get(1).contains("webservices.moved.AddressService.OldPort"));
  }

  /** Clicks the tab of the file in the frame's editor tabs and lets the focus and the editors settle. */
  static void clickTab(JFrame frame, VirtualFile file) throws Exception {
    JTabbedPane tabs = Ui.find(frame, JTabbedPane.class, t -> t.indexOfTab(file.getName()) >= 0);
    Ui.edt(() -> Ui.clickTab(tabs, tabs.indexOfTab(file.getName())));
    // The fixed half-second pause and the empty event-thread run give pending focus and editor
    // changes time to finish before the caller checks the selection.
    Thread.sleep(500);
    Ui.edt(() -> { });
  }

  /** A click on the .rws tab and then on another leaves the other selected; a timeout typed reaches the document. */
  @Test
  public void theEditorsTabIsLeftAndItsTimeoutKept() throws Exception {
    VirtualFile rws = vfile(new File(services, "AddressService.rws"));
    VirtualFile pom = vfile(new File(dir, "pom.xml"));
    Ui.edt(() -> FileEditorManager.getInstance(project).closeFile(rws)); // opened by another test before the frame
    JFrame frame = showFrame(rws, pom);
    try {
      FileEditorManager editors = FileEditorManager.getInstance(project);
      // The editor from the first opening; assertSame later proves that switching tabs reuses this
      // instance.
      FileEditor opened = editors.getSelectedEditor(rws);
      Ui.focus(((TextEditor) editors.getSelectedEditor(pom)).getEditor().getContentComponent());
      clickTab(frame, rws);
      clickTab(frame, pom);
      assertEquals(pom, editors.getSelectedFiles()[0]);
      assertSame("not opened again", opened, editors.getSelectedEditor(rws));
      clickTab(frame, rws);
      EndPointView view = (EndPointView) editors.getSelectedEditor(rws).getComponent();
      // The text field showing 0 is taken as the call timeout field; typing 5 there must appear in
      // the document as call-timeout="5".
      JTextField timeout = Ui.find(view, JTextField.class, f -> "0".equals(f.getText()));
      Ui.focus(timeout);
      Ui.edt(() -> timeout.setText("5"));
      // The document is only read after the focus has left the field for the project tree and
      // pending event-thread work has run.
      Ui.focus(TestProject.projectTree(frame));
      Ui.edt(() -> { });
      String text = FileDocumentManager.getInstance().getDocument(rws).getText();
      assertTrue(text, text.contains("call-timeout=\"5\""));
      // One undo on the .rws editor must revert the timeout; the component is looked up again
      // afterwards, and no text field in it may still show 5.
      Ui.edt(() -> UndoManager.getInstance(project).undo(editors.getSelectedEditor(rws)));
      Ui.edt(() -> { }); // the editor opens the changed file again
      EndPointView undone = (EndPointView) editors.getSelectedEditor(rws).getComponent();
      assertEquals("the form shows the undone document", 0, Ui.findAll(undone, JTextField.class, f -> "5".equals(f.getText())).size());
    } finally {
      Ui.edt(frame::dispose);
    }
  }

  /** Ctrl+PageDown in the .rws editor selects its text viewer and puts the focus into the text the viewer names;
   *  Ctrl+PageUp there goes back to the form. */
  @Test
  public void aTabChangeByTheKeyboardFocusesTheViewersText() throws Exception {
    VirtualFile rws = vfile(new File(services, "AddressService.rws"));
    Ui.edt(() -> FileEditorManager.getInstance(project).closeFile(rws)); // opened by another test
    JFrame frame = showFrame(rws);
    try {
      FileEditorManager editors = FileEditorManager.getInstance(project);
      Component form = editors.getSelectedEditor(rws).getComponent(); // focused as a click on its tab does
      Ui.focus(form);
      Ui.ctrlKey(form, KeyEvent.VK_PAGE_DOWN);
      FileEditor viewer = editors.getSelectedEditor(rws);
      assertTrue(String.valueOf(viewer), viewer instanceof TextViewer);
      assertTrue(Ui.awaitFocus(viewer.getPreferredFocusedComponent()));
      Ui.ctrlKey(viewer.getPreferredFocusedComponent(), KeyEvent.VK_PAGE_UP); // and back to the form
      // assertSame requires Ctrl+PageUp to bring back the very form component selected before, not
      // a rebuilt one.
      assertSame(form, editors.getSelectedEditor(rws).getComponent());
      assertTrue(Ui.awaitFocus(form));
    } finally {
      Ui.edt(frame::dispose);
    }
  }

  /** New > End Point on the webservices folder, the name typed (null: cancelled); the name's validator. */
  static InputValidator newEndPoint(String name) throws Exception {
    NewRPCEFileAction action = (NewRPCEFileAction) ActionManager.getInstance().getAction("Studio.NewRPCE");
    VirtualFile folder = vfile(services);
    // The data context answers only PROJECT and VIRTUAL_FILE and gives null for any other key.
    AnActionEvent event = AnActionEvent.createFromDataContext("test", new Presentation(),
        id -> CommonDataKeys.PROJECT.is(id) ? project : CommonDataKeys.VIRTUAL_FILE.is(id) ? folder : null);
    // A one-element array lets the anonymous dialog hand the validator out, since a local it
    // captures must be effectively final.
    InputValidator[] validator = new InputValidator[1];
    // Both show variants answer with the given name; the one with a validator also records the
    // validator the action passed.
    Messages.setTestInputDialog(new TestInputDialog() {
      public String show(String message) {
        return name;
      }

      public String show(String message, InputValidator v) {
        validator[0] = v;
        return show(message);
      }
    });
    // invokeAndWait blocks until actionPerformed returns on the event thread, so the file or the
    // validator is in place when this method returns.
    SwingUtilities.invokeAndWait(() -> action.actionPerformed(event));
    // Null if the action asked for its input without a validator.
    return validator[0];
  }

  /** With no file selected, New End Point is not offered (its run needs a folder). */
  @Test
  public void newEndPointIsDisabledWithNoSelection() throws Exception {
    NewRPCEFileAction action = (NewRPCEFileAction) ActionManager.getInstance().getAction("Studio.NewRPCE");
    // Unlike newEndPoint, this context offers no VIRTUAL_FILE, so update sees no folder at all.
    AnActionEvent event = AnActionEvent.createFromDataContext("test", new Presentation(), id -> CommonDataKeys.PROJECT.is(id) ? project : null);
    SwingUtilities.invokeAndWait(() -> action.update(event));
    assertFalse(event.getPresentation().isEnabled());
  }

  @Test
  public void newEndPointActionWritesTheFile() throws Exception {
    newEndPoint("Rating");
    String text = new String(Files.readAllBytes(new File(services, "Rating.rws").toPath()), "UTF-8");
    assertTrue(text, text.contains("<webservice") && text.contains("name=\"Rating\""));
  }

  @Test
  public void newEndPointRefusesATakenOrBadName() throws Exception {
    // With null as the answer no file is written and only the validator is checked: AddressService
    // is taken by the existing .rws, a slash is refused, and Billing is free.
    InputValidator validator = newEndPoint(null);
    assertFalse(validator.checkInput("AddressService"));
    assertFalse(validator.checkInput("a/b"));
    assertTrue(validator.checkInput("Billing"));
  }

  @Test
  public void deletingEndPointDeletesItsWsdl() throws Exception {
    // Both files are copies, so the delete of Old.rws can be checked to remove Old.wsdl while
    // AddressService.wsdl, with another base name, stays.
    Files.copy(new File(services, "AddressService.rws").toPath(), new File(services, "Old.rws").toPath());
    Files.copy(new File(services, "AddressService.wsdl").toPath(), new File(services, "Old.wsdl").toPath());
    VirtualFile rws = vfile(new File(services, "Old.rws"));
    assertNotNull(vfile(new File(services, "Old.wsdl")));
    // VFS deletes need a write action on the event thread, and the checked IOException is wrapped
    // because the Runnable cannot throw it.
    SwingUtilities.invokeAndWait(() -> com.intellij.openapi.application.ApplicationManager.getApplication().runWriteAction(() -> {
      try {
        rws.delete(this);
      } catch (java.io.IOException e) {
        throw new RuntimeException(e);
      }
    }));
    assertFalse(new File(services, "Old.wsdl").exists());
    assertTrue(new File(services, "AddressService.wsdl").exists());
  }

  @Test
  public void webservicesFolderGetsItsTreeNode() throws Exception {
    // The webservices node is found by name among the configuration folder's tree children; get()
    // throws if it is missing.
    PsiDirectory config = PsiManager.getInstance(project).findDirectory(vfile(services.getParentFile()));
    Collection<AbstractTreeNode> children = TestProject.treeChildren(project, config);
    AbstractTreeNode webservices = children.stream().filter(c -> c.getValue() instanceof PsiDirectory
        && ((PsiDirectory) c.getValue()).getName().equals("webservices")).findFirst().get();
    // update() computes the node's presentation, which is read right after.
    webservices.update();
    assertEquals("Web Services", webservices.getPresentation().getPresentableText());
    // Boolean.FALSE is compared with equals, so the key must be set to false on the directory; an
    // unset key gives null and fails.
    assertEquals(Boolean.FALSE, ((PsiDirectory) webservices.getValue()).getUserData(GosuSdkUtils.NEW_GOSU_ACTIONS_AVAILABLE_KEY));
  }
}
