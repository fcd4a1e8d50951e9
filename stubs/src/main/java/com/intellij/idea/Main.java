// The host's start: builds the core application and project, reads every META-INF/plugin.xml on the class path,
// registers services, extension points, extensions, actions and components, starts the type system and shows the frame.
package com.intellij.idea;

import com.intellij.codeInsight.FileModificationService;
import com.intellij.core.CoreApplicationEnvironment;
import com.intellij.core.CoreJavaDirectoryService;
import com.intellij.core.CoreJavaFileManager;
import com.intellij.core.CoreProjectEnvironment;
import com.intellij.core.JavaCoreApplicationEnvironment;
import com.intellij.core.JavaCoreProjectEnvironment;
import com.intellij.ide.DataManager;
import com.intellij.lang.properties.PropertiesFileType;
import com.intellij.lang.properties.PropertiesLanguage;
import com.intellij.lang.properties.parsing.PropertiesParserDefinition;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.lang.xml.XMLParserDefinition;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.mock.MockProject;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.command.impl.CoreCommandProcessor;
import com.intellij.openapi.diagnostic.DefaultLogger;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.components.ApplicationComponent;
import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.compiler.CompilerManager;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.extensions.ExtensionsArea;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeConsumer;
import com.intellij.openapi.fileTypes.FileTypeFactory;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.fileTypes.PlainTextFileType;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.application.TransactionGuard;
import com.intellij.openapi.application.TransactionGuardImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectCoreUtil;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.IconLoader;
import com.intellij.openapi.util.IconPathPatcher;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.openapi.wm.impl.ToolWindowManagerImpl;
import com.intellij.problems.WolfTheProblemSolver;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.impl.file.PsiPackageImpl;
import gw.internal.gosu.module.ExecutionEnvironment;
import gw.lang.reflect.TypeSystem;
import gw.internal.gosu.module.TypeSystemModule;
import gw.internal.gosu.parser.TypeSystemState;
import gw.plugin.ij.compiler.GosuCompiler;
import gw.plugin.ij.compiler.parser.ICompilerParser;
import gw.plugin.ij.core.ITypeSystemStartupContributor;
import gw.plugin.ij.core.IjProject;
import gw.plugin.ij.filetypes.GosuFileType;
import gw.plugin.ij.lang.GosuLanguage;
import gw.plugin.ij.lang.parser.GosuParserDefinition;
import gw.plugin.ij.filesystem.IDEADirectory;
import org.jetbrains.annotations.NotNull;

import javax.swing.*;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Constructor;
import java.util.*;

/**
 * Where the platform's Main starts the full IDE, this one builds the core environment by hand,
 * with subclassed mock application, project, progress manager and file system, and keeps the
 * result in static fields that start, showFrame and the helpers all share; start must have run
 * before showFrame, which runs on the event thread.
 */
public final class Main {
    static CoreApplicationEnvironment appEnv;
    static CoreProjectEnvironment projectEnv;
    static Project project;
    static final HostActionManager actions = new HostActionManager();
    static HostProjects projects;

    public static void main(String[] args) throws Exception {
        // The platform's launcher also starts with no arguments; this one needs a project
        // directory and otherwise exits with status 2, and takes each further argument as a file
        // to open.
        if (args.length < 1) {
            System.err.println("usage: com.intellij.idea.Main <project dir> [file ...]");
            System.exit(2);
        }
        File projectDir = new File(args[0]).getCanonicalFile();
        start(projectDir);
        List<VirtualFile> open = new ArrayList<>();
        for (int i = 1; i < args.length; i++) {
            // a relative name is taken in the project directory, else in the working directory
            File f = new File(args[i]).isAbsolute() || !new File(projectDir, args[i]).exists() ? new File(args[i]) : new File(projectDir, args[i]);
            VirtualFile vf = appEnv.getLocalFileSystem().findFileByIoFile(f.getCanonicalFile());
            if (vf == null) {
                log("no such file: " + f);
            } else {
                open.add(vf);
            }
        }
        SwingUtilities.invokeAndWait(() -> showFrame(open));
    }

