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

import static org.junit.Assert.*;

public class StudioCommunicationServerTest extends TestProject {
    @BeforeClass
    public static void start() throws Exception {
        // the sources open in the plain text editor: this job is about finding and opening them
        StudioSettings.getInstance().setEntityEditorEnabled(false);
        StudioSettings.getInstance().setTypelistEditorEnabled(false);
        SwingUtilities.invokeAndWait(() -> Main.showFrame(Collections.emptyList()));
    }

    static void send(String message) throws Exception {
        byte[] data = message.getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), 11170));
        }
    }

    static VirtualFile file(String path) {
        return LocalFileSystem.getInstance().refreshAndFindFileByIoFile(new File(dir, path));
    }

    @Test
    public void opensTheNamedTypeAndIgnoresUnknownNames() throws Exception {
        VirtualFile entity = file("modules/configuration/config/metadata/entity/Contact.eti");
        VirtualFile typelist = file("modules/configuration/config/metadata/typelist/ContactType.tti");
        FileEditorManager editors = FileEditorManager.getInstance(project);
        send("GOTO:entity.Contact");
        send("GOTO:entity.NoSuchEntity");
        send("GOTO:typekey.ContactType");
        for (int i = 0; i < 200 && !editors.isFileOpen(typelist); i++) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> { });
        }
        assertEquals(new HashSet<>(Arrays.asList(entity, typelist)), new HashSet<>(Arrays.asList(editors.getOpenFiles())));
    }
}
