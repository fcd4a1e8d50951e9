package com.elnovio.configcenter.resolvers;

import com.elnovio.configcenter.TestProject;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import gw.plugin.ij.lang.psi.api.IFileShadowingResolver;
import org.junit.Test;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import java.io.File;

import static org.junit.Assert.*;

public class StudioFileResolverTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void resolvesAConfigFileToItsModuleCopy() throws Exception {
        File dir = tmp.newFolder("sample");
        TestProject.start(dir);
        IFileShadowingResolver resolver = null;
        for (Object e : Extensions.getRootArea().getExtensionPoint("gw.fileResolver").getExtensions()) {
            if (e instanceof StudioFileResolver) {
                resolver = (IFileShadowingResolver) e;
            }
        }
        assertNotNull(resolver);
        File pcf = new File(dir, "modules/configuration/config/web/pcf/sample/ContactPage.pcf").getCanonicalFile();
        VirtualFile file = LocalFileSystem.getInstance().findFileByIoFile(pcf);
        assertEquals(pcf, resolver.resolveType(file).toJavaFile().getCanonicalFile());
    }
}
