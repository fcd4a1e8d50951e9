/*
 * Checks the entity metadata compiler parser against a project started in a temporary folder that
 * already holds a malformed entity file. Parsing the bad file reports its error through the
 * compile context, adds no output and returns false. Parsing a well-formed entity afterwards, with
 * the same context and output list, succeeds and adds exactly one output item.
 */
package com.elnovio.configcenter.entities;

import com.elnovio.configcenter.TestProject;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.TranslatingCompiler;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import gw.compiler.ij.processors.DependencySink;
import gw.plugin.ij.compiler.parser.ICompilerParser;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class EntityAndTypelistCompilerParserTest {
    /**
     * One temporary folder serves the whole class and is removed after its last test.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void reportsTheMetadataErrorsOfABadEntityWithTheirLine() throws Exception {
        File dir = tmp.newFolder("p");
        File bad = new File(dir, "modules/configuration/config/metadata/entity/Broken.eti");
        // The broken entity is on disk before the project is started on that folder.
        FileUtil.writeToFile(bad, TestProject.BROKEN_ENTITY);
        Project project = TestProject.start(dir);
        // The file was written through java.io, so the file system is refreshed to find it.
        VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(bad);
        List<String> messages = new ArrayList<>();
        CompileContext context = TestProject.compileContext(project, messages);
        ICompilerParser parser = TestProject.extension("gw.compilerParser", EntityAndTypelistCompilerParser.class);
        assertTrue(parser.accepts(file));
        List<TranslatingCompiler.OutputItem> out = new ArrayList<>();
        assertFalse(parser.parse(context, file, out, new DependencySink()));
        assertTrue(out.isEmpty());
        // The message gives severity, file with line, entity name and text, then repeats the
        // location in parentheses.
        assertEquals(List.of("ERROR Broken.eti:3 Broken: A column has no name. (Broken.eti:3)"), messages);
        // a good entity beside the bad one is still compiled to the output
        VirtualFile good = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(new File(dir, "modules/configuration/config/metadata/entity/Person.eti"));
        assertTrue(parser.parse(context, good, out, new DependencySink()));
        // Exactly one item means the failed parse left nothing behind in the shared list.
        assertEquals(1, out.size());
    }
}
