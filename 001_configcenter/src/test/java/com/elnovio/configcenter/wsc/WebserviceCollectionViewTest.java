/*
 * Exercises the web service collection editor on the sample AddressService.wsc and reads private
 * fields of WebserviceCollectionView by reflection to check its URL list, settings table and edit
 * button. The fetch tests start a JDK HttpServer on a free loopback port and serve fixed WSDL and
 * XSD texts by path. They then call refreshResources with that server's URL and stop the server
 * afterwards. Further tests cover placeholder substitution and the New WSC action. From class
 * start, any message dialog fails the test.
 */
package com.elnovio.configcenter.wsc;

import com.elnovio.configcenter.TestProject;
import com.elnovio.configcenter.Ui;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.sun.net.httpserver.HttpServer;
import gw.util.MutableBoolean;
import org.junit.BeforeClass;
import org.junit.Test;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.*;

public class WebserviceCollectionViewTest extends TestProject {
  @BeforeClass
  public static void start() throws Exception {
    // Any Messages dialog raised by the code under test throws AssertionError, so an unexpected
    // error fails the test instead of waiting for a click.
    Messages.setTestDialog(message -> { throw new AssertionError(message); });
  }

  static Object field(Object o, String name) throws Exception {
    // getDeclaredField looks only at WebserviceCollectionView itself, so an inherited or renamed
    // field throws NoSuchFieldException.
    Field f = WebserviceCollectionView.class.getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }

  static void serve(HttpServer server, String path, String text) {
    server.createContext(path, exchange -> {
      byte[] bytes = text.getBytes("UTF-8");
      // Sends status 200 with the exact UTF-8 byte count as the length, then the body, then closes
      // the exchange.
      exchange.sendResponseHeaders(200, bytes.length);
      exchange.getResponseBody().write(bytes);
      exchange.close();
    });
  }

  /** Fetches the path into the view from a local server serving the texts (by path) while it runs. */
  static void fetch(WebserviceCollectionView view, String path, Map<String, String> texts) throws Exception {
    // Port 0 lets the system pick a free port, which is read back through getAddress when the URL
    // is built.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    texts.forEach((served, text) -> serve(server, served, text));
    server.start();
    try {
      view.refreshResources(Collections.singletonList(URI.create("http://127.0.0.1:" + server.getAddress().getPort() + path)), new MutableBoolean());
    } finally {
      // Stopping in finally frees the port even when refreshResources throws.
      server.stop(0);
    }
  }

  static WebserviceCollectionView open() throws Exception {
    // Refreshing the VFS lookup makes sure the file on disk is found before the collection is
    // opened in WSCEditor.
    VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(
        new File(dir, "modules/configuration/gsrc/sample/AddressService.wsc"));
    return (WebserviceCollectionView) TestProject.open(project, file, WSCEditor.class).getComponent();
  }

  @Test
  public void opensTheCollection() throws Exception {
    WebserviceCollectionView view = open();
    // The sample collection holds one resource URL and one setting whose first column reads
    // "local".
    ListBasedListModel<?> urls = (ListBasedListModel<?>) field(view, "_resourceUrlListModel");
    assertEquals(1, urls.getSize());
    assertEquals("http://localhost:8080/ws/AddressService?wsdl", urls.getElementAt(0));
    JTable settings = (JTable) field(view, "_settingsTable");
    assertEquals(1, settings.getRowCount());
    assertEquals("local", settings.getValueAt(0, 0));
  }

  /** Fetching from a local server writes the WSDL and the schema it imports beside the collection. */
  @Test
  public void fetchWritesTheWsdlAndItsSchema() throws Exception {
    // The WSDL imports "types.xsd" by a relative location, which resolves against /ws/Address.wsdl
    // to /ws/types.xsd, the second served path.
    fetch(open(), "/ws/Address.wsdl", Map.of("/ws/Address.wsdl", "<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\"><types>"
        + "<schema xmlns=\"http://www.w3.org/2001/XMLSchema\"><import schemaLocation=\"types.xsd\"/></schema></types></definitions>",
        "/ws/types.xsd", "<schema xmlns=\"http://www.w3.org/2001/XMLSchema\"/>"));
    // Fetched files land in a folder named after the collection, beside AddressService.wsc.
    File target = new File(dir, "modules/configuration/gsrc/sample/AddressService");
    assertTrue(new File(target, "Address.wsdl").isFile());
    assertTrue(new File(target, "types.xsd").isFile());
  }

