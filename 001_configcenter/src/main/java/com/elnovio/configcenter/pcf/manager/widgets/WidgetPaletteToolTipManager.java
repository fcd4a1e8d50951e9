/*
 * Builds tool tips for a widget palette entry: the text is wrapped at 50 characters, the search
 * text is emboldened, and a reference link is appended when a widget name can be found. The name
 * is fetched once in the constructor. Whether it is present decides which tool tip component
 * createToolTip returns and the offset from getToolTipLocation. The clickable variant shows the
 * HTML in an editor pane and opens activated links in the desktop browser.
 */
package com.elnovio.configcenter.pcf.manager.widgets;

import com.elnovio.configcenter.pcf.manager.StudioPCFConfigManager;
import com.elnovio.configcenter.util.StudioUtilities;
import com.elnovio.pl.system.logging.PLLoggerCategory;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Point;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JToolTip;
import javax.swing.LookAndFeel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.plaf.ToolTipUI;

import org.apache.commons.lang.ObjectUtils;

class WidgetPaletteToolTipManager {
    /**
     * createWikiLink fills %s with the widget name.
     */
    private static final String WIKI_PCF_REFERENCE_URL = " <a href=\"http://wiki.example/index.php/PCF_Reference/%s\">wiki...</a>";
    private static final int MAX_TOOLTIP_LINE_LENGTH = 50;
    private final String _widgetName;

    public WidgetPaletteToolTipManager(StudioPCFConfigManager manager) {
        _widgetName = getWidgetName(manager);
    }

    public JToolTip createToolTip() {
        return showWikiLink() ? new ClickableToolTip() : new JToolTip();
    }

    public Point getToolTipLocation(JToolTip toolTip) {
        // The tip sits left of the entry by its own preferred width, 2 px closer for the clickable
        // tip and 3 px further out for the plain one.
        int xOffset = -toolTip.getPreferredSize().width;
        if (showWikiLink()) {
            xOffset += 2;
        } else {
            xOffset -= 3;
        }
        return new Point(xOffset, 0);
    }

    public String convertToolTipTextToHTML(String toolTipText, String textToHighlight) {
        String multiLineText = StudioUtilities.insertLineBreaks(toolTipText, MAX_TOOLTIP_LINE_LENGTH);
        String emboldenedMultiLineText = StudioUtilities.emboldenSearchText(multiLineText, textToHighlight, true);

        String link = showWikiLink() ? createWikiLink() : "";
        return "<html>" + emboldenedMultiLineText + link + "</html>";
    }

    private boolean showWikiLink() {
        return _widgetName != null;
    }

    private String createWikiLink() {
        return String.format(WIKI_PCF_REFERENCE_URL, _widgetName);
    }

    /**
     * Calls getDefaultElementName reflectively on a new instance of the managed class. Any of the
     * caught reflection failures leaves null, which hides the link. A null return becomes an empty
     * string through ObjectUtils.toString, so the link is still shown in that case.
     */
    private static String getWidgetName(StudioPCFConfigManager manager) {
        String linkTarget = null;
        try {
            linkTarget = ObjectUtils.toString(manager.getManagedClass().getMethod("getDefaultElementName").invoke(manager.getManagedClass().newInstance()));
        } catch (IllegalAccessException ignored) {
        } catch (InvocationTargetException ignored) {
        } catch (NoSuchMethodException ignored) {
        } catch (InstantiationException ignored) {
        }
        return linkTarget;
    }

    /**
     * Tool tip backed by an HTML editor pane so that the wiki link in it can be clicked.
     */
    private static class ClickableToolTip extends JToolTip {
        private final JEditorPane _editorPane;

        public ClickableToolTip() {
            setLayout(new BorderLayout());
            _editorPane = new JEditorPane();
            _editorPane.setContentType("text/html");
            _editorPane.setEditable(false);
            _editorPane.addHyperlinkListener(new HyperlinkListener() {
                @Override
                public void hyperlinkUpdate(HyperlinkEvent event) {
                    // Only clicks act, and hover enter and exit events are ignored. Once the
                    // browser opens, the top-level window holding the tip is hidden.
                    if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                        try {
                            Desktop.getDesktop().browse(event.getURL().toURI());
                            ensureHidden();
                        } catch (IOException e) {
                            showURLFailed(event.getURL(), e);
                        } catch (URISyntaxException e) {
                            showURLFailed(event.getURL(), e);
                        }
                    }
                }
            });

            // Makes the editor pane use its own font and foreground, which are set just below from
            // the tool tip defaults.
            _editorPane.putClientProperty("JEditorPane.honorDisplayProperties", Boolean.TRUE);
            LookAndFeel.installBorder(this, "ToolTip.border");
            LookAndFeel.installColorsAndFont(_editorPane, "ToolTip.background", "ToolTip.foreground", "ToolTip.font");
            add(_editorPane);
        }

        @Override
        public void setTipText(String tipText) {
            // The text is mirrored into the editor pane, which is what actually displays it.
            super.setTipText(tipText);
            _editorPane.setText(tipText);
        }

        @Override
        public void updateUI() {
            // An empty ToolTipUI replaces the look-and-feel one, leaving the editor pane child to
            // render the content.
            setUI(new ToolTipUI() {});
        }

        private void ensureHidden() {
            getTopLevelAncestor().setVisible(false);
        }
    
        private void showURLFailed(URL url, Exception e) {
            PLLoggerCategory.STUDIO.error("Could not show URL " + url, e);
        }
    }
}