    /** Shows the host's window for the started project, with the files open (call on the event thread). */
    public static JFrame showFrame(List<VirtualFile> files) {
        HostFrame frame = new HostFrame(project, actions);
        frame.show(files);
        return frame.frame();
    }

    /** Builds the environment and loads the plug-ins; returns the project. */
    public static Project start(File projectDir) throws Exception {
        // the product root as the launcher names it: here the project, which holds modules/configuration
        System.getProperties().putIfAbsent("studio.sdkroot", projectDir.getPath());
        // loaded before any window shows: the X toolkit thread (holding the AWT lock) and the event thread (wanting it)
        // would otherwise deadlock when both load MouseEvent first as the pointer enters a new window
        MouseEvent.getMouseModifiersText(0);
        // The platform's DefaultLogger throws an AssertionError from error after logging; these
        // loggers print the message and the innermost cause to standard error and go on, and print
        // nothing for categories ending in IconLoader.
        Logger.setFactory(category -> new DefaultLogger(category) {
            @Override
            public void error(String message, Throwable t, String... details) {
                if (!category.endsWith("IconLoader")) {
                    System.err.println("[" + category + "] ERROR " + message + (t == null ? "" : ": " + cause(t)));
                }
            }
        });
        IconLoader.installPathPatcher(new IconPathPatcher() {
            // the platform's own icons are not in the served jars: a blank one stands in for each
            public String patchPath(String path, ClassLoader loader) {
                ClassLoader l = loader != null ? loader : Main.class.getClassLoader();
                String resource = path.startsWith("/") ? path.substring(1) : path;
                boolean found = l.getResource(resource) != null
                        || l.getResource(resource.replaceAll("\\.svg$", ".png")) != null;
                return found ? null : "/com/intellij/idea/blank.png";
            }

            public ClassLoader getContextClassLoader(String path, ClassLoader original) {
                return path.equals("/com/intellij/idea/blank.png") ? Main.class.getClassLoader() : original;
            }
        });
        Disposable root = Disposer.newDisposable();
        CoreApplicationEnvironment.registerExtensionPoint(Extensions.getRootArea(), // filled by the Java environment
                com.intellij.codeInsight.ContainerProvider.EP_NAME, com.intellij.codeInsight.ContainerProvider.class);
        appEnv = new JavaCoreApplicationEnvironment(root, false) { // with the Java language and its PSI services
            @Override
            protected CoreJavaDirectoryService createJavaDirectoryService() {
                return new CoreJavaDirectoryService() {
                    @Override
                    public PsiPackage getPackage(PsiDirectory dir) {
                        // the core names a class path root's own package "." (its path from itself): the default package
                        PsiPackage found = super.getPackage(dir);
                        return found != null && ".".equals(found.getQualifiedName()) ? new PsiPackageImpl(dir.getManager(), "") : found;
                    }
                };
            }

            @Override
            protected com.intellij.openapi.vfs.local.CoreLocalFileSystem createLocalFileSystem() {
                // the core one is read-only; editors save and actions create files
                return new com.intellij.openapi.vfs.impl.local.LocalFileSystemImpl();
            }

            @Override
            protected com.intellij.mock.MockApplication createApplication(Disposable parent) {
                // the core application drops invokeLater; the host runs it later on the event thread, write-safe
                return new com.intellij.mock.MockApplication(parent) {
                    // the event thread is Swing's, as in the platform (the core's says every thread is): a write
                    // action begun on another thread is handed to it through the transaction guard (below)
                    public boolean isDispatchThread() {
                        return SwingUtilities.isEventDispatchThread();
                    }

                    public boolean isReadAccessAllowed() { // off the event thread, no read action is held, so that a
                        return isDispatchThread();           // write action begun there is handed to the event thread
                    }

                    public void invokeLater(Runnable runnable) {
                        later(runnable);
                    }

                    public void invokeLater(Runnable runnable, com.intellij.openapi.application.ModalityState state) {
                        later(runnable);
                    }

                    public void saveAll() { // Save All writes the application's settings too
                        HostSettings.save();
                    }

                    public void exit() { // the frame's close: unsaved documents and settings written, then the host ends
                        com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().saveAllDocuments();
                        HostSettings.save();
                        System.exit(0);
                    }
                };
            }

            @Override
            protected com.intellij.openapi.progress.ProgressManager createProgressIndicatorProvider() {
                // the core one runs tasks through the IDE's progress windows; the host runs a background task
                // on a pooled thread and any other task or process in the calling thread, then its onSuccess/onThrowable
                return new com.intellij.openapi.progress.impl.CoreProgressManager() {
                    @Override
                    public void run(com.intellij.openapi.progress.Task task) {
                        Runnable work = () -> {
                            com.intellij.openapi.progress.EmptyProgressIndicator indicator =
                                    new com.intellij.openapi.progress.EmptyProgressIndicator();
                            try {
                                runProcess(() -> task.run(indicator), indicator);
                                SwingUtilities.invokeLater(() -> {
                                    task.onSuccess();
                                    task.onFinished();
                                });
                            } catch (Throwable t) {
                                SwingUtilities.invokeLater(() -> {
                                    task.onThrowable(t);
                                    task.onFinished();
                                });
                            }
                        };
                        if (task.isModal()) {
                            work.run();
                        } else {
                            ApplicationManager.getApplication().executeOnPooledThread(work);
                        }
                    }

                    // the core's synchronous ones (Runnable, ThrowableComputable) all end here with a modal task of no
                    // callbacks, which the core hands to the IDE's progress window (an ApplicationEx); the host runs it here
                    @Override
                    public boolean runProcessWithProgressSynchronously(com.intellij.openapi.progress.Task task, JComponent parent) {
                        com.intellij.openapi.progress.EmptyProgressIndicator indicator =
                                new com.intellij.openapi.progress.EmptyProgressIndicator();
                        try {
                            runProcess(() -> task.run(indicator), indicator);
                            return true;
                        } catch (com.intellij.openapi.progress.ProcessCanceledException e) {
                            return false;
                        }
                    }
                };
            }
        };
        VirtualFile baseDir = appEnv.getLocalFileSystem().findFileByIoFile(projectDir);
        if (baseDir == null) {
            throw new IllegalArgumentException("no project directory " + projectDir);
        }
        projectEnv = new JavaCoreProjectEnvironment(root, appEnv) {
            @Override
            protected MockProject createProject(org.picocontainer.PicoContainer parent, Disposable disposable) {
                return new MockProject(parent, disposable) {
                    public VirtualFile getBaseDir() {
                        return baseDir;
                    }

                    public String getBasePath() {
                        return baseDir.getPath();
                    }

                    public boolean isOpen() {
                        return true; // the mock says false; editors commit on close only for an open project
                    }

                    @NotNull
                    public String getName() {
                        return baseDir.getName();
                    }
                };
            }

            @Override
            protected void preregisterServices() {
                // the Java PSI services read these project extension points
                ExtensionsArea area = Extensions.getArea(myProject);
                CoreApplicationEnvironment.registerExtensionPoint(area, com.intellij.lang.jvm.facade.JvmElementProvider.EP_NAME, com.intellij.lang.jvm.facade.JvmElementProvider.class);
                CoreApplicationEnvironment.registerExtensionPoint(area, com.intellij.psi.PsiElementFinder.EP_NAME, com.intellij.psi.PsiElementFinder.class);
                CoreApplicationEnvironment.registerExtensionPoint(area, com.intellij.psi.impl.PsiTreeChangePreprocessor.EP_NAME, com.intellij.psi.impl.PsiTreeChangePreprocessor.class);
            }
        };
        project = projectEnv.getProject();
        ProjectCoreUtil.theProject = project;
        registerLanguages();
        registerServices();
        List<PluginXml> plugins = PluginXml.loadAll(Main.class.getClassLoader());
        for (PluginXml plugin : plugins) {
            plugin.registerExtensionPoints();
        }
        for (PluginXml plugin : plugins) {
            plugin.registerActions(actions);
        }
        for (PluginXml plugin : plugins) {
            plugin.registerExtensions();
        }
        for (PluginXml plugin : plugins) {
            plugin.createComponents("application-components", ApplicationComponent.class);
        }
        for (PluginXml plugin : plugins) {
            plugin.createComponents("project-components", ProjectComponent.class);
        }
        startTypeSystem();
        for (Object component : PluginXml.projectComponents) {
            run(component.getClass().getName() + ".projectOpened", ((ProjectComponent) component)::projectOpened);
        }
        run("project listeners", projects::opened);
        return project;
    }

