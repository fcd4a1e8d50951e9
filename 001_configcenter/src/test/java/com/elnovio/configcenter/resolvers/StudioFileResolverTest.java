/*
 * Builds a separate project from the stub sample in a temporary folder instead of using the shared
 * TestProject one. It adds a base module with its own gsrc source folder and writes the same
 * Shadowed class into both base and configuration. It then makes configuration depend on base and
 * registers base.iml in .idea/modules.xml. Finally it starts the IDE on the folder and resolves
 * the type reference in UsesShadowed, expecting the configuration module's file.
 */
package com.elnovio.configcenter.resolvers;

import com.elnovio.configcenter.TestProject;
import com.intellij.idea.Main;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import org.junit.Test;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import java.io.File;

import static org.junit.Assert.*;

public class StudioFileResolverTest {
    /**
     * The TemporaryFolder rule gives each run a fresh folder and deletes it afterwards, so the
     * project edits below stay local to this test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** In a project whose configuration module sits on a base module, a script's type name leads to the configuration
     *  module's copy of the class, which shadows the base module's one (the type system finds the base's first). */
    @Test
    public void resolvesAConfigFileToItsModuleCopy() throws Exception {
        File dir = tmp.newFolder("sample");
        // The stubs path is resolved against the working directory, so the test has to run from a
        // folder next to stubs.
        FileUtil.copyDir(new File("../stubs/sample"), dir);
        FileUtil.writeToFile(new File(dir, "modules/base/base.iml"), "<module version=\"4\"><component name=\"NewModuleRootManager\">"
            + "<content url=\"file://$MODULE_DIR$\"><sourceFolder url=\"file://$MODULE_DIR$/gsrc\"/></content></component></module>");
        String shadowed = "package sample\n\nclass Shadowed {\n}\n";
        FileUtil.writeToFile(new File(dir, "modules/base/gsrc/sample/Shadowed.gs"), shadowed);
        FileUtil.writeToFile(new File(dir, "modules/configuration/gsrc/sample/Shadowed.gs"), shadowed);
        FileUtil.writeToFile(new File(dir, "modules/configuration/gsrc/sample/UsesShadowed.gs"),
            "package sample\n\nclass UsesShadowed {\n  var _s : sample.Shadowed\n}\n");
        File iml = new File(dir, "modules/configuration/configuration.iml");
        // An order entry on base is inserted before each closing component tag in
        // configuration.iml, which gives the configuration module its dependency on base.
        FileUtil.writeToFile(iml, FileUtil.loadFile(iml).replace("</component>", "<orderEntry type=\"module\" module-name=\"base\"/></component>"));
        File modules = new File(dir, ".idea/modules.xml");
        // Putting base.iml at the head of the modules list makes the IDE load the new module along
        // with the existing ones.
        FileUtil.writeToFile(modules, FileUtil.loadFile(modules).replace("<modules>",
            "<modules><module fileurl=\"file://$PROJECT_DIR$/modules/base/base.iml\" filepath=\"$PROJECT_DIR$/modules/base/base.iml\"/>"));
        Project project = Main.start(dir.getCanonicalFile());
        PsiFile uses = PsiManager.getInstance(project).findFile(TestProject.file(dir, "modules/configuration/gsrc/sample/UsesShadowed.gs"));
        // indexOf("Shadowed\n") skips "UsesShadowed {" and lands on the field line "var _s :
        // sample.Shadowed", at the start of the simple name inside the qualified type.
        PsiReference type = uses.findReferenceAt(uses.getText().indexOf("Shadowed\n"));
        // Both copies have identical text, so only the resolved file's location shows which one
        // won.
        assertEquals(TestProject.file(dir, "modules/configuration/gsrc/sample/Shadowed.gs"), type.resolve().getContainingFile().getVirtualFile());
    }
}
