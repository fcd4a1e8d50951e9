package com.elnovio.configcenter.init;

import com.intellij.idea.Main;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

import static org.junit.Assert.*;

public class StudioStartupRefusalTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void refusesProjectsWithoutAppPropertiesOrRegistry() throws Exception {
        File dir = tmp.newFolder("p");
        FileUtil.copyDir(new File("../stubs/sample"), dir);
        File props = new File(dir, ".idea/app.properties");
        File saved = new File(tmp.getRoot(), "app.properties");
        FileUtil.rename(props, saved);
        Project project = Main.start(dir.getCanonicalFile());

        StudioTypeSystemStartupContributor contributor = null;
        for (Object c : Extensions.getRootArea().getExtensionPoint("gw.typesystemStartupContributor").getExtensions()) {
            if (c instanceof StudioTypeSystemStartupContributor) {
                contributor = (StudioTypeSystemStartupContributor) c;
            }
        }
        assertNotNull(contributor);
        assertEquals("The project is not a Elnovio application.", contributor.accepts(project));
        assertNull(StudioApplication.getInstance());

        FileUtil.rename(saved, props);
        assertTrue(new File(dir, "modules/configuration/config/registry-gosu.xml").delete());
        assertNull(contributor.accepts(project));
        try {
            contributor.beforeTypesystemStartup(project);
            fail("started without a registry file");
        } catch (IllegalStateException e) {
            assertEquals("Cannot lookup registry-gosu.xml", e.getMessage());
        }
    }
}
