// The host's colour and status services for tree nodes and editors: the file status manager (no version control:
// every file is unchanged), the colours manager with one scheme that keeps what is set, and an in-memory clipboard.
package com.intellij.idea;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.colors.ColorKey;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vcs.FileStatus;
import com.intellij.openapi.vcs.FileStatusListener;
import com.intellij.openapi.vcs.FileStatusManager;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.*;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.lang.reflect.Proxy;
import java.util.*;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class HostColors {
    private HostColors() {
    }

    static final class Statuses extends FileStatusManager {
        private final List<FileStatusListener> myListeners = new CopyOnWriteArrayList<>();

        public FileStatus getStatus(VirtualFile file) {
            return FileStatus.NOT_CHANGED;
        }

        public void fileStatusesChanged() {
            myListeners.forEach(FileStatusListener::fileStatusesChanged);
        }

        public void fileStatusChanged(VirtualFile file) {
            myListeners.forEach(l -> l.fileStatusChanged(file));
        }

        public void addFileStatusListener(FileStatusListener listener) {
            myListeners.add(listener);
        }

        public void addFileStatusListener(FileStatusListener listener, Disposable parent) {
            myListeners.add(listener);
            Disposer.register(parent, () -> myListeners.remove(listener));
        }

        public void removeFileStatusListener(FileStatusListener listener) {
            myListeners.remove(listener);
        }

        public Color getNotChangedDirectoryColor(VirtualFile file) {
            return null;
        }
    }

    static final class Colors extends EditorColorsManager {
        private final Map<String, EditorColorsScheme> mySchemes = new LinkedHashMap<>();
        private EditorColorsScheme myGlobal;

        Colors() {
            myGlobal = scheme(DEFAULT_SCHEME_NAME);
            addColorsScheme(myGlobal);
        }

        /** A scheme keeping the colours and attributes set on it; unset keys give their defaults. */
        static EditorColorsScheme scheme(String name) {
            Map<Object, Object> values = new HashMap<>();
            String[] names = {name};
            return (EditorColorsScheme) Proxy.newProxyInstance(HostColors.class.getClassLoader(),
                    new Class<?>[]{EditorColorsScheme.class}, (proxy, m, args) -> {
                        switch (m.getName()) {
                            case "getName":
                                return names[0];
                            case "setName":
                                names[0] = (String) args[0];
                                return null;
                            case "getColor":
                                return values.containsKey(args[0]) ? values.get(args[0]) : ((ColorKey) args[0]).getDefaultColor();
                            case "getAttributes":
                                return values.containsKey(args[0]) ? values.get(args[0]) : ((TextAttributesKey) args[0]).getDefaultAttributes();
                            case "setColor":
                            case "setAttributes":
                                values.put(args[0], args[1]);
                                return null;
                            case "getDefaultBackground":
                                return Color.WHITE;
                            case "getDefaultForeground":
                                return Color.BLACK;
                            case "getEditorFontName":
                            case "getConsoleFontName":
                                return Font.MONOSPACED;
                            case "getEditorFontSize":
                            case "getConsoleFontSize":
                                return 12;
                            case "getFont":
                                return new Font(Font.MONOSPACED, Font.PLAIN, 12);
                            case "getLineSpacing":
                            case "getConsoleLineSpacing":
                                return 1f;
                            // clone hands back this same proxy rather than a copy as the
                            // platform's schemes do, so a colour or attribute set on the "clone"
                            // also changes this scheme.
                            case "clone":
                                return proxy;
                            case "hashCode":
                                return System.identityHashCode(proxy);
                            case "equals":
                                return proxy == args[0];
                            case "toString":
                                return names[0];
                            // Every other scheme method is ignored here and answers false, 0 or
                            // null, while the platform's schemes keep and return real settings for
                            // them.
                            default:
                                Class<?> r = m.getReturnType();
                                return r == boolean.class ? Boolean.FALSE : r == int.class ? 0 : null;
                        }
                    });
        }

        public void addColorsScheme(EditorColorsScheme scheme) {
            mySchemes.put(scheme.getName(), scheme);
        }

        public void removeAllSchemes() {
            mySchemes.clear();
        }

        public EditorColorsScheme[] getAllSchemes() {
            return mySchemes.values().toArray(new EditorColorsScheme[0]);
        }

        public void setGlobalScheme(EditorColorsScheme scheme) {
            myGlobal = scheme;
        }

        public EditorColorsScheme getGlobalScheme() {
            return myGlobal;
        }

        public EditorColorsScheme getScheme(String name) {
            return mySchemes.get(name);
        }

        public boolean isDefaultScheme(EditorColorsScheme scheme) {
            return DEFAULT_SCHEME_NAME.equals(scheme.getName());
        }

        public boolean isUseOnlyMonospacedFonts() {
            return true;
        }

        /**
         * The argument is ignored, so isUseOnlyMonospacedFonts stays true, unlike the platform's
         * manager, which stores the flag.
         */
        public void setUseOnlyMonospacedFonts(boolean b) {
        }
    }

    static final class Clipboard extends CopyPasteManager {
        private final LinkedList<Transferable> myContents = new LinkedList<>();
        private final List<ContentChangedListener> myListeners = new CopyOnWriteArrayList<>();

        public void addContentChangedListener(ContentChangedListener listener) {
            myListeners.add(listener);
        }

        public void addContentChangedListener(ContentChangedListener listener, Disposable parent) {
            myListeners.add(listener);
            Disposer.register(parent, () -> myListeners.remove(listener));
        }

        public void removeContentChangedListener(ContentChangedListener listener) {
            myListeners.remove(listener);
        }

        public boolean areDataFlavorsAvailable(DataFlavor... flavors) {
            Transferable contents = getContents();
            return contents != null && Arrays.stream(flavors).anyMatch(contents::isDataFlavorSupported);
        }

        public synchronized Transferable getContents() {
            return myContents.peekFirst();
        }

        @SuppressWarnings("unchecked")
        public <T> T getContents(DataFlavor flavor) {
            Transferable contents = getContents();
            try {
                return contents != null && contents.isDataFlavorSupported(flavor) ? (T) contents.getTransferData(flavor) : null;
            } catch (Exception e) {
                return null;
            }
        }

        public synchronized Transferable[] getAllContents() {
            return myContents.toArray(new Transferable[0]);
        }

        public void setContents(Transferable contents) {
            Transferable old;
            synchronized (this) {
                old = getContents();
                myContents.remove(contents);
                // The history here is kept only in memory and grows without limit, while the
                // platform's manager also sets the system clipboard and trims its history to the
                // configured size.
                myContents.addFirst(contents);
            }
            myListeners.forEach(l -> l.contentChanged(old, contents));
        }

        public boolean isCutElement(Object element) {
            // No element is ever reported as cut here, unlike the platform's manager, which
            // remembers the elements of a cut until the clipboard changes.
            return false;
        }

        /**
         * Empty here, where the platform's manager stops later copies from merging into the
         * previous clipboard entry.
         */
        public void stopKillRings() {
        }
    }
}
