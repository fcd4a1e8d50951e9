// Stand-in for the platform's diff window: both texts side by side in a frame, differing lines marked.
package com.intellij.openapi.diff.impl.external;

import com.intellij.openapi.diff.DiffContent;
import com.intellij.openapi.diff.SimpleDiffRequest;

import javax.swing.*;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import java.awt.*;

public class FrameDiffTool {
    private static final Color CHANGED = new Color(0xcad9fa);

    public void show(SimpleDiffRequest request) {
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        DiffContent[] contents = request.getContents();
        String[] titles = request.getContentTitles();
        String left = contents[0] == null ? "" : contents[0].getText();
        String right = contents[1] == null ? "" : contents[1].getText();
        JTextArea leftArea = area(left, right);
        JTextArea rightArea = area(right, left);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, side(titles[0], leftArea), side(titles[1], rightArea));
        split.setResizeWeight(0.5);
        JFrame frame = new JFrame(request.getWindowTitle());
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        frame.getContentPane().add(split);
        frame.setSize(900, 600);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    private static JComponent side(String title, JTextArea area) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JLabel(title == null ? "" : title), BorderLayout.NORTH);
        panel.add(new JScrollPane(area), BorderLayout.CENTER);
        return panel;
    }

    private static JTextArea area(String text, String other) {
        JTextArea area = new JTextArea(text);
        area.setEditable(false);
        area.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        String[] lines = text.split("\n", -1);
        String[] otherLines = other.split("\n", -1);
        DefaultHighlighter.DefaultHighlightPainter painter = new DefaultHighlighter.DefaultHighlightPainter(CHANGED);
        // Lines are compared by index only, so one line inserted at the top marks every later line
        // as changed; the platform's diff tool computes a real line diff and aligns the matching
        // lines.
        for (int i = 0; i < lines.length; i++) {
            if (i >= otherLines.length || !lines[i].equals(otherLines[i])) {
                try {
                    area.getHighlighter().addHighlight(area.getLineStartOffset(i), area.getLineEndOffset(i), painter);
                } catch (BadLocationException ignored) {
                    // the line exists, so its offsets are valid
                }
            }
        }
        return area;
    }
}
