/*
 * Drives the project started by TestProject through UDP messages of the form "GOTO:kind.Name" sent
 * to loopback port 11170, checking which files end up open in the frame. Each test snapshots the
 * open files and adds the files it expects. It then sends its messages and polls until the last
 * expected file is open. The final set must equal that expectation, so no other file may have
 * opened.
 */
package com.elnovio.configcenter;

import com.elnovio.configcenter.settings.StudioSettings;
import com.intellij.idea.Main;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.junit.BeforeClass;
import org.junit.Test;

import javax.swing.SwingUtilities;
import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.*;

public class StudioCommunicationServerTest extends TestProject {
    @BeforeClass
    public static void start() throws Exception {
        // the sources open in the plain text editor: this job is about finding and opening them
        StudioSettings.getInstance().setEntityEditorEnabled(false);
        StudioSettings.getInstance().setTypelistEditorEnabled(false);
        // The frame must be showing before any test sends a message, so files have somewhere to
        // open.
        SwingUtilities.invokeAndWait(() -> Main.showFrame(Collections.emptyList()));
    }

    static void send(String message) throws Exception {
        byte[] data = message.getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket socket = new DatagramSocket()) {
            // A single fire-and-forget datagram; no reply is read.
            socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), 11170));
        }
    }

    static VirtualFile file(String path) {
        // Returns null when no such file exists under the project's copy.
        return LocalFileSystem.getInstance().refreshAndFindFileByIoFile(new File(dir, path));
    }

    static Set<VirtualFile> openFiles() {
        // A mutable HashSet, so tests can add to it and compare without regard to order.
        return new HashSet<>(Arrays.asList(FileEditorManager.getInstance(project).getOpenFiles()));
    }

    /** Sends the messages and waits until the file is open; the files open then. */
    static Set<VirtualFile> openAfter(VirtualFile file, String... messages) throws Exception {
        for (String message : messages) {
            send(message);
        }
        // At most 200 rounds of 50 ms, about 10 s. If the file never opens the loop just ends, and
        // the assertion that follows fails.
        for (int i = 0; i < 200 && !FileEditorManager.getInstance(project).isFileOpen(file); i++) {
            Thread.sleep(50);
            // Waiting on an empty task lets every event queued before it run first.
            SwingUtilities.invokeAndWait(() -> { });
        }
        return openFiles();
    }

    @Test
    public void opensTheNamedType() throws Exception {
        // The snapshot is taken first because tests share one frame, and files opened by an
        // earlier test stay open.
        Set<VirtualFile> open = openFiles();
        open.add(file("modules/configuration/config/metadata/entity/Contact.eti"));
        VirtualFile typelist = file("modules/configuration/config/metadata/typelist/ContactType.tti");
        open.add(typelist);
        // The wait is on the typelist file, the target of the last message; the entity file must
        // be open by then too.
        assertEquals(open, openAfter(typelist, "GOTO:entity.Contact", "GOTO:typekey.ContactType"));
    }

    @Test
    public void ignoresUnknownNames() throws Exception {
        Set<VirtualFile> open = openFiles();
        VirtualFile person = file("modules/configuration/config/metadata/entity/Person.eti");
        open.add(person);
        // The known name gives the wait a file to watch for. The set equality then shows the
        // unknown name opened nothing.
        assertEquals(open, openAfter(person, "GOTO:entity.NoSuchEntity", "GOTO:entity.Person"));
    }
}
