/*
 * Checks what the shared test project's start-up leaves behind: the studio application singleton,
 * the app code and target module stored on the project, the registry location inside the
 * configuration module, the IDE-backed resource locator, internal mode and a bound communication
 * server.
 */
package com.elnovio.configcenter.init;

import com.elnovio.configcenter.StudioCommunicationServer;
import com.elnovio.configcenter.TestProject;
import com.elnovio.modules.path.ResourceLocatorFinder;
import gw.config.Registry;
import org.junit.Test;

import java.io.File;

import static org.junit.Assert.*;

public class StudioStartupTest extends TestProject {
    @Test
    public void startsTheStudio() throws Exception {
        StudioApplication studio = StudioApplication.getInstance();
        assertNotNull(studio);
        assertEquals("cc", project.getUserData(StudioApplication.GW_APPCODE));
        assertEquals("configuration", project.getUserData(StudioApplication.GW_TARGETMODULE));
        // Both sides are made canonical, so a temp folder reached through a link still compares
        // equal.
        assertEquals(dir.getCanonicalFile(), studio.getAppDir().getCanonicalFile());
        assertEquals(new File(dir, "modules/configuration/config/registry-gosu.xml").getCanonicalFile().toURI().toURL(),
                Registry.getLocation());
        assertTrue(ResourceLocatorFinder.get() instanceof IDEAResourceLocator);
        assertTrue(studio.isInInternalMode());
        assertNotNull(project.getUserData(StudioCommunicationServer.KEY));
    }
}
