// Stand-in for a compile issue the external compiler reports (its category).
package gw.compiler.ij.api.messages;

public class CompileIssueMessage {
    public enum Category {
        ERROR, WARNING
    }
}