    private static void registerLanguages() {
        appEnv.registerFileType(XmlType.INSTANCE, "xml;xsd;wsdl");
        appEnv.registerParserDefinition(XMLLanguage.INSTANCE, new XMLParserDefinition());
        // attribute value quotes are XmlTokens (code looks for the end delimiter among an attribute's children)
        appEnv.addExplicitExtension(com.intellij.lang.LanguageASTFactory.INSTANCE, XMLLanguage.INSTANCE, new com.intellij.lang.ASTFactory() {
            @Override
            public com.intellij.psi.impl.source.tree.LeafElement createLeaf(com.intellij.psi.tree.IElementType type, CharSequence text) {
                return type == XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER || type == XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER
                        ? new com.intellij.psi.impl.source.xml.XmlTokenImpl(type, text) : null;
            }
        });
        appEnv.registerFileType(PropertiesFileType.INSTANCE, "properties");
        appEnv.registerParserDefinition(PropertiesLanguage.INSTANCE, new PropertiesParserDefinition());
        appEnv.registerFileType(PlainTextFileType.INSTANCE, "txt;lst;html");
        appEnv.registerFileType(GosuFileType.INSTANCE, String.join(";", GosuFileType.EXTENSIONS));
        appEnv.registerParserDefinition(GosuLanguage.instance(), new GosuParserDefinition());
    }

