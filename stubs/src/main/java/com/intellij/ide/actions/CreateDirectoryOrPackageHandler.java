// Stand-in for the host's new-directory input handler: checks the typed name and creates the nested directories,
// refusing (with the platform's error message) a name whose last directory is already there, and telling why a
// creation failed.
package com.intellij.ide.actions;

import com.intellij.ide.IdeBundle;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.InputValidator;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;
import java.util.StringTokenizer;

public class CreateDirectoryOrPackageHandler implements InputValidator {
    private final Project myProject;
    private final PsiDirectory myDirectory;
    private final boolean myIsDirectory;
    private final String myDelimiters;
    private PsiElement myCreatedElement;

    public CreateDirectoryOrPackageHandler(Project project, PsiDirectory directory, boolean isDirectory,
                                           String delimiters) {
        myProject = project;
        myDirectory = directory;
        myIsDirectory = isDirectory;
        myDelimiters = delimiters;
    }

    @Override
    public boolean checkInput(String inputString) {
        if (inputString == null || inputString.trim().isEmpty()) {
            return false;
        }
        StringTokenizer tokens = new StringTokenizer(inputString, myDelimiters);
        if (!tokens.hasMoreTokens()) {
            return false;
        }
        while (tokens.hasMoreTokens()) {
            String part = tokens.nextToken();
            if (part.trim().isEmpty() || (!myIsDirectory && !isIdentifier(part))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only character classes are checked, so a Java keyword such as class passes as a package
     * part, which the IDE rejects as a package name.
     */
    private static boolean isIdentifier(String s) {
        if (!Character.isJavaIdentifierStart(s.charAt(0))) {
            return false;
        }
        for (int i = 1; i < s.length(); i++) {
            if (!Character.isJavaIdentifierPart(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean canClose(String inputString) {
        if (!checkInput(inputString)) {
            return false;
        }
        PsiDirectory taken = myDirectory;
        for (StringTokenizer tokens = new StringTokenizer(inputString, myDelimiters); taken != null && tokens.hasMoreTokens(); ) {
            taken = taken.findSubdirectory(tokens.nextToken());
        }
        if (taken != null) {
            Messages.showErrorDialog(myProject, IdeBundle.message("error.directory.already.exists", inputString),
                    IdeBundle.message("title.cannot.create.directory"));
            return false;
        }
        String[] failure = new String[1];
        WriteCommandAction.runWriteCommandAction(myProject, () -> {
            PsiDirectory dir = myDirectory;
            StringTokenizer tokens = new StringTokenizer(inputString, myDelimiters);
            try {
                while (tokens.hasMoreTokens()) {
                    String name = tokens.nextToken();
                    PsiDirectory existing = dir.findSubdirectory(name);
                    dir = existing != null ? existing : dir.createSubdirectory(name);
                }
                myCreatedElement = dir;
            } catch (IncorrectOperationException e) { // a file of the name is there, say: the user is told why
                failure[0] = e.getMessage();
            }
        });
        if (failure[0] != null) {
            Messages.showErrorDialog(myProject, failure[0], IdeBundle.message("title.cannot.create.directory"));
        }
        return myCreatedElement != null;
    }

    public PsiElement getCreatedElement() {
        return myCreatedElement;
    }
}
