package com.elnovio.configcenter.init;

import com.elnovio.configcenter.StudioCommunicationServer;
import com.elnovio.configcenter.TestProject;
import com.elnovio.modules.path.ResourceLocatorFinder;
import com.elnovio.configcenter.metadata.MetadataEditorProvider;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.project.Project;
import gw.config.Registry;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.*;

public class StudioStartupTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    static Project project;
    static File dir;

    @BeforeClass
    public static void start() throws Exception {
        dir = tmp.newFolder("p");
        project = TestProject.start(dir);
    }

    @Test
    public void startsTheStudio() throws Exception {
        StudioApplication studio = StudioApplication.getInstance();
        assertNotNull(studio);
        assertEquals("cc", project.getUserData(StudioApplication.GW_APPCODE));
        assertEquals("configuration", project.getUserData(StudioApplication.GW_TARGETMODULE));
        assertEquals(dir.getCanonicalFile(), studio.getAppDir().getCanonicalFile());
        assertEquals(new File(dir, "modules/configuration/config/registry-gosu.xml").getCanonicalFile().toURI().toURL(),
                Registry.getLocation());
        assertTrue(ResourceLocatorFinder.get() instanceof IDEAResourceLocator);
        assertTrue(studio.isInInternalMode());
        assertNotNull(project.getUserData(StudioCommunicationServer.KEY));
        // the plug-ins' components, actions and editors are registered
        assertNotNull(project.getComponent(OnFileSaveComponent.class));
        assertNotNull(ActionManager.getInstance().getAction("Studio.Undo"));
        assertTrue(Arrays.stream(FileEditorProvider.EP_FILE_EDITOR_PROVIDER.getExtensions())
                .anyMatch(provider -> provider instanceof MetadataEditorProvider));
    }
}