    /** The services the stand-ins and the plug-ins look up by class. */
    private static void registerServices() {
        HostPsiDocuments.install(project);
        service(ActionManager.class, actions);
        CoreApplicationEnvironment.registerComponentInstance((org.picocontainer.MutablePicoContainer) ApplicationManager.getApplication().getPicoContainer(),
                com.intellij.openapi.fileEditor.FileDocumentManager.class, new HostDocuments());
        service(EditorFactory.class, new HostEditorFactory());
        service(DataManager.class, new HostDataManager());
        service(CommandProcessor.class, new CoreCommandProcessor());
        service(TransactionGuard.class, new TransactionGuardImpl() {
            @Override
            public void submitTransactionAndWait(Runnable runnable) {
                if (SwingUtilities.isEventDispatchThread()) {
                    super.submitTransactionAndWait(runnable);
                    return;
                }
                // a write action begun on another thread: it runs on the event thread, write-safe, while this one waits
                try {
                    SwingUtilities.invokeAndWait(wrapLaterInvocation(runnable, com.intellij.openapi.application.ModalityState.NON_MODAL));
                } catch (Exception e) {
                    throw new RuntimeException(e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e);
                }
            }
        });
        service(FileModificationService.class, new FileModificationService() {
            public boolean preparePsiElementsForWrite(Collection<? extends PsiElement> elements) {
                return elements.stream().allMatch(e -> e != null && prepareFileForWrite(e.getContainingFile()));
            }

            public boolean prepareFileForWrite(PsiFile file) {
                return file != null && file.isWritable();
            }

            public boolean prepareVirtualFilesForWrite(Project p, Collection<VirtualFile> files) {
                return files.stream().allMatch(VirtualFile::isWritable);
            }
        });
        service(ProjectManager.class, projects = new HostProjects(project));
        service(com.intellij.openapi.editor.colors.EditorColorsManager.class, new HostColors.Colors());
        service(com.intellij.openapi.ide.CopyPasteManager.class, new HostColors.Clipboard());
        projectService(com.intellij.openapi.vcs.FileStatusManager.class, new HostColors.Statuses());
        projectService(FileEditorManager.class, new FileEditorManagerImpl(project));
        projectService(ToolWindowManager.class, new ToolWindowManagerImpl(project));
        projectService(ModuleManager.class, new HostModules(project));
        HostRoots roots = new HostRoots(project);
        projectService(ProjectRootManager.class, roots);
        ((MockProject) project).registerService(ProjectFileIndex.class, roots.index());
        projectService(WolfTheProblemSolver.class, new HostProblems());
        com.intellij.pom.core.impl.PomModelImpl pom = new com.intellij.pom.core.impl.PomModelImpl(project); // PSI edits reach the documents
        ((MockProject) project).registerService(com.intellij.pom.PomModel.class, pom);
        com.intellij.pom.tree.TreeAspect tree = new com.intellij.pom.tree.TreeAspect(pom);
        ((MockProject) project).registerService(com.intellij.pom.tree.TreeAspect.class, tree);
        pom.addModelListener(new com.intellij.pom.event.PomModelListener() {
            public void modelChanged(com.intellij.pom.event.PomModelEvent event) { // PSI events, which the documents follow
                if (event.getChangeSet(tree) instanceof com.intellij.pom.tree.events.impl.TreeChangeEventImpl) {
                    ((com.intellij.pom.tree.events.impl.TreeChangeEventImpl) event.getChangeSet(tree)).fireEvents();
                }
            }

            public boolean isAspectChangeInteresting(com.intellij.pom.PomModelAspect aspect) {
                return aspect == tree;
            }
        });
        ((MockProject) project).registerService(com.intellij.psi.codeStyle.CodeStyleManager.class, new com.intellij.psi.impl.source.codeStyle.CodeStyleManagerImpl(project));
        com.intellij.psi.impl.file.impl.JavaFileManager javaFiles = project.getComponent(com.intellij.psi.impl.file.impl.JavaFileManager.class);
        ((MockProject) project).registerService(CoreJavaFileManager.class, (CoreJavaFileManager) javaFiles);
        Extensions.getArea(project).getExtensionPoint(com.intellij.psi.PsiElementFinder.EP_NAME) // JavaPsiFacade finds classes through it
                .registerExtension(new com.intellij.psi.impl.PsiElementFinderImpl(project, javaFiles));
        // as the Java plug-in's code block listener: a change of a class's structure moves the Java structure count,
        // on which the platform caches supertypes and method lists
        Extensions.getArea(project).getExtensionPoint(com.intellij.psi.impl.PsiTreeChangePreprocessor.EP_NAME).registerExtension(event -> {
            if (event.getFile() instanceof com.intellij.psi.PsiJavaFile
                    && com.intellij.psi.util.PsiTreeUtil.getParentOfType(event.getParent(), com.intellij.psi.PsiCodeBlock.class, false) == null) {
                ((com.intellij.psi.impl.PsiModificationTrackerImpl) PsiManager.getInstance(project).getModificationTracker()).incCounter();
            }
        });
    }

