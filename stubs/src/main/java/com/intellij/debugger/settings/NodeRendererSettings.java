// Stand-in for the debugger's renderer settings: the renderers plug-ins add.
package com.intellij.debugger.settings;

import com.intellij.debugger.ui.tree.render.ClassRenderer;
import java.util.ArrayList;
import java.util.List;

public class NodeRendererSettings {
    private static final NodeRendererSettings ourInstance = new NodeRendererSettings();

    private final List<ClassRenderer> myPluginRenderers = new ArrayList<>();

    public static NodeRendererSettings getInstance() {
        return ourInstance;
    }

    public void addPluginRenderer(ClassRenderer renderer) {
        myPluginRenderers.add(renderer);
    }

    public void removePluginRenderer(ClassRenderer renderer) {
        myPluginRenderers.remove(renderer);
    }

    public List<ClassRenderer> getPluginRenderers() {
        return new ArrayList<>(myPluginRenderers);
    }
}
