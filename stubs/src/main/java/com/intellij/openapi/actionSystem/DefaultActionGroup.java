// Stand-in for the platform's action group holding an ordered, editable list of actions.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class DefaultActionGroup extends ActionGroup {
    private final List<AnAction> myActions = new ArrayList<>();

    public DefaultActionGroup() {
        this(null, false);
    }

    public DefaultActionGroup(@Nullable String name, boolean popup) {
        super(name, popup);
    }

    public final void add(AnAction action) {
        myActions.add(action);
    }

    public final void add(AnAction action, Constraints constraint) {
        add(action, constraint, ActionManager.getInstance());
    }

    public final void add(AnAction action, Constraints constraint, ActionManager actionManager) {
        int index = myActions.size();
        switch (constraint.myAnchor) {
            case FIRST:
                index = 0;
                break;
            case BEFORE:
            case AFTER:
                // When no child has the anchor id, or actionManager is null, the action goes to
                // the end at once; the platform holds it back until an action with that id is
                // added.
                for (int i = 0; i < myActions.size(); i++) {
                    String id = actionManager == null ? null : actionManager.getId(myActions.get(i));
                    if (id != null && id.equals(constraint.myRelativeToActionId)) {
                        index = constraint.myAnchor == Anchor.BEFORE ? i : i + 1;
                        break;
                    }
                }
                break;
            default:
                break;
        }
        myActions.add(index, action);
    }

    public final void addAll(ActionGroup group) {
        myActions.addAll(Arrays.asList(group.getChildren(null)));
    }

    public final void addAll(Collection<? extends AnAction> actions) {
        myActions.addAll(actions);
    }

    public final void addSeparator() {
        add(Separator.getInstance());
    }

    @Override
    public AnAction[] getChildren(@Nullable AnActionEvent e) {
        return myActions.toArray(AnAction.EMPTY_ARRAY);
    }

    public final AnAction[] getChildActionsOrStubs() {
        return getChildren(null);
    }

    public final int getChildrenCount() {
        return myActions.size();
    }
}