    static <T> void service(Class<T> type, T instance) {
        org.picocontainer.PicoContainer pico = ApplicationManager.getApplication().getPicoContainer();
        if (pico.getComponentInstance(type.getName()) == null && pico.getComponentInstance(type) == null) {
            appEnv.registerApplicationService(type, instance);
        }
    }

    static <T> void projectService(Class<T> type, T instance) {
        org.picocontainer.PicoContainer pico = project.getPicoContainer();
        if (pico.getComponentInstance(type.getName()) == null && pico.getComponentInstance(type) == null) {
            projectEnv.registerProjectComponent(type, instance);
        }
    }

    /** Called by PluginXml for every file type factory, so the types are known before documents load. */
    static void fileTypes(FileTypeFactory factory) {
        factory.createFileTypes(new FileTypeConsumer() {
            public void consume(FileType fileType) {
                consume(fileType, fileType.getDefaultExtension());
            }

            public void consume(FileType fileType, String extensions) {
                appEnv.registerFileType(fileType, extensions);
            }
        });
    }

    /** The contributors' accepts and beforeTypesystemStartup, the module roots, then afterTypesystemStartup of those prepared. */
    private static void startTypeSystem() {
        GosuCompiler compiler = new GosuCompiler();
        for (ICompilerParser parser : Main.<ICompilerParser>extensions("gw.compilerParser")) {
            compiler.addParser(parser);
        }
        CompilerManager.getInstance(project).addCompiler(compiler);
        List<ITypeSystemStartupContributor> accepted = new ArrayList<>();
        for (ITypeSystemStartupContributor contributor : Main.<ITypeSystemStartupContributor>extensions("gw.typesystemStartupContributor")) {
            String reason = contributor.accepts(project);
            if (reason == null) {
                accepted.add(contributor);
            } else {
                log(contributor.getClass().getName() + " declines: " + reason);
            }
        }
        List<ITypeSystemStartupContributor> prepared = new ArrayList<>(); // a contributor whose before-step failed stops there
        for (ITypeSystemStartupContributor contributor : accepted) {
            if (run(contributor + " beforeTypesystemStartup", () -> contributor.beforeTypesystemStartup(project))) {
                prepared.add(contributor);
            }
        }
        run("type system start", () -> {
            ExecutionEnvironment env = ExecutionEnvironment.instance();
            env.setProject(new IjProject(project));
            Map<com.intellij.openapi.module.Module, TypeSystemModule> modules = new LinkedHashMap<>();
            HostModules manager = (HostModules) ModuleManager.getInstance(project);
            for (com.intellij.openapi.module.Module m : manager.getSortedModules()) {
                TypeSystemModule gm = env.createModule(m.getName(), m);
                VirtualFile[] sources = ModuleRootManager.getInstance(m).getSourceRoots();
                VirtualFile[] roots = sources.length > 0 ? sources : HostModules.contentRoots(m);
                for (VirtualFile root : roots) {
                    gm.addRoot(new IDEADirectory(root));
                }
                manager.joinJavaPsi(m, Arrays.asList(roots)); // Java classes in the sources and in the module's libraries
                modules.put(m, gm);
            }
            for (com.intellij.openapi.module.Module m : modules.keySet()) {
                for (com.intellij.openapi.module.Module dep : HostModules.dependencies(m)) {
                    modules.get(m).addDependency(modules.get(dep));
                }
            }
            TypeSystem.setState(TypeSystemState.STARTED);
        });
        for (ITypeSystemStartupContributor contributor : prepared) {
            run(contributor + " afterTypesystemStartup", () -> contributor.afterTypesystemStartup(project));
        }
        // the script plug-in tells the type system (its loaders) and its gw.fileListener extensions what happens to the files
        com.intellij.openapi.vfs.VirtualFileManager.getInstance().addVirtualFileListener(new com.intellij.openapi.vfs.VirtualFileListener() {
            public void fileCreated(com.intellij.openapi.vfs.VirtualFileEvent e) {
                run("type system on creation of " + e.getFile(), () -> TypeSystem.created(gw.plugin.ij.util.FileUtil.toIResource(e.getFile())));
                fileListeners(e, gw.plugin.ij.core.FileListenerAdapter::created);
            }

            public void contentsChanged(com.intellij.openapi.vfs.VirtualFileEvent e) {
                run("type system on change of " + e.getFile(), () -> TypeSystem.refreshed(gw.plugin.ij.util.FileUtil.toIResource(e.getFile())));
                fileListeners(e, gw.plugin.ij.core.FileListenerAdapter::modified);
            }

            public void fileDeleted(com.intellij.openapi.vfs.VirtualFileEvent e) {
                run("type system on deletion of " + e.getFile(), () -> TypeSystem.deleted(gw.plugin.ij.util.FileUtil.toIResource(e.getFile())));
                fileListeners(e, gw.plugin.ij.core.FileListenerAdapter::deleted);
            }

            // a renamed or moved file's types go and come again under the new path (the PCF node map follows)
            public void propertyChanged(com.intellij.openapi.vfs.VirtualFilePropertyEvent e) {
                if (VirtualFile.PROP_NAME.equals(e.getPropertyName()) && !e.getFile().isDirectory() && e.getFile().getParent() != null) {
                    moved(e.getFile(), e.getFile().getParent().getPath() + "/" + e.getOldValue());
                }
            }

            public void fileMoved(com.intellij.openapi.vfs.VirtualFileMoveEvent e) {
                if (!e.getFile().isDirectory()) {
                    moved(e.getFile(), e.getOldParent().getPath() + "/" + e.getFileName());
                }
            }

            private void moved(VirtualFile file, String oldPath) {
                run("type system on rename or move of " + file, () -> {
                    TypeSystem.deleted(new gw.plugin.ij.filesystem.IDEAFile(oldPath));
                    TypeSystem.created(gw.plugin.ij.util.FileUtil.toIResource(file));
                });
            }
        }, project);
        // the content listed once, as the platform's indexing at open, so a refresh finds what other programs add anywhere
        ProjectRootManager.getInstance(project).getFileIndex().iterateContent(file -> true);
    }

