/*
 * Builds the Swing editor for one entity node's display names. It is a vertical splitter with a
 * table of the node's columns on top and a tabbed pane below, holding one embedded Gosu editor per
 * display name. Edits made in the table, the type fields and the editors are written back to the
 * nodes and passed on through view.commitChanges(). _entityNameComponents maps each display name
 * node to its editor in tab order, and editors are disposed before they are dropped from it.
 * generateMainPanel must run before the tab methods, since it creates _mainPanel and
 * _entityNameTabs.
 */
package com.elnovio.configcenter.entitynames;

import com.google.common.base.MoreObjects;
import com.google.common.collect.Maps;
import com.elnovio.configcenter.init.StudioApplication;
import com.elnovio.configcenter.pcf.PCFGosuParserConfigurer;
import com.elnovio.configcenter.util.StudioUtilities;
import com.elnovio.configcenter.util.XPToolBarButton;
import com.elnovio.configcenter.util.undo.AtomicUndoManager;
import com.elnovio.pl.system.entity.displayName.DisplayNameNode;
import com.elnovio.pl.system.entity.displayName.EntityNode;
import com.intellij.codeInsight.navigation.actions.GotoDeclarationAction;
import com.intellij.find.actions.FindUsagesAction;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.ex.AnActionListener;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Splitter;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.ReadonlyStatusHandler;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.impl.source.resolve.FileContextUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.refactoring.actions.RenameElementAction;
import com.intellij.refactoring.ui.StringTableCellEditor;
import com.intellij.ui.BooleanTableCellEditor;
import com.intellij.ui.BooleanTableCellRenderer;
import com.intellij.ui.table.JBTable;
import com.intellij.util.PlatformIcons;
import com.intellij.util.ui.BlockBorder;

import gw.plugin.ij.editors.IEmbedsGosuEditors;
import gw.plugin.ij.editors.LightweightGosuEditor;
import gw.plugin.ij.lang.psi.impl.InjectionGosuParserConfigurer;
import gw.plugin.ij.util.IFileAccessRequestor;
import gw.plugin.ij.util.IInjectedElementProvider;
import gw.plugin.ij.util.InjectedElementEditor;
import gw.xml.FileNameAndLineNumber;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * @noinspection IncorrectlyOverriddenMethod
 */
public class EntityNameViewComponent implements IEmbedsGosuEditors {

    /**
     * Takes the project from the view; no Swing components exist until generateMainPanel is
     * called.
     */
    public EntityNameViewComponent( EntityNode entityNode, EntityNameViewActions actions, AtomicUndoManager undoMgr, EntityNameView view ) {
        _entityNode = entityNode;
        _actions = actions;
        this.view = view;
        project = view.getProject();
    }

    /**
     * Splitter(true) stacks the panes vertically, with the columns table first, and the 0.3
     * proportion gives that table about 30% of the height.
     */
    public JComponent generateMainPanel() {
        JComponent _columnsPane = createColumnsPane();
        _columnsPane.setBorder(new BlockBorder());
        _mainPanel = new Splitter(true);
        _mainPanel.setFirstComponent(_columnsPane);
        _mainPanel.setSecondComponent(createEntityNamesPane());
        _mainPanel.setProportion(.3f);
        return _mainPanel;
    }

    public int getEntityNameComponentsSize() {
        return _entityNameComponents.size();
    }

    /**
     * The selected tab index is used directly as an index into getDisplayNames, so tabs must stay
     * in list order and a tab must be selected; with none selected the index is -1.
     */
    public DisplayNameNode getSelectedEntityName() {
        return _entityNode.getDisplayNames().get(_entityNameTabs.getSelectedIndex());
    }

    /**
     * createNamePane also registers the new editor in _entityNameComponents; the new tab is at
     * index getTabCount() - 1, so that index selects it.
     */
    public void addEntityNameTab(DisplayNameNode node) {
        _entityNameTabs.add(getTabTitle(node), createNamePane(node));
        _entityNameTabs.setSelectedIndex(_entityNameTabs.getTabCount() - 1);
        view.commitChanges();
    }

    /**
     * The node must already have an editor in the map. The tab component is the editor component's
     * parent panel built by createNamePane, and disposing the editor runs the cleanup registered
     * in createEditorPane.
     */
    public void removeEntityNameTab(DisplayNameNode node) {
        LightweightGosuEditor editor = _entityNameComponents.get(node);
        _entityNameTabs.remove(editor.getComponent().getParent());
        _entityNameComponents.remove(node);
        Disposer.dispose(editor, false);
        view.commitChanges();
    }

