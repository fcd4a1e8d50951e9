// Stand-in for the platform's list model behind a completion popup: a list of elements shown by display text, narrowed to those whose text starts with the typed prefix.
package com.elnovio.pl.domain.intellitext;

import javax.swing.AbstractListModel;
import java.util.ArrayList;
import java.util.List;

public abstract class PopupListModel extends AbstractListModel<Object> implements IIntelliTextModel {

    /** The elements shown. */
    public abstract List getModel();

    /** All elements, before any filtering. */
    public abstract List getUnfilteredModel();

    public abstract PopupListModel createSubset(List subset);

    /** The elements whose display text starts with {@code prefix} (ignoring case); all for an empty prefix. */
    @Override
    public IIntelliTextModel getFilteredModel(String prefix) {
        List all = getUnfilteredModel();
        if (prefix == null || prefix.isEmpty()) {
            return createSubset(all);
        }
        String p = prefix.toLowerCase();
        List<Object> subset = new ArrayList<>();
        for (Object element : all) {
            String text = getDisplayText(element);
            if (text != null && text.toLowerCase().startsWith(p)) {
                subset.add(element);
            }
        }
        return createSubset(subset);
    }

    @Override
    public int getSize() {
        List model = getModel();
        return model == null ? 0 : model.size();
    }

    @Override
    public Object getElementAt(int index) {
        return getModel().get(index);
    }
}
