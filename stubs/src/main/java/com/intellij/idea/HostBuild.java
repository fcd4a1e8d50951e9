// The host's Build menu: Make (every file under the modules' source roots) and Compile (the selected files and the
// files under selected folders). The files a CompilerManager's translating compiler takes go to it in a background
// task; the compile messages fill the Messages tool window ("CATEGORY file:line message", double-click opens the
// place) and the build listeners are told when it ends.
package com.intellij.idea;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.CompilerManager;
import com.intellij.openapi.compiler.CompilerMessageCategory;
import com.intellij.openapi.compiler.TranslatingCompiler;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.pom.Navigatable;

import javax.swing.*;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class HostBuild {
    static final String MESSAGES = "Messages";

    private HostBuild() {
    }

    /** Build > Make. */
    static final class Make extends AnAction {
        @Override
        public void update(AnActionEvent e) {
            e.getPresentation().setEnabled(e.getProject() != null);
        }

        @Override
        public void actionPerformed(AnActionEvent e) {
            // Make compiles every compilable file under every content source root on each run,
            // with no check of which files changed, unlike the platform's incremental make, which
            // compiles only out-of-date files.
            compile(e.getProject(), "Make", Arrays.asList(ProjectRootManager.getInstance(e.getProject()).getContentSourceRoots()));
        }
    }

    /** Build > Compile. */
    static final class Compile extends AnAction {
        @Override
        public void update(AnActionEvent e) {
            VirtualFile[] files = e.getData(CommonDataKeys.VIRTUAL_FILE_ARRAY);
            e.getPresentation().setEnabled(e.getProject() != null && files != null && files.length > 0);
        }

        @Override
        public void actionPerformed(AnActionEvent e) {
            compile(e.getProject(), "Compile", Arrays.asList(e.getData(CommonDataKeys.VIRTUAL_FILE_ARRAY)));
        }
    }

    /** Compiles the files under the roots (files or folders) in the background, then shows the messages. */
    static void compile(Project project, String title, List<VirtualFile> roots) {
        FileDocumentManager.getInstance().saveAllDocuments(); // the compilers read the files on disk
        LocalFileSystem.getInstance().refresh(false); // and take what other programs wrote, as the platform's file watcher
        list(project, title, Collections.singletonList(title + " running..."));
        ProgressManager.getInstance().run(new Task.Backgroundable(project, title) {
            final Context context = new Context(project);
            int compiled;

            @Override
            public void run(ProgressIndicator indicator) {
                context.indicator = indicator;
                List<TranslatingCompiler.OutputItem> outputs = new ArrayList<>();
                // Only TranslatingCompiler instances registered with the CompilerManager are run;
                // each receives, in one call, the files it accepts under the roots, even when it
                // accepts none.
                for (TranslatingCompiler compiler : CompilerManager.getInstance(project).getCompilers(TranslatingCompiler.class)) {
                    List<VirtualFile> files = new ArrayList<>();
                    for (VirtualFile root : roots) {
                        VfsUtilCore.iterateChildrenRecursively(root, null, file -> {
                            if (!file.isDirectory() && compiler.isCompilableFile(file, context)) {
                                files.add(file);
                            }
                            return true;
                        });
                    }
                    compiled += files.size();
                    compiler.compile(context, files.toArray(VirtualFile.EMPTY_ARRAY), outputs);
                }
            }

            @Override
            public void onSuccess() {
                finished(false, null);
            }

            @Override
            public void onThrowable(Throwable error) {
                finished(true, error);
            }

            private void finished(boolean aborted, Throwable error) {
                List<Object> lines = new ArrayList<>(context.messages);
                int errors = context.getMessageCount(CompilerMessageCategory.ERROR);
                int warnings = context.getMessageCount(CompilerMessageCategory.WARNING);
                lines.add(error != null ? title + " failed: " + Main.cause(error)
                        : title + " completed: " + compiled + " files, " + errors + " errors, " + warnings + " warnings");
                list(project, title, lines);
                CompilerManager.getInstance(project).fireCompilationFinished(aborted, errors, warnings, context);
            }
        });
    }

    /** The Messages tool window's list: a double-click on a message opens its place. */
    private static void list(Project project, String title, List<?> lines) {
        JList<Object> list = new JList<>(lines.toArray());
        HostChooser.onDoubleClick(list, line -> line instanceof Message, line -> ((Message) line).navigate(project));
        HostToolWindows.show(project, MESSAGES, title, new JScrollPane(list));
    }

    /** One compile message. */
    static final class Message {
        final CompilerMessageCategory category;
        final String text;
        final String url;
        final int line;
        final int column;
        final Navigatable navigatable;
        final String place;

        Message(CompilerMessageCategory category, String text, String url, int line, int column, Navigatable navigatable) {
            this.category = category;
            this.text = text;
            this.url = url;
            this.line = line;
            this.column = column;
            this.navigatable = navigatable;
            this.place = url == null ? null : url.substring(url.lastIndexOf('/') + 1);
        }

        VirtualFile file() {
            return url == null ? null : VirtualFileManager.getInstance().findFileByUrl(url);
        }

        void navigate(Project project) {
            if (navigatable != null && navigatable.canNavigate()) {
                navigatable.navigate(true);
            } else if (file() != null) {
                new OpenFileDescriptor(project, file(), Math.max(0, line - 1), Math.max(0, column - 1)).navigate(true);
            }
        }

        @Override
        public String toString() {
            return category + " " + (place == null ? "" : place + (line > 0 ? ":" + line : "") + " ") + text;
        }
    }

    /** The build's session: its messages, the files' modules and the progress. */
    static final class Context implements CompileContext {
        final Project project;
        final List<Message> messages = Collections.synchronizedList(new ArrayList<>());
        ProgressIndicator indicator;

        Context(Project project) {
            this.project = project;
        }

        public Project getProject() {
            return project;
        }

        public void addMessage(CompilerMessageCategory category, String message, String url, int line, int column) {
            addMessage(category, message, url, line, column, null);
        }

        public void addMessage(CompilerMessageCategory category, String message, String url, int line, int column, Navigatable navigatable) {
            messages.add(new Message(category, message, url, line, column, navigatable));
        }

        public int getMessageCount(CompilerMessageCategory category) {
            synchronized (messages) {
                return (int) messages.stream().filter(m -> category == null || m.category == category).count();
            }
        }

        public Module getModuleByFile(VirtualFile file) {
            return ModuleUtilCore.findModuleForFile(file, project);
        }

        public ProgressIndicator getProgressIndicator() {
            return indicator;
        }
    }
}
