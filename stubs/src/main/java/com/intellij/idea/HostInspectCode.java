// The host's Analyze > Inspect Code on the current file: the enabled localInspection tools of the file's language run
// on it, and the Inspection Results tool window lists each problem ("file:line message") with its quick fixes under
// it. Double-click on a problem opens its place; Apply Fix (or double-click) on a fix runs it in a command (in a write
// action when it asks for one), then the file is inspected again.
package com.intellij.idea;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalInspectionEP;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.QuickFix;
import com.intellij.lang.Language;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import javax.swing.*;
import java.awt.*;
import java.util.ArrayList;
import java.util.List;

final class HostInspectCode extends AnAction {
    static final String RESULTS = "Inspection Results";

    @Override
    public void update(AnActionEvent e) {
        e.getPresentation().setEnabled(e.getProject() != null && e.getData(CommonDataKeys.PSI_FILE) != null);
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        inspect(e.getProject(), e.getData(CommonDataKeys.PSI_FILE).getVirtualFile());
    }

    /**
     * Unlike the IDE's Inspect Code, this runs at once on the one file with no scope dialog, and
     * it picks tools by the extension's enabledByDefault flag rather than by an inspection profile
     * the user can edit.
     */
    static void inspect(Project project, VirtualFile file) {
        PsiDocumentManager.getInstance(project).commitAllDocuments();
        PsiFile psi = PsiManager.getInstance(project).findFile(file);
        List<Row> rows = psi == null ? new ArrayList<>() : ApplicationManager.getApplication().runReadAction((Computable<List<Row>>) () -> {
            List<Row> found = new ArrayList<>();
            for (LocalInspectionEP ep : Extensions.getExtensions(LocalInspectionEP.LOCAL_INSPECTION)) {
                Language language = ep.language == null || ep.language.isEmpty() ? null : Language.findLanguageByID(ep.language);
                if (ep.enabledByDefault && (language == null || psi.getLanguage().isKindOf(language))) {
                    Main.run("inspection " + ep.getShortName(), () -> {
                        for (ProblemDescriptor problem : ((LocalInspectionTool) ep.instantiateTool()).processFile(psi, InspectionManager.getInstance(project))) {
                            found.add(new Row(problem, null));
                            for (QuickFix<?> fix : problem.getFixes() == null ? new QuickFix<?>[0] : problem.getFixes()) {
                                found.add(new Row(problem, (LocalQuickFix) fix));
                            }
                        }
                    });
                }
            }
            return found;
        });
        DefaultListModel<Object> model = new DefaultListModel<>();
        rows.forEach(model::addElement);
        if (rows.isEmpty()) {
            model.addElement("No problems found in " + file.getName());
        }
        // The results are a flat list with each problem's fix rows under it, unlike the IDE's
        // Inspection Results, which is a tree grouped by inspection.
        JList<Object> list = new JList<>(model);
        JButton apply = new JButton("Apply Fix");
        apply.setEnabled(false);
        list.addListSelectionListener(e -> apply.setEnabled(list.getSelectedValue() instanceof Row && ((Row) list.getSelectedValue()).fix != null));
        apply.addActionListener(e -> ((Row) list.getSelectedValue()).open(project, file));
        HostChooser.onDoubleClick(list, value -> value instanceof Row, value -> ((Row) value).open(project, file));
        JPanel panel = new JPanel(new BorderLayout());
        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        bar.add(apply);
        panel.add(bar, BorderLayout.NORTH);
        panel.add(new JScrollPane(list), BorderLayout.CENTER);
        HostToolWindows.show(project, RESULTS, file.getName(), panel);
    }

    /** A problem, or one of its fixes. */
    private static final class Row {
        final ProblemDescriptor problem;
        final LocalQuickFix fix;
        final String text;

        Row(ProblemDescriptor problem, LocalQuickFix fix) {
            this.problem = problem;
            this.fix = fix;
            PsiElement element = problem.getPsiElement();
            String file = element == null || element.getContainingFile() == null ? "" : element.getContainingFile().getName();
            text = fix != null ? "    Fix: " + fix.getName() : file + ":" + (problem.getLineNumber() + 1) + " " + problem.getDescriptionTemplate();
        }

        /** A problem opens its place; a fix is applied. */
        void open(Project project, VirtualFile file) {
            PsiElement element = problem.getPsiElement();
            if (fix == null) {
                if (element != null && element.isValid()) {
                    new OpenFileDescriptor(project, file, element.getTextRange().getStartOffset()).navigate(true);
                }
                return;
            }
            HostIntentions.runCommand(project, fix.getName(), fix.startInWriteAction(), () -> fix.applyFix(project, problem));
            Main.later(() -> inspect(project, file)); // after the fix (some finish later on the event thread)
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
