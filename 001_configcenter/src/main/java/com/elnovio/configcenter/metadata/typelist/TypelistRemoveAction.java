/*
 * Extends the typelist editor's override-aware remove action so that removing typecodes also
 * removes and restores their localized names and descriptions. checkNode refuses typecodes of
 * final typelists. When a localization model has been set through setTypecodeL10NModel, doRemove
 * records each locale's old name and description after the base removal, along with the
 * localization documents involved. The undoable action reads these records when it is constructed,
 * registers the documents as affected, writes the values back on undo and clears them on redo,
 * then saves the model on a later event-queue run if anything changed.
 */
package com.elnovio.configcenter.metadata.typelist;

import com.elnovio.commons.metadata.i18n.config.GWLanguage;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.configcenter.metadata.ActionPredicate;
import com.elnovio.configcenter.metadata.actions.OverrideAwareRemoveAction;
import com.elnovio.configcenter.metadata.actions.OverrideAwareTreeUndoableAction;
import com.elnovio.configcenter.metadata.actions.TreeUndoableAction;
import com.elnovio.configcenter.metadata.typelist.localization.TypecodeL10NModel;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.locale.Languages;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.undo.DocumentReference;
import com.intellij.openapi.command.undo.DocumentReferenceManager;
import com.intellij.openapi.command.undo.UnexpectedUndoException;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import gw.xml.parser2.PLXMLNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

/**
 * remove action for typelist editor.
 */
public class TypelistRemoveAction extends OverrideAwareRemoveAction
{
  private static final Logger LOG = Logger.getInstance(TypelistRemoveAction.class);

  /**
   * A set, so a locale document shared by several removed typecodes is registered only once.
   */
  private final Set<Document> myDocuments = new HashSet<Document>();
  /**
   * A Change is appended once for each locale that had a value, so the list can hold the same
   * Change several times; undo and redo then apply the same values again.
   */
  private final List<Change> myChanges = new ArrayList<Change>();
  private TypecodeL10NModel myTypecodeL10NModel;

  /**
   * Snapshot of one removed typecode's localized text per language; only non-null values are
   * stored.
   */
  private static class Change {
    TypecodeNode typecodeNode;
    Map<GWLanguage, String> oldNameMap;
    Map<GWLanguage, String> oldDescMap;
  }

  public TypelistRemoveAction(JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document) {
    super(tree, treeTable, editPredicate, document);
  }

  @Override
  protected boolean checkNode(final PLXMLNode node) {
    // Typecodes whose parent typelist is final cannot be removed; other nodes, and typecodes
    // without a parent, go to the base check.
    if(node instanceof TypecodeNode) {
      final TypelistNodeBase typelist = ((TypecodeNode) node).getParent();
      if(typelist != null && typelist.isFinal()) {
        // no delete action is allowed
        return false;
      }
    }
    return super.checkNode(node);
  }

  /**
   * Fetched anew on every call, so undo and redo walk the current locale list and skip any
   * language no longer in it.
   */
  private GWLanguage[] getAllLocales() {
    Languages localesService = PLDependencies.getLanguages();
    return localesService.getAllLocales();
  }

  @Override
  protected void doRemove(PLXMLNode node, TreeNode containerNode)
  {
    super.doRemove(node, containerNode);

    // Without a model, no snapshot is taken and undo restores only the tree.
    if (myTypecodeL10NModel != null && node instanceof TypecodeNode)
    {
      Change change = new Change();
      change.oldNameMap = new HashMap<GWLanguage, String>();
      change.oldDescMap = new HashMap<GWLanguage, String>();
      change.typecodeNode = ((TypecodeNode) node);
      
      // For example, a typecode with only an English name gives oldNameMap {English: name}, an
      // empty oldDescMap, and adds the English document once.
      for (GWLanguage language : getAllLocales())
      {
        String oldName = myTypecodeL10NModel.getTypecodeName(change.typecodeNode, language);
        if (oldName != null)
          change.oldNameMap.put(language, oldName);
        String oldDesc = myTypecodeL10NModel.getTypecodeDesc(change.typecodeNode, language);
        if (oldDesc != null)
          change.oldDescMap.put(language, oldDesc);

        if (oldName != null || oldDesc != null)
        {
          myDocuments.add(myTypecodeL10NModel.getDocument(language));
          myChanges.add(change);
        }
      }
    }
  }


  public void setTypecodeL10NModel(TypecodeL10NModel typecodeL10NModel)
  {
    this.myTypecodeL10NModel = typecodeL10NModel;
  }

  @Override
  protected TreeUndoableAction createUndoableAction()
  {
    return new OverrideAwareTreeUndoableAction(myTree, myDocument)
    {
      // Also register the localization documents touched by the removal as affected documents
      {
        // The initializer runs after the super constructor: it keeps the first affected reference
        // at index 0 and appends one per localization document, so two locale documents give an
        // array of length 3.
        if (!myDocuments.isEmpty()) {
          final DocumentReference documentReference = myAffectedDocuments[0];
          myAffectedDocuments = new DocumentReference[myDocuments.size() + 1];
          int idx = 0;
          myAffectedDocuments[idx++] = documentReference;
          for (Iterator<Document> it = myDocuments.iterator(); it.hasNext();) {
            final Document document = it.next();
            myAffectedDocuments[idx++] = DocumentReferenceManager.getInstance().create(document);
          }
        }
      }

      // invokeLater defers the save to a later run on the event thread; an IOException is logged
      // rather than rethrown, so the undo or redo itself does not fail.
      private void doSave() {
        ApplicationManager.getApplication().invokeLater(new Runnable() {
          @Override
          public void run() {
            try {
              myTypecodeL10NModel.save();
            } catch (IOException ex) {
              LOG.error(ex);
            }
          }
        });
      }

      @Override
      protected void doUndo() throws UnexpectedUndoException
      {
        // The tree is restored first, then the recorded text is written back for the same typecode
        // node.
        super.doUndo();
        boolean changed = false;
        for (Change change : myChanges)
        {
          for (GWLanguage language : getAllLocales())
          {
            String oldNameValue = change.oldNameMap.get(language);
            if (oldNameValue != null)
            {
              myTypecodeL10NModel.setTypecodeName(change.typecodeNode, language, oldNameValue);
              changed = true;
            }
            String oldDescValue = change.oldDescMap.get(language);
            if (oldDescValue != null)
            {
              myTypecodeL10NModel.setTypecodeDesc(change.typecodeNode, language, oldDescValue);
              changed = true;
            }
          }
        }

        if (changed) {
          doSave();
        }
      }

      @Override
      protected void doRedo() throws UnexpectedUndoException
      {
        // Redo runs in the opposite order to undo: it clears with null only the entries that had
        // values, then lets the base action remove the node again.
        boolean changed = false;
        for (Change change : myChanges)
        {
          for (GWLanguage language : getAllLocales())
          {

            String oldNameValue = change.oldNameMap.get(language);
            if (oldNameValue != null)
            {
              myTypecodeL10NModel.setTypecodeName(change.typecodeNode, language, null);
              changed = true;
            }
            String oldDescValue = change.oldDescMap.get(language);
            if (oldDescValue != null)
            {
              myTypecodeL10NModel.setTypecodeDesc(change.typecodeNode, language, null);
              changed = true;
            }
          }
        }

        if (changed) {
          doSave();
        }
        super.doRedo();
      }
    };
  }
}
