// Stand-in for the platform's module path source.
package com.elnovio.modules.path;

import com.elnovio.modules.Module;

import java.io.File;
import java.util.List;

public interface IResourceLocator {
    String getDescription();

    File getServletContextRoot();

    /** The modules in dependency order: base modules first, the top module last. */
    List<Module> getModulePath();
}
