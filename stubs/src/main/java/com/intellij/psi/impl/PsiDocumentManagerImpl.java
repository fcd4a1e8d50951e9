// Stand-in for the host's document-to-PSI manager implementation; the project only reaches it through getInstance.
package com.intellij.psi.impl;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiManager;
import com.intellij.util.messages.MessageBus;

public class PsiDocumentManagerImpl extends PsiDocumentManagerBase {
    public PsiDocumentManagerImpl(Project project, PsiManager psiManager, MessageBus bus,
                                  DocumentCommitProcessor documentCommitProcessor) {
        super(project, psiManager, bus, documentCommitProcessor);
    }

}
