/*
 * A table column for the typecode localization tree that reads, edits and writes the localized
 * value shown on attribute rows. For each attribute node it walks up to the parent language node
 * and the grandparent root node to get the language and the typecode. valueOf reads the name or
 * description from the model. getEditor allows an edit only once the backing localization files
 * can be made writable. setValue applies the edit through a SetTypecodeL10NValueAction inside a
 * command and a write action.
 */
package com.elnovio.configcenter.metadata.typelist.localization;

import com.elnovio.commons.metadata.i18n.config.GWLanguage;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.configcenter.metadata.ActionPredicate;
import com.elnovio.configcenter.metadata.table.TextTableCellEditor;
import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.command.UndoConfirmationPolicy;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.ReadonlyStatusHandler;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ui.ColumnInfo;

import gw.xml.parser2.XMLAttributeDeclaration;

import java.util.Collection;

import javax.swing.table.TableCellEditor;

class TypecodeL10NColumnInfo extends ColumnInfo {
    private static final Logger LOG = Logger.getInstance(TypecodeL10NColumnInfo.class);
    private final TypecodeL10NModel myModel;
    /**
     * The editor document handed to each SetTypecodeL10NValueAction as its first affected
     * document.
     */
    private final Document myDocument;

    public TypecodeL10NColumnInfo(String name, final TypecodeL10NModel model, Document document) {

        super(name);
        myModel = model;
        myDocument = document;
    }

    /**
     * Returns null for non-attribute rows, for a root with no typecode, and for attributes other
     * than NAME or DESC. For example, a DESC node under language L and typecode T yields
     * myModel.getTypecodeDesc(T, L).
     */
    public Object valueOf(Object o) {
        String stringValue = null;
        if (o instanceof TypecodeL10NAttrTreeNode) {
            TypecodeL10NAttrTreeNode node = (TypecodeL10NAttrTreeNode) o;
            XMLAttributeDeclaration attribute = node.getAttribute();
            // These casts assume the fixed tree shape root, then language, then attribute.
            GWLanguage language = ((TypecodeL10NLanguageTreeNode) node.getParent()).getLanguage();
            TypecodeNode typecodeNode = ((TypecodeL10NRootTreeNode) node.getParent().getParent()).getTypecodeNode();
            if (typecodeNode != null) {
                // Attributes are matched by identity against the TypecodeNode constants, not by
                // name.
                if (TypecodeNode.NAME == attribute) {
                    stringValue = myModel.getTypecodeName(typecodeNode, language);
                } else if (TypecodeNode.DESC == attribute) {
                    stringValue = myModel.getTypecodeDesc(typecodeNode, language);
                }
            }
        }

        return stringValue;
    }

    /**
     * Only attribute leaves are editable; language and root rows are read-only.
     */
    public boolean isCellEditable(Object o) {
        return o instanceof TypecodeL10NAttrTreeNode;
    }

    public TableCellEditor getEditor(final Object o) {
        if (o instanceof TypecodeL10NAttrTreeNode) {
            final TypecodeL10NAttrTreeNode node = (TypecodeL10NAttrTreeNode) o;
            // accept looks up the localization files for this typecode and language in the model's
            // module and returns whether ReadonlyStatusHandler could make them writable.
            return new TextTableCellEditor(new ActionPredicate() {
                    public boolean accept() {
                        GWLanguage language =
                            ((TypecodeL10NLanguageTreeNode) node.getParent()).getLanguage();
                        TypecodeNode typecodeNode =
                            ((TypecodeL10NRootTreeNode) node.getParent().getParent()).getTypecodeNode();
                        Collection<VirtualFile> files =
                            TypecodeL10NRegistry.getInstance().getTypecodeL10NFiles(typecodeNode, language,
                                                                                    myModel.
                                                                                    getModule());
                        if (files != null) {
                            return ReadonlyStatusHandler.ensureFilesWritable(StudioUtilities.getDefaultProject(),
                                                                             VfsUtil.toVirtualFileArray(files));
                        }

                        // When the registry returns null there is nothing to unlock, so the edit
                        // is allowed.
                        return true;
                    }

                    public boolean isEditable() {
                        return true;
                    }
                });

        }

        // Non-attribute rows get no editor.
        return null;
    }
    public void setValue(final Object o, final Object value) {
        if (o instanceof TypecodeL10NAttrTreeNode) {
            // The command uses the first open project, or null when none is open, while the action
            // registers its undo with the default project.
            Project[] openedProjects = ProjectManager.getInstance().getOpenProjects();
            Project project = (openedProjects.length > 0) ? openedProjects[0] : null;

            CommandProcessor.getInstance().executeCommand(project, new Runnable() {
                public void run() {
                    // Model writes run in a write action nested inside a command.
                    ApplicationManager.getApplication().runWriteAction(new Runnable() {
                        public void run() {
                            TypecodeL10NAttrTreeNode node = (TypecodeL10NAttrTreeNode) o;
                            XMLAttributeDeclaration attribute = node.getAttribute();
                            GWLanguage language =
                                ((TypecodeL10NLanguageTreeNode) node.getParent()).getLanguage();
                            TypecodeNode typecodeNode =
                                ((TypecodeL10NRootTreeNode) node.getParent().getParent()).getTypecodeNode();

                            // The action changes nothing unless getAttributeName() equals
                            // ATTR_NAME or ATTR_DESC; value must be non-null because toString is
                            // called on it.
                            SetTypecodeL10NValueAction action =
                                new SetTypecodeL10NValueAction(typecodeNode, language, attribute.getAttributeName(),
                                                               value.toString(), myModel, myDocument);
                            // Applies the change immediately and registers it for undo; the event
                            // argument is not used.
                            action.actionPerformed(null);
                        }
                    });
                }
            }, "Set L10 value", null, UndoConfirmationPolicy.DO_NOT_REQUEST_CONFIRMATION);
        }
    }
}
