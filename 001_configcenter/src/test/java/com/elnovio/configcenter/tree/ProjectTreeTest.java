/*
 * Checks the relabelled folder names the project view shows under modules/configuration. children
 * gets a folder's nodes keyed by directory name. label requires the named child to be a
 * FakeDirectoryNode, refreshes its presentation and returns the text the view would display. The
 * test walks from modules/configuration into config, then into metadata and extensions.
 */
package com.elnovio.configcenter.tree;

import com.elnovio.configcenter.TestProject;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.extensions.Extensions;
import org.junit.Test;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.*;

public class ProjectTreeTest extends TestProject {
    /** The children of a directory's node as the project view shows them: directory name -> label. */
    static Map<String, AbstractTreeNode<?>> children(String path) {
        return TestProject.treeChildren(project, new File(dir, path));
    }

    static String label(Map<String, AbstractTreeNode<?>> nodes, String name) {
        // The failure message lists the names present, so a missing folder, or a plain folder
        // node, shows what was found instead.
        assertTrue(name + " in " + nodes.keySet(), nodes.get(name) instanceof FakeDirectoryNode);
        AbstractTreeNode<?> node = nodes.get(name);
        // update recomputes the presentation, so the text read next is current.
        node.update();
        return node.getPresentation().getPresentableText();
    }

    @Test
    public void relabelsTheConfigurationFolders() {
        assertEquals("Configuration", label(children("modules/configuration"), "config"));
        Map<String, AbstractTreeNode<?>> config = children("modules/configuration/config");
        assertEquals("Metadata", label(config, "metadata"));
        assertEquals("Extensions", label(config, "extensions"));
        Map<String, AbstractTreeNode<?>> metadata = children("modules/configuration/config/metadata");
        assertEquals("Entities", label(metadata, "entity"));
        assertEquals("Typelists", label(metadata, "typelist"));
        // Folders with the same names under extensions get the same labels as under metadata.
        Map<String, AbstractTreeNode<?>> extensions = children("modules/configuration/config/extensions");
        assertEquals("Entities", label(extensions, "entity"));
        assertEquals("Typelists", label(extensions, "typelist"));
        assertEquals("Page Configuration", label(config, "web"));
        assertEquals("Rules", label(config, "rules"));
        assertEquals("Workflows", label(config, "workflow"));
        assertEquals("Entity Names", label(config, "displaynames"));
        assertEquals("Display Keys", label(config, "locale"));
        assertEquals("Plugins", label(config, "plugin"));
        assertEquals("Messaging", label(config, "messaging"));
        assertEquals("Web Services", label(config, "webservices"));
    }
}
