// Stand-in for the host's interface of module builders that set up source roots.
package com.intellij.ide.util.projectWizard;

import com.intellij.openapi.util.Pair;
import java.util.List;

public interface SourcePathsBuilder {
    String getContentEntryPath();

    void setContentEntryPath(String moduleRootPath);

    List<Pair<String, String>> getSourcePaths();

    void setSourcePaths(List<Pair<String, String>> sourcePaths);

    void addSourcePath(Pair<String, String> sourcePathInfo);
}