    /**
     * Old editors are disposed and the map cleared before both panes are rebuilt, and the rebuild
     * refills the map through createNamePane; the actions object is pointed at the new node first.
     */
    public void refresh( EntityNode newEntityNode ) {
        _entityNode = newEntityNode;
        _actions.setEntityNode(_entityNode);
        for (LightweightGosuEditor editor : _entityNameComponents.values()) {
            Disposer.dispose(editor, false);
        }
        _entityNameComponents.clear();
        _mainPanel.setFirstComponent(createColumnsPane());
        _mainPanel.setSecondComponent(createEntityNamesPane());
    }

    public EntityNameView getView() {
        return view;
    }

    private EntityNode _entityNode;
    private EntityNameViewActions _actions;
    /**
     * Insertion order matches tab order, and getGosuEditorAt starts its search from the first
     * entry.
     */
    private final Map<DisplayNameNode, LightweightGosuEditor> _entityNameComponents = Maps.newLinkedHashMap();
    private XPToolBarButton _removeButton;
    private XPToolBarButton _duplicateButton;
    private JTabbedPane _entityNameTabs;
    private Splitter _mainPanel;
    private EntityNameView view;
    private Project project;

    private JComponent createColumnsPane() {
        JPanel panel = new JPanel(new BorderLayout());

        EntityNameTableModel model = new EntityNameTableModel(_entityNode.getColumns(), view.getModule(), view.getProject(), view.getVirtualFile());
        final JBTable table = new JBTable(model);
        // Makes a cell edit in progress finish when the table loses focus, so the typed value
        // reaches the model and triggers commitChanges.
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        table.setFocusTraversalKeysEnabled(false);
        // When the table gains focus, editing starts on the selected cell; the >= 0 checks skip
        // this when no cell is selected (-1).
        table.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                super.focusGained(e);    
                int selectedRow = table.getSelectedRow();
                int selectedColumn = table.getSelectedColumn();
                if ( selectedColumn >= 0 && selectedRow >= 0) {
                    table.editCellAt(selectedRow, selectedColumn);
                }
            }
        });
        table.setShowGrid(true);

        // Expects at least five model columns: columns 0 to 3 are edited as strings, 1 and 2 are
        // rendered as bean paths, and 4 is a boolean checkbox.
        table.getColumnModel().getColumn(0).setCellEditor(new StringTableCellEditor(project));
        table.getColumnModel().getColumn(1).setCellEditor(new StringTableCellEditor(project));
        table.getColumnModel().getColumn(1).setCellRenderer(new BeanPathTableCellRenderer(project));
        table.getColumnModel().getColumn(2).setCellEditor(new StringTableCellEditor(project));
        table.getColumnModel().getColumn(2).setCellRenderer(new BeanPathTableCellRenderer(project));
        table.getColumnModel().getColumn(3).setCellEditor(new StringTableCellEditor(project));
        table.getColumnModel().getColumn(4).setCellEditor(new BooleanTableCellEditor());
        table.getColumnModel().getColumn(4).setCellRenderer(new BooleanTableCellRenderer());

        table.setBackground(Color.lightGray);
        model.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                view.commitChanges();
            }
        });

        final DefaultActionGroup actionGroup = new DefaultActionGroup();
        // After the edit is accepted, appends a row, then scrolls to it, selects it and opens its
        // first cell for editing.
        actionGroup.add(new AnAction("Add Name", "Add Name", PlatformIcons.ADD_ICON) {
            public void actionPerformed(AnActionEvent e) {
                if (!EntityNamesController.INSTANCE.acceptEdit(project, getView().getVirtualFile())){
                    return;
                }
                ((EntityNameTableModel)table.getModel()).addRow();
                int rowIndex = table.getModel().getRowCount() - 1;
                table.scrollRectToVisible(table.getCellRect(rowIndex, 0, true));
                table.getSelectionModel().setSelectionInterval(rowIndex, rowIndex);
                table.editCellAt(rowIndex, 0);
            }
        });
        actionGroup.add(new AnAction("Remove Name", "Remove Name", PlatformIcons.DELETE_ICON) {
            public void actionPerformed(AnActionEvent e) {
                if (!EntityNamesController.INSTANCE.acceptEdit(project, getView().getVirtualFile())){
                    return;
                }
                // Cancels any open cell editor before the row is removed, so the editor is not
                // left on a row index that the removal shifts.
                table.editingCanceled(new ChangeEvent(table));
                EntityNameTableModel model = (EntityNameTableModel) table.getModel();
                int selectedRow = table.getSelectedRow();
                model.remove(selectedRow);
                // When the last row was removed, its index now equals the row count, so the
                // selection steps back one. For example, with 3 rows, removing row 2 leaves a
                // count of 2 and selects row 1.
                if (selectedRow == table.getRowCount()) {
                    selectedRow--;
                }
                table.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
                table.editCellAt(selectedRow, 0);
            }
        });

        // The false argument makes the toolbar vertical, which suits its WEST placement beside the
        // table.
        JComponent toolbar = ActionManager.getInstance().createActionToolbar("EntityName.Toolbar", actionGroup, false).getComponent();
        panel.add(toolbar, BorderLayout.WEST);
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        return panel;
    }

    private JComponent createEntityNamesPane() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(new BlockBorder());
        panel.add(createEntityNamesToolbar(), BorderLayout.NORTH);
        panel.add(createEntityNameTabs(), BorderLayout.CENTER);
        return panel;
    }

    /**
     * The duplicate and remove buttons are kept in fields so updateButtons can enable them; the
     * whole toolbar is shown only in internal mode.
     */
    private JComponent createEntityNamesToolbar() {
        // buttons
        XPToolBarButton _addButton = new XPToolBarButton(_actions.createAddAction());
        _addButton.setText(EntityNamesBundle.message("EntityNameViewComponent.Add_Name"));
        _duplicateButton = new XPToolBarButton(_actions.createDuplicateAction());
        _duplicateButton.setText(EntityNamesBundle.message("EntityNameViewComponent.Duplicate_Name"));
        _removeButton = new XPToolBarButton(_actions.createRemoveAction());
        _removeButton.setText(EntityNamesBundle.message("EntityNameViewComponent.Remove_Name"));

        // build toolbar
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.add(_addButton);
        toolbar.addSeparator();
        toolbar.add(_duplicateButton);
        toolbar.addSeparator();
        toolbar.add(_removeButton);
        toolbar.setVisible( StudioApplication.getInstance().isInInternalMode() );
        return toolbar;
    }

    /**
     * Tabs are added in display name list order, which getSelectedEntityName relies on. Any
     * property change on the pane re-evaluates the button state.
     */
    private JComponent createEntityNameTabs() {
        _entityNameTabs = new JTabbedPane();
        List<DisplayNameNode> entityNames = _entityNode.getDisplayNames();
        for ( DisplayNameNode entityName : entityNames ) {
            _entityNameTabs.add(getTabTitle(entityName), createNamePane(entityName));
        }
        _entityNameTabs.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                EntityNameViewComponent.this.updateButtons();
            }
        });
        return _entityNameTabs;
    }

    /**
     * A display name with a null type is titled with the bundle's default label.
     */
    private String getTabTitle(DisplayNameNode entityName) {
        return MoreObjects.firstNonNull(entityName.getType(), EntityNamesBundle.message("EntityName.Default"));
    }

    /**
     * Registers the editor in the map keyed by its node; the caller adds the returned panel as a
     * tab.
     */
    private JComponent createNamePane(DisplayNameNode entityName) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(createPropertiesPanel(entityName), BorderLayout.NORTH);

        LightweightGosuEditor editor = createEditorPane(entityName);
        panel.add(editor.getComponent(), BorderLayout.CENTER);

        _entityNameComponents.put(entityName, editor);
        return panel;
    }

    /**
     * Finds the injected Gosu file for a display name. It locates the XML tag at the node's
     * location in the host file, then that tag's DisplayName injection host. It returns null when
     * the node has no location, no host is found, or lookup fails. Cancellation is swallowed
     * quietly, and other exceptions are printed.
     */
    private class EntityNameInjectedElementProvider implements IInjectedElementProvider {
        private DisplayNameNode entityName;

        private EntityNameInjectedElementProvider(DisplayNameNode entityName) {
            this.entityName = entityName;
        }

        public PsiFile getInjectedFile() {
            try {
                FileNameAndLineNumber location = entityName.getLocation();
                if (location == null) {
                    return null;
                }
                XmlTag xmlTag = PsiTreeUtil.getParentOfType(StudioUtilities.findPsiElementByLocation(view.getVirtualFile(), location.getLineNumber(), location.getColumnNumber(), project), XmlTag.class);
                PsiElement hostInjectionXML = InjectedElementEditor.getHostInjectionXMLText( xmlTag, "DisplayName" );
                return hostInjectionXML == null ? null : InjectedElementEditor.getInjectionPsiElement(project, hostInjectionXML);
            } catch ( ProcessCanceledException pce ) {
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }
    }

    /**
     * Builds a backing Gosu file named from the entity name and the display name's location path.
     * For example, an entity "Foo" with location path "X" gives
     * "Foo_INJECTED_X_EntityName_editor.gsp", so display names with different location paths get
     * different files.
     */
    private LightweightGosuEditor createEditorPane(final DisplayNameNode entityName) {
        // Backing file name is built from the entity name and the display name's location
        String newFileName = String.format("%s%s%s_%s%s.gsp", _entityNode.getName(), "_INJECTED_", StudioUtilities.getLocationPath(entityName), "EntityName", "_editor");
        final VirtualFile virtualFile = StudioUtilities.createGosuVirtualFile(project, view.getModule(), newFileName, "");
        // Routes the light file's writability requests to the host file through
        // fileAccessRequestor.
        virtualFile.putUserData(IFileAccessRequestor.FILE_ACCESS_REQUESTOR, fileAccessRequestor);
        final LightweightGosuEditor editor = new LightweightGosuEditor(project, virtualFile, view, true);
        // Gives the editor's PSI file the symbol table and validator taken from the host file, for
        // parsing the injected Gosu.
        editor.getPsiFile().putUserData(InjectionGosuParserConfigurer.SYMBOL_TABLE, EntityNamesLanguageInjector.getSymbolTable(view.getVirtualFile()));
        editor.getPsiFile().putUserData(InjectionGosuParserConfigurer.VALIDATOR, EntityNamesLanguageInjector.getValidator());

        // Losing focus copies the editor text into the node and commits. The same handler is
        // called directly before navigation actions, so the node is current first.
        final FocusAdapter focusAdapter = new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                entityName.setText(editor.getText());
                view.commitChanges();
            }
        };
        editor.getContentComponent().addFocusListener(focusAdapter);
        // Registered with the editor as parent disposable, so the listener is removed when the
        // editor is disposed.
        ActionManager.getInstance().addAnActionListener(new AnActionListener() {
            private SmartPsiElementPointer _userData;

            public void beforeActionPerformed(AnAction action, DataContext dataContext, AnActionEvent event) {
                // For a rename, the INJECTED_IN_ELEMENT link is cleared while the action runs. It
                // is restored by a runnable queued with invokeLater, which runs on a later
                // event-dispatch cycle.
                if (action instanceof RenameElementAction) {
                    _userData = editor.getPsiFile().getUserData(FileContextUtil.INJECTED_IN_ELEMENT);
                    editor.getPsiFile().putUserData(FileContextUtil.INJECTED_IN_ELEMENT, null);
                    ApplicationManager.getApplication().invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            editor.getPsiFile().putUserData(FileContextUtil.INJECTED_IN_ELEMENT, _userData);
                        }
                    });
                }else if (action instanceof GotoDeclarationAction || action instanceof FindUsagesAction) {
                    focusAdapter.focusLost(null);
                }
            }

            public void afterActionPerformed(AnAction action, DataContext dataContext, AnActionEvent event) {
                // After a rename, commits all documents and drops the host file's
                // injected-language caches, so injected PSI is rebuilt from the committed text.
                if (action instanceof RenameElementAction) {
                    PsiDocumentManager.getInstance(view.getProject()).commitAllDocuments();
                    InjectedLanguageManager.getInstance(view.getProject()).dropFileCaches(view.getPsiFile());
                }
            }

            public void beforeEditorTyping(char c, DataContext dataContext) {}
        }, editor);

        EntityNameInjectedElementProvider injectedElementProvider = new EntityNameInjectedElementProvider(entityName);

        editor.getPsiFile().putUserData(InjectedElementEditor.INJECTED_ELEMENT_PROVIDER, injectedElementProvider);

        // On disposal, removes the focus listener and clears the user data this editor put on the
        // virtual and PSI files, including the injected element provider.
        Disposer.register(editor, new Disposable() {
            public void dispose() {
                editor.getContentComponent().removeFocusListener(focusAdapter);
                virtualFile.putUserData(IFileAccessRequestor.FILE_ACCESS_REQUESTOR, null);
                editor.getPsiFile().putUserData(PCFGosuParserConfigurer.SYMBOL_TABLE, null);
                editor.getPsiFile().putUserData(PCFGosuParserConfigurer.VALIDATOR, null);
                editor.getPsiFile().putUserData(InjectedElementEditor.INJECTED_ELEMENT_PROVIDER, null);
            }
        });
        // Loads the node's current text into the new editor's document.
        refreshFromEntityName(editor.getDocument(), entityName);
        return editor;
    }

    /**
     * Document changes need a write action in the IntelliJ platform, so setText is wrapped in
     * runWriteAction.
     */
    private void refreshFromEntityName(final Document document, final DisplayNameNode entityName) {
        ApplicationManager.getApplication().runWriteAction(new Runnable() {
            public void run() {
                document.setText(entityName.getText());
            }
        });
    }

    /**
     * The remove and duplicate buttons are enabled only while some tab is selected.
     */
    private void updateButtons() {
        boolean enabled = _entityNameTabs.getSelectedIndex() != -1;
        _removeButton.setEnabled(enabled);
        _duplicateButton.setEnabled(enabled);
    }

    /**
     * Builds the Type row shown above each editor, visible only in internal mode. Every insert,
     * remove or change in the field stores the type, commits and retitles a tab.
     */
    private JComponent createPropertiesPanel(final DisplayNameNode entityName) {
        Box panel = new Box(BoxLayout.LINE_AXIS);
        panel.setBorder(new EmptyBorder(3, 3, 3, 3));
        JLabel label = new JLabel(EntityNamesBundle.message("EntityNameViewComponent.Type"));
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        panel.add(label);
        panel.add(Box.createRigidArea(new Dimension(5, 0)));
        final JTextField typeBox = new JTextField(entityName.getType());

        typeBox.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {updateType();}

            public void removeUpdate(DocumentEvent e) {updateType();}

            public void changedUpdate(DocumentEvent e) {updateType();}

            private void updateType() {
                String text = typeBox.getText();
                // Empty text is stored as a null type, matching getTabTitle's fallback to the
                // default label.
                EntityNamesController.INSTANCE.setType(entityName, text.length() > 0 ? text : null);
                view.commitChanges();
                // Retitles the selected tab, which assumes the edited field belongs to the
                // currently selected tab.
                _entityNameTabs.setTitleAt(_entityNameTabs.getSelectedIndex(), text.length() > 0 ? text : EntityNamesBundle.message("EntityName.Default"));
            }

        });
        // Caps the field at 150 px wide while leaving height unbounded, so BoxLayout does not
        // stretch it across the row.
        typeBox.setMaximumSize(new Dimension(150, Integer.MAX_VALUE));
        panel.add(typeBox);
        panel.setVisible( StudioApplication.getInstance().isInInternalMode() );
        return panel;
    }

    /**
     * Asks to make the host file writable whatever file is passed, and returns the files that are
     * still read-only.
     */
    private IFileAccessRequestor fileAccessRequestor = new IFileAccessRequestor() {
        public VirtualFile[] ensureFilesWritable(VirtualFile file) {
            return ReadonlyStatusHandler.getInstance(project).ensureFilesWritable(new VirtualFile[]{view.getVirtualFile()}).getReadonlyFiles();
        }
    };

    /**
     * Returns the editor for the display name whose start offset is the largest one not past the
     * target offset. For example, with names at offsets 100, 250 and 400 and a target of 300, it
     * picks 250. The search starts from the first entry, so a target before every name gets the
     * first editor. The map must not be empty.
     */
    public Editor getGosuEditorAt(OpenFileDescriptor descriptor) {
        int documentOffset = descriptor.getOffset();
        Document document = FileDocumentManager.getInstance().getDocument(descriptor.getFile());
        // An offset of -1 means none was given, so the offset is computed from line and column,
        // with a negative line clamped to 0.
        if ((documentOffset == -1)) {
            //we were not given an offset back, so use line and column
            int line = descriptor.getLine();
            line = line >= 0 ? line : 0;
            int column = descriptor.getColumn();
            documentOffset = document.getLineStartOffset(line) + column;
        }
        Map.Entry<DisplayNameNode, LightweightGosuEditor> maxEntry = _entityNameComponents.entrySet().iterator().next();
        for (Map.Entry<DisplayNameNode, LightweightGosuEditor> entry : _entityNameComponents.entrySet()) {
            int offset = offset(entry, document);
            if ((offset <= documentOffset) && (offset > offset(maxEntry, document))) {
                maxEntry = entry;
            }
        }
        return maxEntry.getValue().getEditor().getEditor();
    }

    private int offset(Map.Entry<DisplayNameNode, LightweightGosuEditor> entry, Document document) {
        FileNameAndLineNumber location = entry.getKey().getLocation();
        return document.getLineStartOffset(location.getLineNumber() - 1) + location.getColumnNumber();
    }
}
