// Stand-in for a compile issue reported by the external compiler.
package gw.compiler.ij.api.messages;

public class CompileIssueMessage {
}

