// Stand-in for the platform's gosuc project description: the project root, the module path with the target module, and the shadow mode flag, written as the XML file the external compiler reads.
package com.elnovio.pl.gosuc;

import com.elnovio.modules.Module;
import com.elnovio.modules.path.ResourceLocatorFinder;

import java.io.File;

public class PlGosucProject {
    private final File _rootDir;
    private final String _targetModule;
    private final boolean _shadowMode;

    public PlGosucProject(File rootDir, String targetModule, boolean shadowMode) {
        _rootDir = rootDir;
        _targetModule = targetModule;
        _shadowMode = shadowMode;
    }

    public String write() {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<gosuc-project root=\"").append(escape(_rootDir.getAbsolutePath()))
            .append("\" target-module=\"").append(escape(_targetModule))
            .append("\" shadow-mode=\"").append(_shadowMode).append("\">\n");
        for (Module module : ResourceLocatorFinder.get().getModulePath()) {
            sb.append("  <module name=\"").append(escape(module.getName()))
                .append("\" dir=\"").append(escape(module.getDir().getAbsolutePath())).append("\"/>\n");
        }
        sb.append("</gosuc-project>\n");
        return sb.toString();
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }
}
