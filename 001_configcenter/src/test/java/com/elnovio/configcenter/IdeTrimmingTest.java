/*
 * Starts the host once on a copy of the sample project under trunk/studio/p in its own temporary
 * folder, with the module file configuration.iml renamed to platform.iml both on disk and in
 * modules.xml. Then it checks two things: that three support actions are hidden when updated for
 * the main menu, and that the frame title marks the project with its checkout folder.
 */
package com.elnovio.configcenter;

import com.intellij.idea.Main;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.SwingUtilities;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.*;

public class IdeTrimmingTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    static Project project;
    static File dir;

    /** A project whose only module is not named "configuration" (a development checkout). */
    @BeforeClass
    public static void start() throws Exception {
        // The nested folders give the project folder "p" and the "trunk" ancestor that the
        // expected title names.
        dir = tmp.newFolder("trunk", "studio", "p");
        FileUtil.copyDir(new File("../stubs/sample"), dir);
        File modules = new File(dir, ".idea/modules.xml");
        String xml = new String(Files.readAllBytes(modules.toPath()), StandardCharsets.UTF_8);
        // The reference in modules.xml is rewritten and the file is renamed next, so the two names
        // match.
        Files.write(modules.toPath(), xml.replace("configuration.iml", "platform.iml").getBytes(StandardCharsets.UTF_8));
        FileUtil.rename(new File(dir, "modules/configuration/configuration.iml"), new File(dir, "modules/configuration/platform.iml"));
        project = Main.start(dir.getCanonicalFile());
    }

    @Test
    public void hidesSupportActions() {
        for (String id : new String[]{"TechnicalSupport", "SendFeedback", "Help.JetBrainsTV"}) {
            AnAction action = ActionManager.getInstance().getAction(id);
            assertNotNull(id, action);
            // Each action gets a new event, so the visibility checked is the one that action's own
            // update set.
            AnActionEvent event = AnActionEvent.createFromDataContext("MainMenu", null, DataContext.EMPTY_CONTEXT);
            action.update(event);
            assertFalse(id, event.getPresentation().isVisible());
        }
    }

    @Test
    public void marksTheTitleOfADevelopmentProject() throws Exception {
        String[] title = new String[1];
        // The frame is shown on the event thread; a one-element array carries the title out of the
        // lambda.
        SwingUtilities.invokeAndWait(() -> title[0] = Main.showFrame(Collections.emptyList()).getTitle());
        // For example "p (trunk) - [/tmp/junit1/trunk/studio/p]".
        assertEquals("p (trunk) - [" + project.getBasePath() + "]", title[0]);
    }
}
