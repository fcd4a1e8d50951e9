// Stand-in for the script plug-in's compile step of script class files: a plain syntax check (brackets, strings,
// comments), then the source is copied to the output.
package gw.plugin.ij.compiler.parser;

import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.CompilerMessageCategory;
import com.intellij.openapi.compiler.TranslatingCompiler;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import gw.compiler.ij.processors.DependencySink;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Map;

public class GosuClassCompilerParser implements ICompilerParser {
    private static final String OPEN = "({[";
    private static final String CLOSE = ")}]";

    public boolean accepts(VirtualFile file) {
        String ext = file.getExtension();
        return "gs".equals(ext) || "gsx".equals(ext) || "gsp".equals(ext);
    }

    public boolean parse(CompileContext context, VirtualFile file, List<TranslatingCompiler.OutputItem> outputItems, DependencySink sink) {
        Module module = context.getModuleByFile(file);
        if (module == null) {
            return false;
        }
        String text;
        try {
            text = VfsUtilCore.loadText(file);
        } catch (IOException e) {
            context.addMessage(CompilerMessageCategory.ERROR, "Cannot read the file: " + e.getMessage(), file.getUrl(), -1, -1);
            return false;
        }
        Issue error = check(text);
        if (error != null) {
            context.addMessage(CompilerMessageCategory.ERROR, error.message, file.getUrl(), error.line, error.column,
                    new OpenFileDescriptor(context.getProject(), file, error.offset));
            return false;
        }
        outputItems.add(CompilerUtils.copySourceToStandardOut(module, file));
        return true;
    }

    /** A syntax error: its offset, line and column (both from 1) and message. */
    public static final class Issue {
        public final int offset;
        public final int line;
        public final int column;
        public final String message;

        Issue(int offset, int line, int column, String message) {
            this.offset = offset;
            this.line = line;
            this.column = column;
            this.message = message;
        }
    }

    /** The first syntax error of the script text, or null (the external compiler process runs the same check). */
    public static Issue check(String text) {
        Map.Entry<Integer, String> error = syntaxError(text);
        if (error == null) {
            return null;
        }
        int offset = error.getKey();
        int lineStart = text.lastIndexOf('\n', offset - 1) + 1;
        int line = 1 + (int) text.substring(0, lineStart).chars().filter(c -> c == '\n').count();
        return new Issue(offset, line, offset - lineStart + 1, error.getValue());
    }

    /** The offset and message of the first unbalanced bracket or unclosed string or comment; null when there is none. */
    static Map.Entry<Integer, String> syntaxError(String text) {
        Deque<Integer> open = new ArrayDeque<>();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (text.startsWith("//", i)) {
                i = text.indexOf('\n', i);
                if (i < 0) {
                    break;
                }
            } else if (text.startsWith("/*", i)) {
                int end = text.indexOf("*/", i + 2);
                if (end < 0) {
                    return new AbstractMap.SimpleEntry<>(i, "Unclosed comment");
                }
                i = end + 1;
            } else if (c == '"' || c == '\'') {
                int j = i + 1;
                while (j < text.length() && text.charAt(j) != c && text.charAt(j) != '\n') {
                    j += text.charAt(j) == '\\' ? 2 : 1;
                }
                if (j >= text.length() || text.charAt(j) != c) {
                    return new AbstractMap.SimpleEntry<>(i, "Unclosed string literal");
                }
                i = j;
            } else if (OPEN.indexOf(c) >= 0) {
                open.push(i);
            } else if (CLOSE.indexOf(c) >= 0) {
                if (open.isEmpty()) {
                    return new AbstractMap.SimpleEntry<>(i, "Unexpected '" + c + "'");
                }
                int opener = open.pop();
                if (OPEN.indexOf(text.charAt(opener)) != CLOSE.indexOf(c)) {
                    return new AbstractMap.SimpleEntry<>(opener, "'" + text.charAt(opener) + "' is not closed");
                }
            }
        }
        return open.isEmpty() ? null : new AbstractMap.SimpleEntry<>(open.peek(), "'" + text.charAt(open.peek()) + "' is not closed");
    }
}