    private static void fileListeners(com.intellij.openapi.vfs.VirtualFileEvent e,
                                      java.util.function.BiConsumer<gw.plugin.ij.core.FileListenerAdapter, gw.fs.IResource> call) {
        for (gw.plugin.ij.core.FileListenerAdapter listener : Main.<gw.plugin.ij.core.FileListenerAdapter>extensions("gw.fileListener")) {
            run(listener + " on " + e.getFile(), () -> call.accept(listener, gw.plugin.ij.util.FileUtil.toIResource(e.getFile())));
        }
    }

    static <T> List<T> extensions(String name) {
        ExtensionsArea area = Extensions.getRootArea();
        return area.hasExtensionPoint(name) ? Arrays.asList(area.<T>getExtensionPoint(name).getExtensions()) : Collections.emptyList();
    }

    /** The innermost cause, for the log. */
    static String cause(Throwable t) {
        while (t.getCause() != null && t.getCause() != t) {
            t = t.getCause();
        }
        return t.toString();
    }

    interface Step {
        void run() throws Exception;
    }

    /** Runs the step; false (logged) when it fails. */
    static boolean run(String what, Step step) {
        try {
            step.run();
            return true;
        } catch (Throwable t) {
            log(what + " failed: " + cause(t));
            t.printStackTrace();
            return false;
        }
    }

