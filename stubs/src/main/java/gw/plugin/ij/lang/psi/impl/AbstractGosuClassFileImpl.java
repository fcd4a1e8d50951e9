// Stand-in for a script class file: its parse data and uses statements.
package gw.plugin.ij.lang.psi.impl;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.util.PsiTreeUtil;
import gw.lang.parser.IParsedElement;
import gw.plugin.ij.lang.GosuLanguage;
import gw.plugin.ij.lang.psi.IGosuFile;
import gw.plugin.ij.lang.psi.api.statements.IGosuUsesStatementList;

public abstract class AbstractGosuClassFileImpl extends PsiFileBase implements IGosuFile {
    private final GosuFileParseData _parseData = new GosuFileParseData();

    protected AbstractGosuClassFileImpl(FileViewProvider viewProvider) {
        super(viewProvider, GosuLanguage.instance());
    }

    public GosuFileParseData getParseData() {
        return _parseData;
    }

    public IParsedElement getParsedElement() {
        return _parseData.getClassFileStatement();
    }

    /** The file's uses statements, or null when it has none. */
    public IGosuUsesStatementList findUsesStatementList() {
        return PsiTreeUtil.findChildOfType(this, IGosuUsesStatementList.class);
    }
}
