/*
 * Runs the external compiler component on the sample project's ContactUtil.gs twice: once
 * normally, and once with a memory setting that keeps the compiler process from starting. Each
 * test gets the component from the project and passes it a compile context that gathers messages
 * into a list. It then fires compilationFinished on the CompilerManager and checks the messages,
 * the returned info and the output items.
 */
package com.elnovio.configcenter.compiler;

import com.elnovio.configcenter.TestProject;
import com.intellij.openapi.compiler.CompilerManager;
import com.intellij.openapi.compiler.TranslatingCompiler;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import gw.plugin.ij.compiler.CompilerSettings;
import gw.plugin.ij.compiler.FileDependencyInfo;
import gw.plugin.ij.compiler.IExternalCompiler;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class ExternalCompilerComponentTest extends TestProject {
    @Test
    public void compilesAFileInASeparateJvmIntoTheModuleOutput() throws Exception {
        VirtualFile file = TestProject.file(dir, "modules/configuration/gsrc/sample/ContactUtil.gs");
        Module module = ModuleUtilCore.findModuleForFile(file, project);
        IExternalCompiler compiler = project.getComponent(ExternalCompilerComponent.class);
        List<String> messages = new ArrayList<>();
        List<TranslatingCompiler.OutputItem> out = new ArrayList<>();
        // The compile adds to out the items it produced, each pairing an output path with its
        // source file. It returns dependency info, or null on failure, which is what the second
        // test expects.
        FileDependencyInfo info = compiler.compileFile(TestProject.compileContext(project, messages), module, file, out);
        // The build's end is announced as the platform would announce it: not aborted, with zero
        // errors and zero warnings, and before any assertion runs.
        CompilerManager.getInstance(project).fireCompilationFinished(false, 0, 0, TestProject.compileContext(project, messages));
        assertEquals(List.of(), messages);
        assertNotNull(info);
        // The expected output keeps the source's path below the module, with gsrc replaced by
        // classes and the .gs name unchanged.
        File output = new File(dir, "modules/configuration/classes/sample/ContactUtil.gs");
        assertTrue(output.isFile());
        assertEquals(1, out.size());
        // Both sides use the canonical path with forward slashes, so on Windows a path like
        // C:\p\classes is compared as C:/p/classes.
        assertEquals(output.getCanonicalPath().replace(File.separatorChar, '/'), out.get(0).getOutputPath());
        assertEquals(file, out.get(0).getSourceFile());
    }

    @Test
    public void aCompilerJvmThatCannotStartIsReportedToTheContext() throws Exception {
        VirtualFile file = TestProject.file(dir, "modules/configuration/gsrc/sample/ContactUtil.gs");
        int memory = CompilerSettings.getInstance().getExternalCompilerMemory();
        // The memory setting belongs to the whole application, so the old value is kept and
        // restored in finally. Integer.MAX_VALUE asks for more than the host can give, so the
        // compiler process cannot start.
        CompilerSettings.getInstance().setExternalCompilerMemory(Integer.MAX_VALUE);
        List<String> messages = new ArrayList<>();
        try {
            assertNull(project.getComponent(ExternalCompilerComponent.class).compileFile(TestProject.compileContext(project, messages),
                    ModuleUtilCore.findModuleForFile(file, project), file, new ArrayList<>()));
        } finally {
            // The end is announced as aborted with one error, inside finally so that it happens
            // even when the assertNull fails.
            CompilerManager.getInstance(project).fireCompilationFinished(true, 1, 0, TestProject.compileContext(project, messages));
            CompilerSettings.getInstance().setExternalCompilerMemory(memory);
        }
        assertEquals(1, messages.size());
        // Exactly one message is expected: an error that names the external compiler. The message
        // is passed as the assertion's text so that a failure shows it.
        assertTrue(messages.get(0), messages.get(0).startsWith("ERROR ") && messages.get(0).contains(" External compiler"));
    }
}
