/*
 * Tests the read-only text viewer. Opening a text file in it collapses numeric character
 * references into fold regions whose placeholder is the decoded text, and the viewer keeps those
 * folds collapsed when asked to expand them. A second test writes its own file to pin down which
 * ampersand sequences fold.
 */
package com.elnovio.configcenter.editor;

import com.elnovio.configcenter.TestProject;
import com.intellij.openapi.editor.FoldRegion;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.junit.Test;

import javax.swing.SwingUtilities;
import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;

public class ReadonlyTextEditorProviderTest extends TestProject {
    @Test
    public void opensTextFileWithFoldedCharacterReferences() throws Exception {
        VirtualFile file = LocalFileSystem.getInstance().findFileByIoFile(
                new File(dir, "modules/configuration/gsrc/sample/Greeting.txt"));
        TextViewer viewer = TestProject.open(project, file, TextViewer.class);
        // Waits for the events already queued on the Swing event thread, so folding done there has
        // landed before the regions are read.
        SwingUtilities.invokeAndWait(() -> { });
        FoldRegion[] regions = viewer.getEditor().getFoldingModel().getAllFoldRegions();
        assertEquals(1, regions.length);
        assertEquals("Hi", regions[0].getPlaceholderText());
        // Greeting.txt holds two adjacent references, yet a single region spans both, so a run of
        // references folds as one with their joined decoding as placeholder.
        assertEquals("&#72;&#105;", viewer.getEditor().getDocument().getText().substring(
                regions[0].getStartOffset(), regions[0].getEndOffset()));
        assertFalse(regions[0].isExpanded());
        regions[0].setExpanded(true);
        assertFalse("the viewer keeps its folds collapsed", regions[0].isExpanded());
        assertTrue(viewer.getEditor().isViewer());
    }

    /** Only a whole reference folds, also right after another ampersand; other text between "&" and "#" does not. */
    @Test
    public void foldsOnlyWholeCharacterReferences() throws Exception {
        File text = new File(dir, "modules/configuration/gsrc/sample/Amps.txt");
        Files.writeString(text.toPath(), "R&D &&#65; &x#66;");
        // The file is written through java.io, so the virtual file system has to refresh before it
        // can find it.
        TextViewer viewer = TestProject.open(project, LocalFileSystem.getInstance().refreshAndFindFileByIoFile(text), TextViewer.class);
        SwingUtilities.invokeAndWait(() -> { });
        FoldRegion[] regions = viewer.getEditor().getFoldingModel().getAllFoldRegions();
        assertEquals(1, regions.length);
        assertEquals("A", regions[0].getPlaceholderText());
        // In "R&D &&#65; &x#66;" offset 4 is the first ampersand of the pair and 5 is the one that
        // starts "&#65;", so the fold skips the stray ampersand, while "&D" and "&x#66;" fold
        // nothing.
        assertEquals(5, regions[0].getStartOffset());
    }
}
