/*
 * Checks two script plugin extensions, each looked up by class at its extension point. The
 * completion filter must hide internal packages for import insertion and type proposals, matching
 * whole package segments only. The parser configurer must hand back the symbol table and validator
 * stored as user data on the virtual file, through that file's PSI.
 */
package com.elnovio.configcenter.init;

import com.elnovio.configcenter.TestProject;
import com.intellij.psi.PsiManager;
import com.intellij.testFramework.LightVirtualFile;
import gw.lang.parser.IGosuValidator;
import gw.lang.parser.ISymbolTable;
import gw.lang.parser.StandardSymbolTable;
import gw.plugin.ij.completion.handlers.filter.CompletionFilter;
import gw.plugin.ij.completion.proposals.GosuTypeCompletionProposal;
import gw.plugin.ij.lang.psi.impl.AbstractGosuClassFileImpl;
import gw.plugin.ij.lang.psi.impl.IGosuParserConfigurer;
import org.junit.Test;

import static org.junit.Assert.*;

public class ScriptPluginExtensionsTest extends TestProject {
    @Test
    public void completionFilterHidesInternalPackages() {
        CompletionFilter filter = extension("gw.completionFilter", HiddenPackagesCompletionFilter.class);
        assertFalse(filter.allowsImportInsertion("com.elnovio.pl.web.PCFService"));
        assertFalse(filter.allowsImportInsertion("gw.internal"));
        // This name only shares its leading characters with a hidden package, not a whole segment,
        // so it stays allowed.
        assertTrue("whole package segments only", filter.allowsImportInsertion("com.elnoviox.Tool"));
        assertTrue(filter.allowsImportInsertion("java.util.List"));
        // Type proposals are filtered by their names with the same rule as import insertion.
        assertFalse(filter.allows(new GosuTypeCompletionProposal("gw.internal.gosu.parser.Foo")));
        assertTrue(filter.allows(new GosuTypeCompletionProposal("gw.lang.reflect.IType")));
    }

    @Test
    public void parserConfigurerGivesTheSymbolsAndValidatorOfTheFile() {
        IGosuParserConfigurer configurer = extension("gw.parserConfigurer", StudioGosuParserConfigurer.class);
        LightVirtualFile file = new LightVirtualFile("Expression.gs", "now() + 1");
        AbstractGosuClassFileImpl psi = (AbstractGosuClassFileImpl) PsiManager.getInstance(project).findFile(file);
        // Before any user data is put on the file, the configurer finds no symbol table.
        assertNull(configurer.getSymbolTable(psi));
        ISymbolTable symbols = new StandardSymbolTable(true);
        IGosuValidator validator = (element, program) -> { };
        // The values go on the LightVirtualFile but are read back through its PSI file, and must
        // be the very same instances.
        file.putUserData(StudioGosuParserConfigurer.SYMBOL_TABLE, symbols);
        file.putUserData(StudioGosuParserConfigurer.GOSU_VALIDATOR, validator);
        assertSame(symbols, configurer.getSymbolTable(psi));
        assertSame(validator, configurer.getValidator(psi));
    }
}
