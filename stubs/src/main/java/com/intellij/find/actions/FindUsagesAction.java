// Stand-in for the host's Edit > Find Usages action: the references ReferencesSearch finds to the selected file or
// element, else to the usage target of the focused view (its use scope widened by the useScopeEnlargers, the
// referencesSearch executors asked), listed with their usageTypeProvider labels; double-clicking one opens its place.
package com.intellij.find.actions;

import com.intellij.idea.HostChooser;
import com.intellij.idea.HostTargets;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.find.findUsages.PsiElement2UsageTargetAdapter;
import com.intellij.usages.UsageTarget;
import com.intellij.usages.UsageView;
import com.intellij.usages.impl.rules.UsageType;
import com.intellij.usages.impl.rules.UsageTypeProvider;

import javax.swing.*;
import java.awt.*;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

public class FindUsagesAction extends AnAction {
    @Override
    public void update(AnActionEvent e) {
        e.getPresentation().setEnabled(e.getProject() != null && target(e) != null);
    }

    /** The selected file or element (or the one at a text editor's caret), else the focused view's usage target. */
    private static PsiElement target(AnActionEvent e) {
        PsiElement element = HostTargets.element(e);
        UsageTarget[] targets = element == null ? e.getData(UsageView.USAGE_TARGETS_KEY) : null;
        return targets != null && targets.length > 0 && targets[0] instanceof PsiElement2UsageTargetAdapter
                ? ((PsiElement2UsageTargetAdapter) targets[0]).getElement() : element;
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        Project project = e.getProject();
        PsiElement element = target(e);
        String name = element instanceof PsiNamedElement ? ((PsiNamedElement) element).getName() : String.valueOf(element);
        List<Usage> usages = new ArrayList<>();
        // The search runs synchronously inside one read action on the calling thread, where the
        // IDE searches in the background under a progress indicator.
        ApplicationManager.getApplication().runReadAction(() -> {
            for (PsiReference reference : ReferencesSearch.search(element).findAll()) {
                usages.add(new Usage(project, reference));
            }
        });
        if (usages.isEmpty()) {
            Messages.showInfoMessage(project, "No usages of " + name + " found.", "Find Usages");
            return;
        }
        // Results are listed in a modeless dialog rather than in the IDE's Find tool window.
        JList<Usage> list = new JList<>(usages.toArray(new Usage[0]));
        HostChooser.onDoubleClick(list, usage -> usage != null, usage -> usage.myPlace.navigate(true));
        JDialog window = new JDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(),
                "Usages of " + name, Dialog.ModalityType.MODELESS);
        window.getContentPane().add(new JScrollPane(list));
        window.getRootPane().registerKeyboardAction(a -> window.dispose(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        window.setSize(600, 250);
        if (window.getOwner() != null) { // under the frame's editors, as the IDE's Find tool window
            Rectangle frame = window.getOwner().getBounds();
            window.setLocation(frame.x + (frame.width - 600) / 2, frame.y + frame.height - 250);
        }
        window.setVisible(true);
    }

    /** A usage: its file and line, the referring text and the first label a usage type provider gives it. */
    static final class Usage {
        final OpenFileDescriptor myPlace;
        private final String myText;

        Usage(Project project, PsiReference reference) {
            PsiElement element = reference.getElement();
            InjectedLanguageManager injection = InjectedLanguageManager.getInstance(project);
            PsiFile file = injection.getTopLevelFile(element);
            int offset = injection.injectedToHost(element, element.getTextRange().getStartOffset() + reference.getRangeInElement().getStartOffset());
            Document document = PsiDocumentManager.getInstance(project).getDocument(file);
            UsageType type = null;
            for (UsageTypeProvider provider : Extensions.getRootArea().<UsageTypeProvider>getExtensionPoint("com.intellij.usageTypeProvider").getExtensions()) {
                type = type != null ? type : provider.getUsageType(element);
            }
            myPlace = new OpenFileDescriptor(project, file.getVirtualFile(), offset);
            myText = file.getName() + (document == null ? "" : ":" + (document.getLineNumber(offset) + 1)) + "  "
                    + element.getText().trim().split("\n")[0] + "  [" + (type != null ? type : "Unclassified usage") + "]";
        }

        @Override
        public String toString() {
            return myText;
        }
    }
}
