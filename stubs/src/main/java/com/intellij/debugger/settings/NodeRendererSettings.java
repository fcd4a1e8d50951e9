// Stand-in for the debugger's renderer settings: the renderers plug-ins add and the choice of a value's
// children renderer.
package com.intellij.debugger.settings;

import com.intellij.debugger.ui.tree.render.ClassRenderer;
import com.sun.jdi.Type;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NodeRendererSettings {
    private static final NodeRendererSettings ourInstance = new NodeRendererSettings();

    private final List<ClassRenderer> myPluginRenderers = new CopyOnWriteArrayList<>();
    private final ClassRenderer myClassRenderer = new ClassRenderer();

    public static NodeRendererSettings getInstance() {
        return ourInstance;
    }

    public void addPluginRenderer(ClassRenderer renderer) {
        myPluginRenderers.add(renderer);
    }

    /** The first plug-in renderer applicable to the type, else the default renderer (children are fields). */
    public ClassRenderer getChildrenRenderer(Type type) {
        for (ClassRenderer renderer : myPluginRenderers) {
            if (renderer.isApplicable(type)) {
                return renderer;
            }
        }
        return myClassRenderer;
    }
}