    /** Runs the runnable later on the event thread, write-safe as the platform's later invocations. */
    public static void later(Runnable runnable) {
        SwingUtilities.invokeLater(((TransactionGuardImpl) TransactionGuard.getInstance()).wrapLaterInvocation(runnable,
                com.intellij.openapi.application.ModalityState.NON_MODAL));
    }

    static void log(String message) {
        System.err.println("[host] " + message);
    }

    /** Creates an instance, giving its constructor the project, the application or a registered service. */
    static Object create(Class<?> type) throws Exception {
        Constructor<?>[] ctors = type.getDeclaredConstructors();
        Arrays.sort(ctors, Comparator.comparingInt(c -> -c.getParameterCount()));
        for (Constructor<?> ctor : ctors) {
            Object[] params = new Object[ctor.getParameterCount()];
            boolean ok = true;
            for (int i = 0; i < params.length && ok; i++) {
                Class<?> p = ctor.getParameterTypes()[i];
                params[i] = p.isInstance(project) ? project
                        : p.isInstance(ApplicationManager.getApplication()) ? ApplicationManager.getApplication()
                        : project.getComponent(p) != null ? project.getComponent(p)
                        : ApplicationManager.getApplication().getComponent(p);
                ok = params[i] != null;
            }
            if (ok) {
                ctor.setAccessible(true);
                return ctor.newInstance(params);
            }
        }
        throw new NoSuchMethodException("no constructor of " + type.getName() + " the host can fill");
    }

    /** XML files (workflows, messaging, suite configuration). */
    static final class XmlType extends LanguageFileType {
        static final XmlType INSTANCE = new XmlType();

        private XmlType() {
            super(XMLLanguage.INSTANCE);
        }

        @NotNull
        public String getName() {
            return "XML";
        }

        @NotNull
        public String getDescription() {
            return "XML";
        }

        @NotNull
        public String getDefaultExtension() {
            return "xml";
        }

        public Icon getIcon() {
            return null;
        }
    }
}
