// The host's editor factory: plain editors, each a text area kept in step with its document (selection and caret
// through the area) beside a gutter marking breakpoints, the editors in use, the factory listeners and the event multicaster.
package com.intellij.idea;

import com.intellij.debugger.DebuggerManagerEx;
import com.intellij.debugger.ui.breakpoints.Breakpoint;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.*;
import com.intellij.openapi.editor.event.*;
import com.intellij.openapi.editor.actionSystem.EditorActionManager;
import com.intellij.openapi.editor.actionSystem.ReadonlyFragmentModificationHandler;
import com.intellij.openapi.editor.ex.DocumentEx;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.editor.impl.SettingsImpl;
import com.intellij.openapi.editor.impl.event.EditorEventMulticasterImpl;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.TypingTarget;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.*;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

final class HostEditorFactory extends EditorFactory {
    private final List<Editor> myEditors = new CopyOnWriteArrayList<>();
    private final List<EditorFactoryListener> myListeners = new CopyOnWriteArrayList<>();
    private final EditorEventMulticasterImpl myMulticaster = new EditorEventMulticasterImpl();

    private Editor create(Document document, Project project, VirtualFile file, boolean viewer) {
        PlainEditor plain = new PlainEditor(document, project, file, viewer);
        Editor editor = (Editor) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{EditorEx.class}, plain);
        plain.myScroll.setRowHeaderView(new Gutter(editor));
        myEditors.add(editor);
        EditorFactoryEvent event = new EditorFactoryEvent(this, editor);
        myListeners.forEach(l -> l.editorCreated(event));
        return editor;
    }

    /** An editor's gutter: its clicks go to the editor mouse listeners as line marker area events; a dot marks each line
     *  holding a breakpoint of the project's BreakpointManager. */
    private final class Gutter extends JComponent {
        final Editor myEditor;

        Gutter(Editor editor) {
            myEditor = editor;
            addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    fire(e, EditorMouseListener::mousePressed);
                }

                public void mouseReleased(MouseEvent e) {
                    fire(e, EditorMouseListener::mouseReleased);
                }

                public void mouseClicked(MouseEvent e) {
                    fire(e, EditorMouseListener::mouseClicked);
                }
            });
        }

        void fire(MouseEvent e, BiConsumer<EditorMouseListener, EditorMouseEvent> call) {
            EditorMouseEvent event = new EditorMouseEvent(myEditor, e, EditorMouseEventArea.LINE_MARKERS_AREA);
            // Only gutter presses, releases and clicks reach the multicaster's mouse listeners
            // here, each marked as the line-marker area; the text area reports no mouse events,
            // whereas the platform's editors report them for every area.
            myMulticaster.getListeners(EditorMouseListener.class).forEach(l -> call.accept(l, event));
            SwingUtilities.invokeLater(this::repaint); // after the listeners' toggles, which come later on the event thread
        }

        public Dimension getPreferredSize() {
            return new Dimension(myEditor.getSettings().isLineMarkerAreaShown() ? 16 : 0,
                    myEditor.getContentComponent().getPreferredSize().height);
        }

        protected void paintComponent(Graphics g) {
            if (myEditor.getProject() != null) {
                int height = myEditor.getLineHeight();
                g.setColor(Color.RED);
                for (Breakpoint b : DebuggerManagerEx.getInstanceEx(myEditor.getProject()).getBreakpointManager().getBreakpoints()) {
                    if (b.getDocument() == myEditor.getDocument()) {
                        g.fillOval(3, b.getLineIndex() * height + (height - 10) / 2, 10, 10);
                    }
                }
            }
        }
    }

    /** One editor: the text area shows the document; typing changes the document through a command. */
    private static final class PlainEditor implements InvocationHandler {
        final Document myDocument;
        final Project myProject;
        final VirtualFile myFile;
        final boolean myViewer;
        final JTextArea myArea = new Area();
        final JScrollPane myScroll = new JScrollPane(myArea);
        final Map<Object, Object> myData = new HashMap<>();
        EditorSettings mySettings;
        Object mySelection;
        Object myCaret;
        Object myFolding;
        Object myScheme;
        final Map<Object, Object> myColors = new HashMap<>();
        boolean mySyncing;
        int myCaretAfter = -1; // where the caret goes when the area next shows the document's text
        boolean myDisposed;

        PlainEditor(Document document, Project project, VirtualFile file, boolean viewer) {
            myDocument = document;
            myProject = project;
            myFile = file;
            myViewer = viewer;
            myArea.setText(document.getText());
            myArea.setEditable(!viewer && document.isWritable());
            myArea.setCaretPosition(0);
            for (String key : new String[]{"ctrl PAGE_UP", "ctrl PAGE_DOWN"}) { // they change tab, not scroll sideways
                myScroll.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(key), "none");
            }
            document.addDocumentListener(new DocumentListener() {
                public void documentChanged(DocumentEvent e) {
                    myScroll.repaint(); // the gutter's marks follow their lines
                    if (mySyncing && myCaretAfter < 0) {
                        return; // the area's own typing
                    }
                    if (myCaretAfter < 0) {
                        mySyncing = true;
                        myCaretAfter = myArea.getCaretPosition();
                        SwingUtilities.invokeLater(() -> {
                            String text = myDocument.getText();
                            myArea.setText(text);
                            myArea.setCaretPosition(Math.min(myCaretAfter, text.length()));
                            myCaretAfter = -1;
                            mySyncing = false;
                        });
                    }
                    // the caret stays, or moves with the text after the change
                    int from = e.getOffset();
                    if (myCaretAfter > from) {
                        myCaretAfter = Math.max(from, myCaretAfter + e.getNewLength() - e.getOldLength());
                    }
                }
            });
            myArea.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
                public void insertUpdate(javax.swing.event.DocumentEvent e) {
                    push();
                }

                public void removeUpdate(javax.swing.event.DocumentEvent e) {
                    push();
                }

                public void changedUpdate(javax.swing.event.DocumentEvent e) {
                }
            });
        }

        /** Replaces the range typed over, with guarded blocks checked; a refused edit puts the document's text back. */
        private void push() {
            if (mySyncing || myViewer) {
                return;
            }
            mySyncing = true;
            Main.later(() -> {
                try {
                    String typed = myArea.getText();
                    String text = myDocument.getText();
                    int start = StringUtil.commonPrefixLength(typed, text);
                    int typedTo = myArea.getCaretPosition();
                    int typedFrom = typedTo - Math.max(0, typed.length() - text.length());
                    if (typedFrom >= 0 && typedFrom < start && text.endsWith(typed.substring(typedTo))) {
                        start = typedFrom; // typed before the caret, where equal characters beside it let it fit later too
                    }
                    int end = StringUtil.commonSuffixLength(typed.substring(start), text.substring(start));
                    int from = start;
                    int to = text.length() - end;
                    String replacement = typed.substring(start, typed.length() - end);
                    boolean[] refused = new boolean[1];
                    CommandProcessor.getInstance().executeCommand(myProject, () -> ApplicationManager.getApplication().runWriteAction(() -> {
                        DocumentEx document = (DocumentEx) myDocument;
                        document.startGuardedBlockChecking();
                        try {
                            document.replaceString(from, to, replacement);
                        } catch (ReadOnlyFragmentModificationException e) {
                            refused[0] = true;
                            ReadonlyFragmentModificationHandler handler =
                                    EditorActionManager.getInstance().getReadonlyFragmentModificationHandler(document);
                            if (handler != null) {
                                handler.handle(e);
                            }
                        } finally {
                            document.stopGuardedBlockChecking();
                        }
                    }), "Typing", null);
                    if (refused[0]) {
                        int caret = Math.min(from, myDocument.getTextLength());
                        myArea.setText(myDocument.getText());
                        myArea.setCaretPosition(caret);
                    }
                } finally {
                    mySyncing = false;
                }
            });
        }

        public Object invoke(Object proxy, Method m, Object[] args) {
            switch (m.getName()) {
                case "getDocument":
                    return myDocument;
                case "getProject":
                    return myProject;
                case "getVirtualFile":
                    return myFile;
                case "isViewer":
                    return myViewer;
                case "setViewer":
                    myArea.setEditable(!(Boolean) args[0]);
                    return null;
                case "getComponent":
                    return myScroll;
                case "getContentComponent":
                    return myArea;
                case "isDisposed":
                    return myDisposed;
                case "getSettings":
                    return mySettings != null ? mySettings : (mySettings = new SettingsImpl((Editor) proxy));
                case "getSelectionModel":
                    return mySelection != null ? mySelection : (mySelection = part(SelectionModel.class, this::selection));
                case "getFoldingModel":
                    return myFolding != null ? myFolding
                            : (myFolding = new com.intellij.openapi.editor.impl.FoldingModelImpl((Editor) proxy));
                case "getColorsScheme":
                    return myScheme != null ? myScheme : (myScheme = part(com.intellij.openapi.editor.colors.EditorColorsScheme.class,
                            (sm, sa) -> sm.getName().equals("setColor") ? myColors.put(sa[0], sa[1])
                                    : sm.getName().equals("getColor") ? myColors.get(sa[0]) : nothing(sm)));
                case "getCaretModel":
                    return myCaret != null ? myCaret : (myCaret = part(CaretModel.class, this::caret));
                case "getScrollingModel": // scrollToCaret shows the caret's line (navigation to a position)
                    return part(com.intellij.openapi.editor.ScrollingModel.class, (sm, sa) -> {
                        if (sm.getName().equals("scrollToCaret")) {
                            myArea.getCaret().setVisible(true);
                        }
                        return nothing(sm);
                    });
                case "getUserData":
                    return myData.get(args[0]);
                case "putUserData":
                    myData.put(args[0], args[1]);
                    return null;
                case "xyToLogicalPosition": { // below the last line too, as the platform's positions run past the end
                    int height = myArea.getFontMetrics(myArea.getFont()).getHeight();
                    // The column is always 0 and only y is used, while the platform's editor also
                    // derives the column from x.
                    return new LogicalPosition(Math.max(0, ((java.awt.Point) args[0]).y / height), 0);
                }
                case "getLineHeight":
                    return myArea.getFontMetrics(myArea.getFont()).getHeight();
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                case "toString":
                    return "Editor(" + (myFile == null ? "" : myFile.getPath()) + ")";
                default:
                    // Every other editor method does nothing and answers false, zero, an empty
                    // array or null; listeners added through the editor are never called, unlike
                    // the platform's editor.
                    return nothing(m);
            }
        }

        Object selection(Method m, Object[] args) {
            switch (m.getName()) {
                case "getSelectionStart":
                    return myArea.getSelectionStart();
                case "getSelectionEnd":
                    return myArea.getSelectionEnd();
                case "getSelectedText":
                    return myArea.getSelectedText();
                case "hasSelection":
                    return myArea.getSelectionStart() != myArea.getSelectionEnd();
                case "setSelection":
                    // Only the two-offset form selects; any other setSelection overload is ignored
                    // here.
                    if (args.length == 2) {
                        myArea.select((Integer) args[0], (Integer) args[1]);
                    }
                    return null;
                case "removeSelection":
                    myArea.select(myArea.getCaretPosition(), myArea.getCaretPosition());
                    return null;
                case "selectLineAtCaret":
                    // Does nothing here, whereas the platform's selection model selects the whole
                    // line holding the caret.
                    return null;
                default:
                    return nothing(m);
            }
        }

        Object caret(Method m, Object[] args) {
            switch (m.getName()) {
                case "getOffset":
                    return myArea.getCaretPosition();
                case "moveToOffset":
                    myArea.setCaretPosition(Math.min((Integer) args[0], myArea.getDocument().getLength()));
                    return null;
                default:
                    // The caret model answers only getOffset and moveToOffset; caret listeners,
                    // positions and the rest fall to the empty defaults, so no caret events are
                    // sent.
                    return nothing(m);
            }
        }
    }

    /** An editor's text: typed text goes to it, as the platform's editor component. */
    private static final class Area extends JTextArea implements TypingTarget {
    }

    interface Part {
        Object call(Method m, Object[] args);
    }

    private static Object part(Class<?> type, Part part) {
        return Proxy.newProxyInstance(HostEditorFactory.class.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) ->
                m.getName().equals("hashCode") ? System.identityHashCode(proxy)
                        : m.getName().equals("equals") ? proxy == args[0] : part.call(m, args));
    }

    private static Object nothing(Method m) {
        Class<?> r = m.getReturnType();
        return r == boolean.class ? Boolean.FALSE : r == int.class ? 0 : r == long.class ? 0L : r == float.class ? 0f
                : r == double.class ? 0d : r.isArray() ? java.lang.reflect.Array.newInstance(r.getComponentType(), 0) : null;
    }

    @Override
    public Document createDocument(CharSequence text) {
        return new DocumentImpl(text);
    }

    @Override
    public Document createDocument(char[] text) {
        return new DocumentImpl(new String(text));
    }

    @Override
    public Editor createEditor(Document document) {
        return create(document, null, null, false);
    }

    @Override
    public Editor createViewer(Document document) {
        return create(document, null, null, true);
    }

    @Override
    public Editor createEditor(Document document, Project project) {
        return create(document, project, null, false);
    }

    @Override
    public Editor createEditor(Document document, Project project, EditorKind kind) {
        // The editor kind is ignored; every editor is the same plain text area.
        return create(document, project, null, false);
    }

    @Override
    public Editor createEditor(Document document, Project project, FileType fileType, boolean viewer) {
        // The file type is ignored, so no highlighting follows from it as it does in the
        // platform's editors.
        return create(document, project, null, viewer);
    }

    @Override
    public Editor createEditor(Document document, Project project, VirtualFile file, boolean viewer) {
        return create(document, project, file, viewer);
    }

    @Override
    public Editor createEditor(Document document, Project project, VirtualFile file, boolean viewer, EditorKind kind) {
        return create(document, project, file, viewer);
    }

    @Override
    public Editor createViewer(Document document, Project project) {
        return create(document, project, null, true);
    }

    @Override
    public Editor createViewer(Document document, Project project, EditorKind kind) {
        return create(document, project, null, true);
    }

    @Override
    public void releaseEditor(Editor editor) {
        if (myEditors.remove(editor)) {
            ((PlainEditor) Proxy.getInvocationHandler(editor)).myDisposed = true;
            EditorFactoryEvent event = new EditorFactoryEvent(this, editor);
            myListeners.forEach(l -> l.editorReleased(event));
        }
    }

    @Override
    public Editor[] getEditors(Document document, Project project) {
        return myEditors.stream().filter(e -> e.getDocument() == document && (project == null || project == e.getProject()))
                .toArray(Editor[]::new);
    }

    @Override
    public Editor[] getAllEditors() {
        return myEditors.toArray(new Editor[0]);
    }

    @Override
    public void addEditorFactoryListener(EditorFactoryListener listener) {
        myListeners.add(listener);
    }

    @Override
    public void addEditorFactoryListener(EditorFactoryListener listener, Disposable parent) {
        myListeners.add(listener);
        Disposer.register(parent, () -> myListeners.remove(listener));
    }

    @Override
    public void removeEditorFactoryListener(EditorFactoryListener listener) {
        myListeners.remove(listener);
    }

    @Override
    public EditorEventMulticaster getEventMulticaster() {
        return myMulticaster;
    }

    @Override
    public void refreshAllEditors() {
    }
}
