// Stand-in for the script plug-in's exception helpers (messages of a cause chain, error notices).
package gw.plugin.ij.util;

import com.intellij.openapi.project.Project;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ExceptionUtil {
    private static final Logger LOG = Logger.getLogger(ExceptionUtil.class.getName());

    /** The messages of the exception and its causes, one a line, without repeats. */
    public static String collectMessage(Throwable t) {
        StringBuilder sb = new StringBuilder();
        String last = null;
        for (Throwable c = t; c != null; c = c.getCause() == c ? null : c.getCause()) {
            String msg = c.getMessage() != null ? c.getMessage() : c.getClass().getName();
            if (!msg.equals(last)) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(msg);
                last = msg;
            }
        }
        return sb.toString();
    }

    /** Logs the error and tells the user, without stopping the work. */
    public static void showNonFatalError(Project project, Throwable t) {
        LOG.log(Level.WARNING, t.getMessage(), t);
        showBaloonlessError("Error", collectMessage(t));
    }

    public static void showBaloonlessError(String title, String message) {
        LOG.warning(title + ": " + message);
        if (!java.awt.GraphicsEnvironment.isHeadless()) {
            SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(UIUtil.getFrame(null), message, title, JOptionPane.ERROR_MESSAGE));
        }
    }
}
