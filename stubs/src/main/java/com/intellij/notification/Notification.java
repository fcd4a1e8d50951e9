// Stand-in for a host notification: logged and shown in a small non-modal window.
package com.intellij.notification;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import java.awt.GraphicsEnvironment;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

public class Notification {
    private static final Logger LOG = Logger.getInstance(Notification.class);

    private final String myGroupId;
    private final String myTitle;
    private final String myContent;
    private final NotificationType myType;
    private final NotificationListener myListener;

    public Notification(String groupId, String title, String content, NotificationType type,
                        NotificationListener listener) {
        myGroupId = groupId;
        myTitle = title;
        myContent = content;
        myType = type;
        myListener = listener;
    }

    /**
     * Ignores the flag and just returns this; the platform's notification records it.
     */
    public Notification setImportant(boolean important) {
        return this;
    }

    /**
     * The project is ignored: this stub logs the text and, outside headless mode, shows a
     * non-modal dialog, instead of posting to the platform's notification bus.
     */
    public void notify(Project project) {
        String text = "[" + myGroupId + "] " + (myTitle == null || myTitle.isEmpty() ? "" : myTitle + ": ") + myContent;
        if (myType == NotificationType.ERROR) {
            LOG.warn(text);
        } else {
            LOG.info(text);
        }
        if (!GraphicsEnvironment.isHeadless()) {
            SwingUtilities.invokeLater(this::show);
        }
    }

    private void show() {
        JEditorPane pane = new JEditorPane("text/html", "<html>" + myContent + "</html>");
        pane.setEditable(false);
        pane.addHyperlinkListener(e -> {
            if (myListener != null && e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                myListener.hyperlinkUpdate(this, e);
            }
        });
        int kind = myType == NotificationType.ERROR ? JOptionPane.ERROR_MESSAGE
                : myType == NotificationType.WARNING ? JOptionPane.WARNING_MESSAGE : JOptionPane.INFORMATION_MESSAGE;
        JDialog dialog = new JOptionPane(pane, kind).createDialog(myTitle == null || myTitle.isEmpty() ? myGroupId : myTitle);
        dialog.setModal(false);
        dialog.setVisible(true);
    }
}
