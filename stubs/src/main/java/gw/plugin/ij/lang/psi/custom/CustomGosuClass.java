// Stand-in for a PSI class standing for a custom (non-script) type, e.g. a page, entity or typelist:
// it lives in the file the type was built from and navigates there.
package gw.plugin.ij.lang.psi.custom;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiType;
import com.intellij.psi.impl.light.LightFieldBuilder;
import com.intellij.psi.impl.light.LightMethodBuilder;
import com.intellij.psi.impl.light.LightPsiClassBuilder;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IParameterInfo;
import gw.plugin.ij.lang.GosuLanguage;

public class CustomGosuClass extends LightPsiClassBuilder {
    private final PsiFile _file;
    private final String _qualifiedName;

    public CustomGosuClass(PsiFile file, String qualifiedName) {
        super(file, nameOf(file, qualifiedName));
        _file = file;
        _qualifiedName = qualifiedName;
        setNavigationElement(file);
    }

    // Named after its file (Foo.Edit.pcf gives Foo.Edit) when the type is the file's name with dots made underscores
    // (pcf.Foo_Edit), as the refactorings that read the mode from the class name expect; else after the type.
    private static String nameOf(PsiFile file, String qualifiedName) {
        String name = qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1);
        String base = file.getVirtualFile() == null ? null : file.getVirtualFile().getNameWithoutExtension();
        return base != null && base.replace('.', '_').equals(name) ? base : name;
    }

    @Override
    public String getQualifiedName() {
        return _qualifiedName;
    }

    @Override
    public PsiFile getContainingFile() {
        return _file;
    }

    /** A field of the class named name, declared at (navigating to) the given element. */
    public PsiElement getField(String name, PsiElement declaration) {
        LightFieldBuilder field = new LightFieldBuilder(getManager(), name, PsiType.getJavaLangObject(getManager(), getResolveScope()));
        field.setContainingClass(this);
        field.setNavigationElement(declaration != null ? declaration : _file);
        return field;
    }

    /** The method of the class the method info describes, declared at the given element (the file when null). */
    public PsiMethod getMethod(IMethodInfo info, PsiElement declaration) {
        LightMethodBuilder method = new LightMethodBuilder(getManager(), GosuLanguage.instance(), info.getName());
        for (IParameterInfo p : info.getParameters()) {
            method.addParameter(p.getName(), PsiType.getJavaLangObject(getManager(), getResolveScope()));
        }
        method.setContainingClass(this);
        method.setNavigationElement(declaration != null ? declaration : _file);
        return method;
    }

    @Override
    public String toString() {
        return "CustomGosuClass:" + _qualifiedName;
    }
}