  /** Every product placeholder of a location is resolved from the suite config. */
  @Test
  public void everyPlaceholderIsSubstituted() throws Exception {
    assertEquals("http://localhost:8080/cc/a/http://localhost:8080/cc/b", WSCUtil.substituteProductCode("${cc}/a/${cc}/b", "local"));
  }

  @Test
  public void newCollectionActionWritesFile() throws Exception {
    // The event's data context answers only PROJECT and VIRTUAL_FILE; every other key gives null.
    NewWSCFileAction action = (NewWSCFileAction) ActionManager.getInstance().getAction("Studio.NewWSC");
    File folder = new File(dir, "modules/configuration/gsrc/sample");
    VirtualFile selection = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(folder);
    AnActionEvent event = AnActionEvent.createFromDataContext("test", new Presentation(),
        id -> CommonDataKeys.PROJECT.is(id) ? project : CommonDataKeys.VIRTUAL_FILE.is(id) ? selection : null);
    // The input dialog answers "Billing", so the action should write Billing.wsc into the selected
    // folder.
    Messages.setTestInputDialog(message -> "Billing");
    // invokeAndWait runs the action on the event thread and returns only afterwards, so the file
    // can be read straight away.
    SwingUtilities.invokeAndWait(() -> action.actionPerformed(event));
    String text = new String(Files.readAllBytes(new File(folder, "Billing.wsc").toPath()), "UTF-8");
    assertTrue(text, text.contains("<webservice-collection"));
  }

  /** After a fetch, a setting's Service combo offers the WSDL's services and the Port combo the chosen service's ports. */
  @Test
  public void settingOffersTheFetchedServicesAndPorts() throws Exception {
    WebserviceCollectionView view = open();
    // The served WSDL declares one service with two ports, under the namespace urn:contacts.
    fetch(view, "/ws/Contacts.wsdl", Map.of("/ws/Contacts.wsdl", "<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\""
        + " targetNamespace=\"urn:contacts\"><service name=\"ContactService\">"
        + "<port name=\"ContactSoap\" binding=\"a\"><soap:address location=\"http://localhost/contacts\"/></port>"
        + "<port name=\"ContactSoap12\" binding=\"b\"><soap:address location=\"http://localhost/contacts12\"/></port>"
        + "</service></definitions>"));
    JTable settings = (JTable) field(view, "_settingsTable");
    javax.swing.JButton edit = (javax.swing.JButton) field(view, "_editSettingButton");
    java.util.List<String> services = new java.util.ArrayList<>();
    java.util.List<String> ports = new java.util.ArrayList<>();
    Ui.answerModals(() -> {
      // Row 0 is the single "local" setting; clicking Edit opens the modal dialog handled by the
      // answer below.
      settings.setRowSelectionInterval(0, 0);
      edit.doClick();
    }, dialog -> {
      // the dialog's first two combos: Service, Port
      java.util.List<javax.swing.JComboBox> combos = Ui.findAll(dialog, javax.swing.JComboBox.class, c -> true);
      javax.swing.JComboBox<?> service = combos.get(0);
      javax.swing.JComboBox<?> port = combos.get(1);
      for (int i = 0; i < service.getItemCount(); i++) {
        services.add(String.valueOf(service.getItemAt(i)));
      }
      // Ports are read only after the service is selected, since the Port combo lists the chosen
      // service's ports; if the service is missing, ports stays empty.
      if (services.contains("ContactService (urn:contacts)")) {
        service.setSelectedIndex(services.indexOf("ContactService (urn:contacts)"));
        for (int i = 0; i < port.getItemCount(); i++) {
          ports.add(String.valueOf(port.getItemAt(i)));
        }
      }
      dialog.dispose();
    });
    assertTrue(services.toString(), services.contains("ContactService (urn:contacts)"));
    // The port combo starts with an empty entry, then the two ports in the order the WSDL declares
    // them.
    assertEquals(java.util.Arrays.asList("", "ContactSoap", "ContactSoap12"), ports);
  }
}
