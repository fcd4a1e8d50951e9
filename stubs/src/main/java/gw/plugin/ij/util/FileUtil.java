// Stand-in for the script plug-in's file helpers (IDE files to runtime files, a type's files as the gw.fileResolver
// extensions resolve them, source roots, XML positions).
package gw.plugin.ij.util;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlTag;
import gw.fs.IFile;
import gw.lang.reflect.IFileBasedType;
import gw.lang.reflect.IType;
import gw.plugin.ij.filesystem.IDEADirectory;
import gw.plugin.ij.filesystem.IDEAFile;
import gw.plugin.ij.filesystem.IDEAResource;
import gw.plugin.ij.lang.psi.api.IFileShadowingResolver;

import java.util.ArrayList;
import java.util.List;

public class FileUtil {
    private static final ExtensionPointName<IFileShadowingResolver> FILE_RESOLVERS = ExtensionPointName.create("gw.fileResolver");

    public static IDEAFile toIFile(VirtualFile file) {
        return new IDEAFile(file);
    }

    public static IDEAResource toIResource(VirtualFile file) {
        return file.isDirectory() ? new IDEADirectory(file) : new IDEAFile(file);
    }

    /** The IDE files the type was built from (none for types without source files), each as resolveTypeFile gives it. */
    public static List<VirtualFile> getTypeResourceFiles(IType type) {
        List<VirtualFile> result = new ArrayList<>();
        if (type instanceof IFileBasedType) {
            for (IFile file : ((IFileBasedType) type).getSourceFiles()) {
                VirtualFile vf = resolveTypeFile(file);
                if (vf != null && !result.contains(vf)) {
                    result.add(vf);
                }
            }
        }
        return result;
    }

    /**
     * The IDE file of a type's source file: the first answer of the gw.fileResolver extensions for it (e.g. the copy
     * that shadows it in a higher module), else the file itself; null when it is not in the IDE's file system.
     */
    public static VirtualFile resolveTypeFile(IFile source) {
        VirtualFile file = toVirtualFile(source);
        if (file != null && Extensions.getRootArea().hasExtensionPoint(FILE_RESOLVERS.getName())) {
            for (IFileShadowingResolver resolver : FILE_RESOLVERS.getExtensions()) {
                IFile resolved = resolver.resolveType(file);
                VirtualFile shadowing = resolved == null ? null : toVirtualFile(resolved);
                if (shadowing != null) {
                    return shadowing;
                }
            }
        }
        return file;
    }

    /** The IDE file of a runtime file: its own when it is an IDE resource, else the one at its path (or null). */
    private static VirtualFile toVirtualFile(IFile file) {
        return file instanceof IDEAResource ? ((IDEAResource) file).getVirtualFile() : new IDEAFile(file.getPath()).getVirtualFile();
    }

    /** The 1-based line and column where the tag starts in its document, or null. */
    public static XmlLocation getXmlTagLocation(XmlTag tag) {
        PsiFile file = tag.getContainingFile();
        Document document = file == null ? null : PsiDocumentManager.getInstance(tag.getProject()).getDocument(file);
        if (document == null && file != null) {
            document = file.getViewProvider().getDocument();
        }
        if (document == null) {
            return null;
        }
        int offset = tag.getTextRange().getStartOffset();
        int line = document.getLineNumber(offset);
        return new XmlLocation(line + 1, offset - document.getLineStartOffset(line) + 1);
    }

    public static VirtualFile findSourceRoot(VirtualFile file, Project project) {
        return index(project).getSourceRootForFile(file);
    }

    public static boolean isSourceRoot(VirtualFile file, Project project) {
        return file != null && file.equals(findSourceRoot(file, project));
    }

    public static boolean underGosuSources(VirtualFile file, Project project) {
        return file != null && project != null && index(project).isInSourceContent(file);
    }

    private static ProjectFileIndex index(Project project) {
        return ProjectRootManager.getInstance(project).getFileIndex();
    }
}
