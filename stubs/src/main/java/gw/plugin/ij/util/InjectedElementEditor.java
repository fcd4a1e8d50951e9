// Stand-in for the script plug-in's editing of scripts injected into XML: finding the host text,
// the injected file and the original file.
package gw.plugin.ij.util;

import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;

import java.util.List;

public class InjectedElementEditor {
    public static final Key<IInjectedElementProvider> INJECTED_ELEMENT_PROVIDER = Key.create("INJECTED_ELEMENT_PROVIDER");
    public static final Key<PsiFile> ORIGINAL_PSI_FILE = Key.create("ORIGINAL_PSI_FILE");

    /** The text of the element of that name (the tag itself or its first such child: the script's host), or null. */
    public static PsiElement getHostInjectionXMLText(XmlTag tag, String childName) {
        if (tag == null) {
            return null;
        }
        XmlTag child = childName.equals(tag.getName()) ? tag : tag.findFirstSubTag(childName);
        if (child == null || child.getValue().getTextElements().length == 0) {
            return null;
        }
        return child.getValue().getTextElements()[0];
    }

    /** The value element of the tag's attribute of that name (the script's host), or null. */
    public static PsiElement getHostInjectionXMLAttr(XmlTag tag, String attributeName) {
        XmlAttribute attribute = tag == null ? null : tag.getAttribute(attributeName);
        return attribute == null ? null : attribute.getValueElement();
    }

    /** The script file injected into the host, or null. */
    public static PsiFile getInjectionPsiElement(Project project, PsiElement host) {
        List<Pair<PsiElement, TextRange>> injected = InjectedLanguageManager.getInstance(project).getInjectedPsiFiles(host);
        if (injected == null || injected.isEmpty()) {
            return null;
        }
        PsiElement element = injected.get(0).getFirst();
        return element instanceof PsiFile ? (PsiFile) element : element.getContainingFile();
    }

    /** The file a generated or injected script file was made from (itself when neither). */
    public static PsiFile getOriginalFile(PsiFile file) {
        if (file == null) {
            return null;
        }
        PsiFile original = file.getUserData(ORIGINAL_PSI_FILE);
        if (original != null) {
            return original;
        }
        PsiFile top = InjectedLanguageManager.getInstance(file.getProject()).getTopLevelFile(file);
        return top != null ? top : file;
    }
}
