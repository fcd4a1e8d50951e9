/*
 * A field whose suggestion popup is always available, built as a ListPopup over the PopupListModel
 * given to the constructor. A new popup is created each time one is requested.
 */
package com.elnovio.configcenter.intellitext;

import com.elnovio.configcenter.util.undo.AtomicUndoManager;
import com.elnovio.pl.domain.intellitext.PopupListModel;

public class PopupIntelliTextField extends IntelliTextField {
    public PopupIntelliTextField(ChainedDocumentFilter docFilter, AtomicUndoManager undoMgr, PopupListModel intelliTextModel, boolean bRequired) {
        super(docFilter, undoMgr, intelliTextModel, bRequired);
    }

    public PopupIntelliTextField(ChainedDocumentFilter docFilter, AtomicUndoManager undoMgr, PopupListModel intelliTextModel, boolean bRequired, String text) {
        super(docFilter, undoMgr, intelliTextModel, bRequired, text);
    }

    protected AbstractPopup getIntelliTextPopup() {
        // The cast holds because both constructors accept only a PopupListModel as the model.
        return new ListPopup(getEditor(), (PopupListModel) getIntelliTextModel());
    }

    protected boolean hasIntelliTextPopup() {
        // Called during the superclass constructor, so it must not depend on this class's state;
        // returning true adds the advice button.
        return true;
    }
}
