package com.elnovio.configcenter.settings;

import com.elnovio.configcenter.TestProject;
import com.elnovio.configcenter.metadata.settings.MetadataEditorSettings;
import com.elnovio.configcenter.metadata.settings.MetadataEditorSettingsConfigurable;
import com.elnovio.configcenter.pcf.PCFFileEditorProvider;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import java.awt.Component;
import java.awt.Container;
import java.io.File;

import static org.junit.Assert.*;

public class StudioSettingsConfigurableTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    static Project project;
    static File dir;

    @BeforeClass
    public static void start() throws Exception {
        dir = tmp.newFolder("p");
        project = TestProject.start(dir);
    }

    static <T extends Component> T find(Container root, Class<T> type, String text) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && (text == null || c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void switchesOffAnEditorAndKeepsTheOptions() throws Exception {
        StudioSettingsConfigurable studio = null;
        for (Object c : Extensions.getRootArea().getExtensionPoint("com.intellij.applicationConfigurable").getExtensions()) {
            if (c instanceof StudioSettingsConfigurable) {
                studio = (StudioSettingsConfigurable) c;
            }
        }
        assertNotNull(studio);
        VirtualFile pcf = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(
                new File(dir, "modules/configuration/config/web/pcf/sample/ContactPage.pcf"));
        PCFFileEditorProvider provider = null;
        for (FileEditorProvider p : Extensions.getExtensions(FileEditorProvider.EP_FILE_EDITOR_PROVIDER)) {
            if (p instanceof PCFFileEditorProvider) {
                provider = (PCFFileEditorProvider) p;
            }
        }
        assertTrue(provider.accept(project, pcf));

        JComponent panel = studio.createComponent();
        AbstractButton pcfEditor = find(panel, AbstractButton.class, "Page Configuration");
        assertTrue(pcfEditor.isSelected());
        assertFalse(studio.isModified());
        pcfEditor.setSelected(false);
        assertTrue(studio.isModified());
        studio.apply();
        assertFalse(StudioSettings.getInstance().isPCFEditorEnabled());
        assertFalse(studio.isModified());
        assertFalse(provider.accept(project, pcf));

        Configurable[] children = studio.getConfigurables();
        assertTrue(children[0] instanceof MetadataEditorSettingsConfigurable);
        JComponent metadataPanel = children[0].createComponent();
        JComboBox<?> filter = find(metadataPanel, JComboBox.class, null);
        assertEquals(MetadataEditorSettings.getInstance().getDefaultFilterOption(), filter.getSelectedIndex());
        filter.setSelectedIndex(1);
        assertTrue(children[0].isModified());
        children[0].apply();
        assertEquals(1, MetadataEditorSettings.getInstance().getDefaultFilterOption());
        assertEquals("1", MetadataEditorSettings.getInstance().getState().getAttributeValue("DefaultFilterOption"));
    }
}
