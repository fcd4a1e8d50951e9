// Stand-in for the script plug-in's UI helpers: the frame to parent dialogs on.
package gw.plugin.ij.util;

import com.intellij.openapi.project.Project;

import javax.swing.JFrame;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

public class UIUtil {
    /** The IDE's main frame (the focused one when there are several); the project is not needed to find it. */
    public static JFrame getFrame(Project project) {
        Window active = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        for (Window w = active; w != null; w = w.getOwner()) {
            if (w instanceof JFrame) {
                return (JFrame) w;
            }
        }
        JFrame any = null;
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof JFrame && frame.isDisplayable()) {
                if (frame.isVisible()) {
                    return (JFrame) frame;
                }
                any = (JFrame) frame;
            }
        }
        return any;
    }
}
