/*
 * Applies one change to the localized name or description of one typecode in one language, through
 * a TypecodeL10NModel, and records it with the IDE undo manager so it can be undone and redone.
 * actionPerformed first reads the current value, then writes the new one through doRedo. It then
 * adds the model's document for that language to the affected documents and reports itself to the
 * UndoManager inside a command. undo and redo wrap doUndo and doRedo in document-undo brackets
 * around that language document. Every write queues an asynchronous model save, and an attribute
 * string that matches neither constant leaves the model unchanged.
 */
package com.elnovio.configcenter.metadata.typelist.localization;

import com.elnovio.commons.metadata.i18n.config.GWLanguage;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.configcenter.typelist.TypelistBundle;
import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.command.UndoConfirmationPolicy;
import com.intellij.openapi.command.impl.DocumentUndoProvider;
import com.intellij.openapi.command.undo.DocumentReference;
import com.intellij.openapi.command.undo.DocumentReferenceManager;
import com.intellij.openapi.command.undo.UndoManager;
import com.intellij.openapi.command.undo.UndoableAction;
import com.intellij.openapi.command.undo.UnexpectedUndoException;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;

import gw.plugin.ij.actions.TypeSystemAwareAction;

import java.io.IOException;

class SetTypecodeL10NValueAction
    extends TypeSystemAwareAction
    implements UndoableAction {

    private static final Logger LOG = Logger.getInstance(SetTypecodeL10NValueAction.class);
    private final TypecodeNode   myTypecodeNode;
    private final GWLanguage     myLanguage;
    private final String         myAttribute;
    private final String         myNewValue;
    /**
     * Captured in actionPerformed rather than the constructor, so it holds the value present when
     * the action runs; it stays null if the attribute matches neither constant.
     */
    private       String         myOldValue;
    private final TypecodeL10NModel myModel;

    /**
     * The model's document for myLanguage, set only after the first doRedo in actionPerformed;
     * undo and redo pass it to DocumentUndoProvider.
     */
    private Document myDocument;
    /**
     * Holds only the constructor's document until actionPerformed replaces it with a two-element
     * array.
     */
    private DocumentReference[] myAffectedDocuments;

    public SetTypecodeL10NValueAction(TypecodeNode typecodeNode, GWLanguage language, String attribute, String value, TypecodeL10NModel model, Document document) {
        myTypecodeNode = typecodeNode;
        myLanguage = language;
        myAttribute = attribute;
        myNewValue = value;
        myModel = model;
        Document myTypelistDocument = document;

        myAffectedDocuments = new DocumentReference[] {
            DocumentReferenceManager.getInstance().create(document)
        };
    }

    /**
     * The event is never read; TypecodeL10NColumnInfo.setValue passes null.
     */
    public final void actionPerformed(AnActionEvent e) {
        if (TypecodeL10NModel.ATTR_NAME.equals(myAttribute)) {
            // The old value must be read before doRedo runs, or the overwritten value would be
            // lost and undo would restore the new one.
            myOldValue =
                myModel.getTypecodeName(myTypecodeNode, myLanguage);
        } else
            if (TypecodeL10NModel.ATTR_DESC.equals(myAttribute)) {
            myOldValue =
                myModel.getTypecodeDesc(myTypecodeNode, myLanguage);
        }

        try {
            doRedo();
            // The language document is looked up after the write and appended as the second
            // affected document, keeping the constructor's document at index 0.
            myDocument = myModel.getDocument(myLanguage);

            myAffectedDocuments = new DocumentReference[] {
                myAffectedDocuments[0],
                DocumentReferenceManager.getInstance().create(myDocument)
            };
        } catch (UnexpectedUndoException ex) {
        }

        // The change has already been applied at this point, so the command only registers this
        // action with the default project's undo manager; the command name is built from the
        // attribute and the language code.
        CommandProcessor.getInstance().executeCommand(null, new Runnable() {
            public void run() {
                UndoManager.getInstance(StudioUtilities.getDefaultProject()).undoableActionPerformed(SetTypecodeL10NValueAction.
                                                                                                     this);
            }
        }, TypelistBundle.message("Localization.Change", myAttribute,
                                  myLanguage.getCode()), null,
                                  UndoConfirmationPolicy.DO_NOT_REQUEST_CONFIRMATION);
    }

    public final void undo() throws UnexpectedUndoException {

        // The finally block ensures finishDocumentUndo runs even when doUndo throws.
        DocumentUndoProvider.startDocumentUndo(myDocument);
        try {
            doUndo();
        }
        finally {
            DocumentUndoProvider.finishDocumentUndo(myDocument);
        }

    }

    public final void redo() throws UnexpectedUndoException {

        DocumentUndoProvider.startDocumentUndo(myDocument);
        try {
            doRedo();
        }
        finally {
            DocumentUndoProvider.finishDocumentUndo(myDocument);
        }

    }

    /**
     * invokeLater defers the save until after the current command and write action return; an
     * IOException is logged and not passed to the caller.
     */
    private void doSave() {
        ApplicationManager.getApplication().invokeLater(new Runnable() {
            public void run() {
                try {
                    myModel.save();
                }
                catch(IOException e) {
                    LOG.error(e);
                }
            }
        });
    }

    /**
     * Writes back whatever the getter returned in actionPerformed, including null, and then
     * schedules a save.
     */
    protected void doUndo() throws UnexpectedUndoException {
        if (TypecodeL10NModel.ATTR_NAME.equals(myAttribute)) {
            myModel.setTypecodeName(myTypecodeNode, myLanguage,
                                    myOldValue);
            doSave();
        } else
            if (TypecodeL10NModel.ATTR_DESC.equals(myAttribute)) {
            myModel.setTypecodeDesc(myTypecodeNode, myLanguage,
                                    myOldValue);
            doSave();
        }
    }

    /**
     * Used both for the first application in actionPerformed and for every later redo.
     */
    protected void doRedo() throws UnexpectedUndoException {
        if (TypecodeL10NModel.ATTR_NAME.equals(myAttribute)) {
            myModel.setTypecodeName(myTypecodeNode, myLanguage,
                                    myNewValue);
            doSave();
        } else
            if (TypecodeL10NModel.ATTR_DESC.equals(myAttribute)) {
            myModel.setTypecodeDesc(myTypecodeNode, myLanguage,
                                    myNewValue);
            doSave();
        }
    }

    public DocumentReference[] getAffectedDocuments() {
        return myAffectedDocuments;
    }

    /**
     * The action is tied to its affected documents rather than to the whole project.
     */
    public boolean isGlobal() {
        return false;
    }

}
