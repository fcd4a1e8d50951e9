// Stand-in for the platform's message boxes: shows JOptionPane dialogs (nothing is shown when headless).
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.Nullable;

import javax.swing.*;
import java.awt.*;

public class Messages {
    private static TestDialog ourTestDialog = TestDialog.DEFAULT;
    private static TestInputDialog ourTestInputDialog = TestInputDialog.DEFAULT;

    /** Tests answer message boxes through this instead of a user; returns the previous one. */
    public static TestDialog setTestDialog(TestDialog newValue) {
        TestDialog old = ourTestDialog;
        ourTestDialog = newValue;
        return old;
    }

    public static TestInputDialog setTestInputDialog(TestInputDialog newValue) {
        TestInputDialog old = ourTestInputDialog;
        ourTestInputDialog = newValue;
        return old;
    }

    public static Icon getErrorIcon() {
        return UIManager.getIcon("OptionPane.errorIcon");
    }

    public static Icon getWarningIcon() {
        return UIManager.getIcon("OptionPane.warningIcon");
    }

    public static Icon getInformationIcon() {
        return UIManager.getIcon("OptionPane.informationIcon");
    }

    public static Icon getQuestionIcon() {
        return UIManager.getIcon("OptionPane.questionIcon");
    }

    private static Component parent() {
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    }

    private static int typeOf(Icon icon) {
        if (icon == null) {
            return JOptionPane.PLAIN_MESSAGE;
        }
        if (icon == getErrorIcon()) {
            return JOptionPane.ERROR_MESSAGE;
        }
        if (icon == getWarningIcon()) {
            return JOptionPane.WARNING_MESSAGE;
        }
        if (icon == getQuestionIcon()) {
            return JOptionPane.QUESTION_MESSAGE;
        }
        return JOptionPane.INFORMATION_MESSAGE;
    }

    public static void showMessageDialog(@Nullable Project project, String message, String title, @Nullable Icon icon) {
        showMessageDialog(parent(), message, title, icon);
    }

    public static void showMessageDialog(Component parent, String message, String title, @Nullable Icon icon) {
        if (ourTestDialog != null) {
            ourTestDialog.show(message);
            return;
        }
        if (GraphicsEnvironment.isHeadless()) {
            System.err.println(title + ": " + message);
            return;
        }
        JOptionPane.showMessageDialog(parent, message, title, typeOf(icon), icon);
    }

    public static void showMessageDialog(String message, String title, @Nullable Icon icon) {
        showMessageDialog(parent(), message, title, icon);
    }

    public static final int YES = 0;
    public static final int NO = 1;

    /** YES or NO, as the user answers. */
    public static int showYesNoDialog(@Nullable Project project, String message, String title, @Nullable Icon icon) {
        if (ourTestDialog != null) {
            return ourTestDialog.show(message);
        }
        return JOptionPane.showConfirmDialog(parent(), message, title, JOptionPane.YES_NO_OPTION, typeOf(icon), icon) == JOptionPane.YES_OPTION ? YES : NO;
    }

    public static void showErrorDialog(@Nullable Project project, String message, String title) {
        showMessageDialog(project, message, title, getErrorIcon());
    }

    public static void showErrorDialog(String message, String title) {
        showMessageDialog(message, title, getErrorIcon());
    }

    public static void showWarningDialog(String message, String title) {
        showMessageDialog(message, title, getWarningIcon());
    }

    public static void showInfoMessage(@Nullable Project project, String message, String title) {
        showMessageDialog(project, message, title, getInformationIcon());
    }

    public static void showInfoMessage(String message, String title) {
        showMessageDialog(message, title, getInformationIcon());
    }

    @Nullable
    public static String showInputDialog(@Nullable Project project, String message, String title, @Nullable Icon icon,
                                         @Nullable String initialValue, @Nullable InputValidator validator) {
        return showInputDialog(message, title, icon, initialValue, validator);
    }

    @Nullable
    public static String showInputDialog(String message, String title, @Nullable Icon icon) {
        return showInputDialog(message, title, icon, null, null);
    }

    /** Asks until the validator accepts the text or the user cancels; null when cancelled. */
    @Nullable
    public static String showInputDialog(String message, String title, @Nullable Icon icon,
                                         @Nullable String initialValue, @Nullable InputValidator validator) {
        if (ourTestInputDialog != null) {
            return ourTestInputDialog.show(message, validator);
        }
        if (GraphicsEnvironment.isHeadless()) {
            return null;
        }
        String value = initialValue;
        while (true) {
            Object answer = JOptionPane.showInputDialog(parent(), message, title, typeOf(icon), icon, null, value);
            if (answer == null) {
                return null;
            }
            value = answer.toString();
            if (validator == null || (validator.checkInput(value) && validator.canClose(value))) {
                return value;
            }
            if (validator.checkInput(value)) {
                continue; // refused on closing: the validator has told the user why
            }
            String error = validator instanceof InputValidatorEx ? ((InputValidatorEx) validator).getErrorText(value) : null;
            JOptionPane.showMessageDialog(parent(), error == null || error.isEmpty() ? "Invalid value: " + value : error,
                    title, JOptionPane.ERROR_MESSAGE);
        }
    }
}
