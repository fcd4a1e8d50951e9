/*
 * Checks that changing a PCF page drops the language injection cached for one of its attribute
 * values: the value yields one injected file, a second query returns the same object, and after
 * the file's bytes change the query returns a new one.
 */
package com.elnovio.configcenter.injection;

import com.elnovio.configcenter.TestProject;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttributeValue;
import org.junit.Test;

import javax.swing.SwingUtilities;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.*;

public class DropInjectionCacheComponentTest extends TestProject {
    @Test
    public void changingAPageDropsItsInjectedCode() throws Exception {
        VirtualFile vf = LocalFileSystem.getInstance().findFileByIoFile(
                new File(dir, "modules/configuration/config/web/pcf/sample/ContactPage.pcf"));
        PsiFile pcf = PsiManager.getInstance(project).findFile(vf);
        XmlAttributeValue value = null;
        // The loop keeps the last matching value, and the assert below fails when the page has
        // none.
        for (XmlAttributeValue v : PsiTreeUtil.findChildrenOfType(pcf, XmlAttributeValue.class)) {
            if (v.getText().equals("\"contact.Name\"")) {
                value = v;
            }
        }
        assertNotNull(value);
        InjectedLanguageManager injections = InjectedLanguageManager.getInstance(project);
        List<Pair<PsiElement, TextRange>> before = injections.getInjectedPsiFiles(value);
        assertEquals(1, before.size());
        // The same instance on a second query shows the injection is cached, which gives the final
        // assertNotSame its meaning.
        assertSame(before.get(0).first, injections.getInjectedPsiFiles(value).get(0).first);

        // The write action runs on the event thread, and invokeAndWait blocks until the content
        // change is done.
        SwingUtilities.invokeAndWait(() -> ApplicationManager.getApplication().runWriteAction(() -> {
            try {
                // Appending a newline changes the file's content without touching the injected
                // attribute value.
                vf.setBinaryContent((new String(vf.contentsToByteArray(), StandardCharsets.UTF_8) + "\n").getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }));
        assertNotSame(before.get(0).first, injections.getInjectedPsiFiles(value).get(0).first);
    }
}
