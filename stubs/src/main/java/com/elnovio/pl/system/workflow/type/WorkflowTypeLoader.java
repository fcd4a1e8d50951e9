// Stand-in for the platform's workflow type loader: the type workflow.<Subtype>_<version> of each workflow file
// (config/workflow/<Subtype>.<version>.xml) of the modules, the highest module's file winning.
package com.elnovio.pl.system.workflow.type;

import com.elnovio.pl.config.PLConfigResourceKeys;
import com.elnovio.pl.system.workflow.resource.WorkflowResourceController;
import gw.fs.IResource;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeLoaderBase;
import gw.lang.reflect.module.IModule;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

public class WorkflowTypeLoader extends TypeLoaderBase {
    public static final String PACKAGE = "workflow";

    public WorkflowTypeLoader(IModule module) {
        super(module);
    }

    /** Adds the workflow loader to the global module (once). */
    public static WorkflowTypeLoader initDefault() {
        return addToGlobalModule(WorkflowTypeLoader.class, WorkflowTypeLoader::new);
    }

    /** ContactReview.1.xml gives workflow.ContactReview_1; null for a name that is no workflow file's. */
    public static String getTypeName(String fileName) {
        Matcher m = WorkflowResourceController.FILE_NAME.matcher(fileName);
        return m.matches() ? PACKAGE + "." + m.group(1) + "_" + m.group(2) : null;
    }

    /** The workflow files by type name. */
    private static Map<String, File> files() {
        Map<String, File> files = new LinkedHashMap<>();
        for (File dir : PLConfigResourceKeys.WORKFLOW_DIR.getDir().resolve()) {
            File[] children = dir.listFiles(File::isFile);
            Arrays.sort(children == null ? new File[0] : children);
            for (File file : children == null ? new File[0] : children) {
                String name = getTypeName(file.getName());
                if (name != null) {
                    files.putIfAbsent(name, file);
                }
            }
        }
        return files;
    }

    @Override
    public IType getType(String fullyQualifiedName) {
        if (fullyQualifiedName == null || !fullyQualifiedName.startsWith(PACKAGE + ".")) {
            return null;
        }
        File file = files().get(fullyQualifiedName);
        return file == null ? null : new FileType(fullyQualifiedName, file, this);
    }

    @Override
    public Set<? extends CharSequence> getAllTypeNames() {
        return files().keySet();
    }

    @Override
    public String[] getTypesForFile(IResource resource) {
        File file = resource == null ? null : resource.toJavaFile();
        String name = file == null ? null : getTypeName(file.getName());
        File found = name == null ? null : files().get(name);
        return found != null && found.getAbsoluteFile().equals(file.getAbsoluteFile()) ? new String[]{name} : new String[0];
    }
}
