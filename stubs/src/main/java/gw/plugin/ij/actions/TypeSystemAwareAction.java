// Stand-in for the script plug-in's action base: enabled only while the type system is started.
package gw.plugin.ij.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import gw.internal.gosu.parser.TypeSystemState;
import gw.lang.reflect.TypeSystem;

import javax.swing.Icon;

/**
 * Disables the action unless the type system is started, and runs the subclass's updateImpl only
 * when it is.
 */
public abstract class TypeSystemAwareAction extends AnAction {
    protected TypeSystemAwareAction() {
    }

    protected TypeSystemAwareAction(String text) {
        super(text);
    }

    protected TypeSystemAwareAction(Icon icon) {
        super(icon);
    }

    protected TypeSystemAwareAction(String text, String description, Icon icon) {
        super(text, description, icon);
    }

    @Override
    public final void update(AnActionEvent e) {
        if (TypeSystem.getState() != TypeSystemState.STARTED) {
            e.getPresentation().setEnabled(false);
            return;
        }
        e.getPresentation().setEnabled(true);
        updateImpl(e);
    }

    protected void updateImpl(AnActionEvent e) {
    }
}
