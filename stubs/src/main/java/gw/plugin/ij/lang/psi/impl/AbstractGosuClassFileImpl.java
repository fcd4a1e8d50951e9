// Stand-in for a script class file: its parse data, uses statements and package statement.
package gw.plugin.ij.lang.psi.impl;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.openapi.editor.Document;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassOwner;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.util.PsiTreeUtil;
import gw.lang.parser.IParsedElement;
import gw.plugin.ij.lang.GosuLanguage;
import gw.plugin.ij.lang.psi.IGosuFile;
import gw.plugin.ij.lang.psi.api.statements.IGosuUsesStatementList;
import gw.plugin.ij.lang.psi.api.statements.typedef.IGosuClassDefinition;
import gw.plugin.ij.lang.psi.impl.statements.GosuClassFileStatement;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbstractGosuClassFileImpl extends PsiFileBase implements IGosuFile, PsiClassOwner {
    private static final Pattern PACKAGE = Pattern.compile("^[ \\t]*package[ \\t]+([\\w.]*)[ \\t]*$", Pattern.MULTILINE);
    private final GosuFileParseData _parseData = new GosuFileParseData();
    private volatile String _parsedText;

    protected AbstractGosuClassFileImpl(FileViewProvider viewProvider) {
        super(viewProvider, GosuLanguage.instance());
    }

    /** The parse data of the file's current text (its class file statement is made again when the text changed). */
    public GosuFileParseData getParseData() {
        String text = getText();
        if (!text.equals(_parsedText)) {
            _parseData.setClassFileStatement(new GosuClassFileStatement(this));
            _parsedText = text;
        }
        return _parseData;
    }

    public IParsedElement getParsedElement() {
        return _parseData.getClassFileStatement();
    }

    /** The file's uses statements, or null when it has none. */
    public IGosuUsesStatementList findUsesStatementList() {
        return PsiTreeUtil.findChildOfType(this, IGosuUsesStatementList.class);
    }

    /** The file's top-level class definitions. */
    public PsiClass[] getClasses() {
        IGosuClassDefinition[] classes = PsiTreeUtil.getChildrenOfType(this, IGosuClassDefinition.class);
        return classes == null ? PsiClass.EMPTY_ARRAY : classes;
    }

    /** The name in the file's package statement, or "" when it has none. */
    public String getPackageName() {
        Matcher m = PACKAGE.matcher(getText());
        return m.find() ? m.group(1) : "";
    }

    /** Rewrites the package statement in the file's document (adds one at the top when there is none). */
    public void setPackageName(String packageName) {
        Document document = PsiDocumentManager.getInstance(getProject()).getDocument(this);
        if (document == null) {
            throw new com.intellij.util.IncorrectOperationException("No document for " + getName());
        }
        Matcher m = PACKAGE.matcher(document.getCharsSequence());
        if (m.find()) {
            document.replaceString(m.start(1), m.end(1), packageName);
        } else {
            document.insertString(0, "package " + packageName + "\n\n");
        }
        PsiDocumentManager.getInstance(getProject()).commitDocument(document);
        if (!getNode().getText().contentEquals(document.getCharsSequence())) {
            onContentReload(); // the host's document manager did not see the edit: the tree is built again from the text
        }
        reparseAfterSetPackageName();
    }

    /** Called after the package statement was changed. */
    protected abstract void reparseAfterSetPackageName();
}
