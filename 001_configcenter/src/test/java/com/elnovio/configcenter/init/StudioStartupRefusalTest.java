/*
 * Checks two ways a project is refused: a copy of the sample without its registry-gosu.xml still
 * opens but binds no communication server, and once .idea/app.properties is also gone, the type
 * system start-up contributor's accepts answers with the refusal message.
 */
package com.elnovio.configcenter.init;

import com.elnovio.configcenter.StudioCommunicationServer;
import com.elnovio.configcenter.TestProject;
import com.intellij.idea.Main;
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
    public void refusesProjectsWithoutRegistryOrAppProperties() throws Exception {
        File dir = tmp.newFolder("p");
        // The sample is copied into a fresh folder so the deletions below leave the shared sample
        // untouched.
        FileUtil.copyDir(new File("../stubs/sample"), dir);
        // delete returns false when the file is absent, so this assert also proves the sample held
        // the registry file.
        assertTrue(new File(dir, "modules/configuration/config/registry-gosu.xml").delete());
        Project project = Main.start(dir.getCanonicalFile());
        // its start-up failed ("Cannot lookup registry-gosu.xml"): nothing of it runs after the type system's (no port is bound)
        assertNull(project.getUserData(StudioCommunicationServer.KEY));

        StudioTypeSystemStartupContributor contributor = TestProject.extension("gw.typesystemStartupContributor", StudioTypeSystemStartupContributor.class);
        // The same open project is asked again, so the message below comes from the missing
        // properties file.
        assertTrue(new File(dir, ".idea/app.properties").delete());
        assertEquals("The project is not a Elnovio application.", contributor.accepts(project));
    }
}
