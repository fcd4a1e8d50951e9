// Stand-in for a compile issue the external compiler reports.
package gw.compiler.ij.api.messages;

import java.io.File;

public class CompileIssueMessage {
    public enum Category {
        ERROR, WARNING
    }

    public final File file;
    public final Category category;
    public final int offset;
    public final int line;
    public final int column;
    public final String message;

    public CompileIssueMessage(File file, Category category, int offset, int line, int column, String message) {
        this.file = file;
        this.category = category;
        this.offset = offset;
        this.line = line;
        this.column = column;
        this.message = message;
    }
}
