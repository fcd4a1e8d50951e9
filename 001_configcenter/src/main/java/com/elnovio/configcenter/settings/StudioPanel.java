package com.elnovio.configcenter.settings;

import com.elnovio.commons.metadata.MetadataDependencies;
import com.elnovio.commons.metadata.i18n.config.GWLanguage;
import com.elnovio.configcenter.editor.SwingUtil;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import gw.plugin.ij.compiler.CompilerSettings;

import java.awt.Font;
import java.awt.Insets;
import java.util.Objects;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class StudioPanel {
    private JCheckBox myPCFEditorEnabled;
    private JCheckBox myTypelistEditorEnabled;
    private JCheckBox myWorkflowEditorEnabled;
    private JCheckBox myRuleEditorEnabled;
    private JCheckBox myDisplaynamesEditorEnabled;
    private JCheckBox myPluginsEditorsEnabled;
    private JCheckBox myWcsEditorEnabled;
    private JCheckBox myRpceEditorEnabled;
    private JCheckBox myLimitSecondPassVerification;
    private JPanel myPanel;
    private JCheckBox messagingEditorEnabled;
    private JSpinner extCompilerToIncrementalSpinner;
    private JSpinner extCompilerMemSpinner;
    private JSpinner mySectionInclusionLimitSpinner;
    private JCheckBox myEntityEditorEnabled;
    private JCheckBox displayKeysCaseInsensetiveSorting;
    private JCheckBox displayKeysSplitIntoSections;
    private JCheckBox myGXEditorEnabled;
    private JCheckBox debuggerEnhanceEntities;
    private JCheckBox myPCFBulkRename;
    private JComboBox<LanguageEntry> myLanguage;

    public StudioPanel() {
        $$$setupUI$$$();
        extCompilerToIncrementalSpinner.setModel(new SpinnerNumberModel(200, 0, Integer.MAX_VALUE, 10));
        SwingUtil.allignSpinnerTextLeft(extCompilerToIncrementalSpinner);

        extCompilerMemSpinner.setModel(new SpinnerNumberModel(5120, 1024, 10240, 10));
        SwingUtil.allignSpinnerTextLeft(extCompilerMemSpinner);

        mySectionInclusionLimitSpinner.setModel(new SpinnerNumberModel(1000, 1, Integer.MAX_VALUE, 1));
        SwingUtil.allignSpinnerTextLeft(mySectionInclusionLimitSpinner);

        DefaultComboBoxModel<LanguageEntry> locales = new DefaultComboBoxModel<>();
        for (GWLanguage language : MetadataDependencies.getLocaleFactory().getAllLanguages())
            locales.addElement(new LanguageEntry(language));
        myLanguage.setModel(locales);
    }

    public JComponent getPanel() {
        return myPanel;
    }

    public boolean equalsTo(StudioSettings settings, CompilerSettings compilerSettings) {
        try {
            return Objects.equals(new LanguageEntry(settings.getLanguage()), myLanguage.getSelectedItem()) &&
                    settings.isPCFEditorEnabled() == myPCFEditorEnabled.isSelected() &&
                    settings.isTypelistEditorEnabled() == myTypelistEditorEnabled.isSelected() &&
                    settings.isEntityEditorEnabled() == myEntityEditorEnabled.isSelected() &&
                    settings.isWorkflowEditorEnabled() == myWorkflowEditorEnabled.isSelected() &&
                    settings.isRuleEditorEnabled() == myRuleEditorEnabled.isSelected() &&
                    settings.isEntityNamesEditorEnabled() == myDisplaynamesEditorEnabled.isSelected() &&
                    settings.isPluginsEditorEnabled() == myPluginsEditorsEnabled.isSelected() &&
                    settings.isMessagingEditorEnabled() == messagingEditorEnabled.isSelected() &&
                    settings.isWSCEditorEnabled() == myWcsEditorEnabled.isSelected() &&
                    settings.isRPCEEditorEnabled() == myRpceEditorEnabled.isSelected() &&
                    settings.isGXEditorEnabled() == myGXEditorEnabled.isSelected() &&
                    settings.isPCFBulkRename() == myPCFBulkRename.isSelected() &&
                    settings.isLimitSecondPassVerification() == myLimitSecondPassVerification.isSelected() &&
                    settings.getSectionInclusionLimit() == (int) mySectionInclusionLimitSpinner.getValue() &&
                    compilerSettings.getExternalCompilerMemory() == (int) extCompilerMemSpinner.getValue() &&
                    compilerSettings.getExternalToIncrementalCompilerLimit() == (int) extCompilerToIncrementalSpinner.getValue() &&
                    settings.isDisplayKeysCaseInsensetiveSorting() == displayKeysCaseInsensetiveSorting.isSelected() &&
                    settings.isDisplayKeysSplitIntoSection() == displayKeysSplitIntoSections.isSelected() &&
                    settings.isDebuggerEnhanceEntities() == debuggerEnhanceEntities.isSelected();
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public void loadFrom(StudioSettings settings, CompilerSettings compilerSettings) {
        myPCFEditorEnabled.setSelected(settings.isPCFEditorEnabled());
        myTypelistEditorEnabled.setSelected(settings.isTypelistEditorEnabled());
        myEntityEditorEnabled.setSelected(settings.isEntityEditorEnabled());
        myWorkflowEditorEnabled.setSelected(settings.isWorkflowEditorEnabled());
        myRuleEditorEnabled.setSelected(settings.isRuleEditorEnabled());
        myDisplaynamesEditorEnabled.setSelected(settings.isEntityNamesEditorEnabled());
        myPluginsEditorsEnabled.setSelected(settings.isPluginsEditorEnabled());
        messagingEditorEnabled.setSelected(settings.isMessagingEditorEnabled());
        myGXEditorEnabled.setSelected(settings.isGXEditorEnabled());
        myWcsEditorEnabled.setSelected(settings.isWSCEditorEnabled());
        myRpceEditorEnabled.setSelected(settings.isRPCEEditorEnabled());
        myPCFBulkRename.setSelected(settings.isPCFBulkRename());
        myLimitSecondPassVerification.setSelected(settings.isLimitSecondPassVerification());

        mySectionInclusionLimitSpinner.setValue(settings.getSectionInclusionLimit());
        extCompilerMemSpinner.setValue(compilerSettings.getExternalCompilerMemory());
        extCompilerToIncrementalSpinner.setValue(compilerSettings.getExternalToIncrementalCompilerLimit());

        displayKeysCaseInsensetiveSorting.setSelected(settings.isDisplayKeysCaseInsensetiveSorting());
        displayKeysSplitIntoSections.setSelected(settings.isDisplayKeysSplitIntoSection());

        debuggerEnhanceEntities.setSelected(settings.isDebuggerEnhanceEntities());

        myLanguage.setSelectedItem(new LanguageEntry(settings.getLanguage()));
    }

    public void saveTo(StudioSettings settings, CompilerSettings compilerSettings) {
        try {
            settings.setPCFEditorEnabled(myPCFEditorEnabled.isSelected());
            settings.setTypelistEditorEnabled(myTypelistEditorEnabled.isSelected());
            settings.setEntityEditorEnabled(myEntityEditorEnabled.isSelected());
            settings.setWorkflowEditorEnabled(myWorkflowEditorEnabled.isSelected());
            settings.setRuleEditorEnabled(myRuleEditorEnabled.isSelected());
            settings.setDisplaynamesEditorEnabled(myDisplaynamesEditorEnabled.isSelected());
            settings.setPluginsEditorEnabled(myPluginsEditorsEnabled.isSelected());
            settings.setWSCEditorEnabled(myWcsEditorEnabled.isSelected());
            settings.setRPCEEditorEnabled(myRpceEditorEnabled.isSelected());
            settings.setGXEditorEnabled(myGXEditorEnabled.isSelected());
            settings.setMessagingEditorEnabled(messagingEditorEnabled.isSelected());
            settings.setPCFBulkRename(myPCFBulkRename.isSelected());
            settings.setLimitSecondPassVerification(myLimitSecondPassVerification.isSelected());

            settings.setSectionInclusionLimit((int) mySectionInclusionLimitSpinner.getValue());
            compilerSettings.setExternalCompilerMemory((int) extCompilerMemSpinner.getValue());
            compilerSettings.setExternalToIncrementalCompiler((int) extCompilerToIncrementalSpinner.getValue());

            settings.setDisplayKeysCaseInsensetiveSorting(displayKeysCaseInsensetiveSorting.isSelected());
            settings.setDisplayKeysSplitIntoSection(displayKeysSplitIntoSections.isSelected());

            settings.setDebuggerEnhanceEntities(debuggerEnhanceEntities.isSelected());

            settings.setLanguage(((LanguageEntry) myLanguage.getSelectedItem()).getLanguage());
        } catch (NumberFormatException ignored) {
        }
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        myPanel = new JPanel();
        myPanel.setLayout(new GridLayoutManager(27, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        myPCFEditorEnabled = new JCheckBox();
        loadButtonText(myPCFEditorEnabled, ResourceBundle.getBundle("messages/Studio").getString("Settings.PageConfiguration"));
        myPanel.add(myPCFEditorEnabled, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 1));
        myWorkflowEditorEnabled = new JCheckBox();
        loadButtonText(myWorkflowEditorEnabled, ResourceBundle.getBundle("messages/Studio").getString("Settings.Workflow"));
        myPanel.add(myWorkflowEditorEnabled, new GridConstraints(4, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 1));
        myRuleEditorEnabled = new JCheckBox();
        loadButtonText(myRuleEditorEnabled, ResourceBundle.getBundle("messages/Studio").getString("Settings.Rule"));
        myPanel.add(myRuleEditorEnabled, new GridConstraints(5, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 1));
        myDisplaynamesEditorEnabled = new JCheckBox();
        loadButtonText(myDisplaynamesEditorEnabled, ResourceBundle.getBundle("messages/Studio").getString("Settings.EntityName"));
        myPanel.add(myDisplaynamesEditorEnabled, new GridConstraints(6, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 1));
        final Spacer spacer1 = new Spacer();
        myPanel.add(spacer1, new GridConstraints(26, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        myPluginsEditorsEnabled = new JCheckBox();
        loadButtonText(myPluginsEditorsEnabled, ResourceBundle.getBundle("messages/Studio").getString("Settings.Plugin"));
        myPanel.add(myPluginsEditorsEnabled, new GridConstraints(9, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 1));
        final JLabel label1 = new JLabel();
        Font label1Font = label1.getFont();
        label1.setFont(new Font(label1Font.getName(), Font.BOLD, label1Font.getSize()));
        loadLabelText(label1, ResourceBundle.getBundle("messages/Studio").getString("Settings.EnabledEditors"));
        myPanel.add(label1, new GridConstraints(2, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myLimitSecondPassVerification = new JCheckBox();
        loadButtonText(myLimitSecondPassVerification, ResourceBundle.getBundle("messages/Studio").getString("Settings.LimitSecondPassVerification"));
        myPanel.add(myLimitSecondPassVerification, new GridConstraints(16, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 1));
        final JLabel label2 = new JLabel();
        Font label2Font = label2.getFont();
        label2.setFont(new Font(label2Font.getName(), Font.BOLD, label2Font.getSize()));
        loadLabelText(label2, ResourceBundle.getBundle("messages/Studio").getString("Settings.PCFSettings"));
        myPanel.add(label2, new GridConstraints(14, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        messagingEditorEnabled = new JCheckBox();
        loadButtonText(messagingEditorEnabled, ResourceBundle.getBundle("messages/Studio").getString("Settings.Messaging"));
        myPanel.add(messagingEditorEnabled, new GridConstraints(10, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 1));
        final JLabel label3 = new JLabel();
        Font label3Font = label3.getFont();
        label3.setFont(new Font(label3Font.getName(), Font.BOLD, label3Font.getSize()));
        loadLabelText(label3, ResourceBundle.getBundle("messages/Studio").getString("Settings.ExternalCompiler"));
        myPanel.add(label3, new GridConstraints(18, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label4 = new JLabel();
        loadLabelText(label4, ResourceBundle.getBundle("messages/Studio").getString("Settings.MemoryAllocation"));
        myPanel.add(label4, new GridConstraints(19, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 3));
        final JLabel label5 = new JLabel();
        loadLabelText(label5, ResourceBundle.getBundle("messages/Studio").getString("Settings.ExternalCompileThreshold"));
        label5.setRequestFocusEnabled(false);
        myPanel.add(label5, new GridConstraints(20, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 3));
        extCompilerToIncrementalSpinner = new JSpinner();
        extCompilerToIncrementalSpinner.setRequestFocusEnabled(true);
        extCompilerToIncrementalSpinner.setToolTipText(ResourceBundle.getBundle("messages/Studio").getString("Settings.ExternalCompileThreshold.Tooltop"));
        myPanel.add(extCompilerToIncrementalSpinner, new GridConstraints(20, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        extCompilerMemSpinner = new JSpinner();
        extCompilerMemSpinner.setToolTipText(ResourceBundle.getBundle("messages/Studio").getString("Settings.MemoryAllocation.Tooltip"));
        myPanel.add(extCompilerMemSpinner, new GridConstraints(19, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myWcsEditorEnabled = new JCheckBox();
        loadButtonText(myWcsEditorEnabled, ResourceBundle.getBundle("messages/Studio").getString("Settings.WebserviceCollection"));
        myPanel.add(myWcsEditorEnabled, new GridConstraints(12, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 1));
        myTypelistEditorEnabled = new JCheckBox();
        loadButtonText(myTypelistEditorEnabled, ResourceBundle.getBundle("messages/Studio").getString("Settings.Typelist"));
        myPanel.add(myTypelistEditorEnabled, new GridConstraints(7, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 1));
        myRpceEditorEnabled = new JCheckBox();
        loadButtonText(myRpceEditorEnabled, ResourceBundle.getBundle("messages/Studio").getString("Settings.RPCEncodedWebservice"));
        myPanel.add(myRpceEditorEnabled, new GridConstraints(11, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 1));
        myEntityEditorEnabled = new JCheckBox();
        loadButtonText(myEntityEditorEnabled, ResourceBundle.getBundle("messages/Studio").getString("Settings.Entity"));
        myPanel.add(myEntityEditorEnabled, new GridConstraints(8, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 1));
        final JLabel label6 = new JLabel();
        loadLabelText(label6, ResourceBundle.getBundle("messages/Studio").getString("Settings.SectionInclusionLimit"));
        myPanel.add(label6, new GridConstraints(17, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 3));
        final JLabel label7 = new JLabel();
        Font label7Font = label7.getFont();
        label7.setFont(new Font(label7Font.getName(), Font.BOLD, label7Font.getSize()));
        loadLabelText(label7, ResourceBundle.getBundle("messages/Studio").getString("Settings.DisplayKeys"));
        myPanel.add(label7, new GridConstraints(21, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        displayKeysCaseInsensetiveSorting = new JCheckBox();
        loadButtonText(displayKeysCaseInsensetiveSorting, ResourceBundle.getBundle("messages/Studio").getString("Settings.DisplayKeys.CaseInsensitiveSorting"));
        myPanel.add(displayKeysCaseInsensetiveSorting, new GridConstraints(22, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 1));
        displayKeysSplitIntoSections = new JCheckBox();
        loadButtonText(displayKeysSplitIntoSections, ResourceBundle.getBundle("messages/Studio").getString("Settings.DisplayKeys.SplitIntoSections"));
        myPanel.add(displayKeysSplitIntoSections, new GridConstraints(23, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 1));
        myGXEditorEnabled = new JCheckBox();
        loadButtonText(myGXEditorEnabled, ResourceBundle.getBundle("messages/Studio").getString("Settings.GX"));
        myPanel.add(myGXEditorEnabled, new GridConstraints(13, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 1));
        mySectionInclusionLimitSpinner = new JSpinner();
        mySectionInclusionLimitSpinner.setToolTipText(ResourceBundle.getBundle("messages/Studio").getString("Settings.SectionInclusionLimit"));
        myPanel.add(mySectionInclusionLimitSpinner, new GridConstraints(17, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label8 = new JLabel();
        Font label8Font = label8.getFont();
        label8.setFont(new Font(label8Font.getName(), Font.BOLD, label8Font.getSize()));
        loadLabelText(label8, ResourceBundle.getBundle("messages/Studio").getString("Settings.Debugger"));
        myPanel.add(label8, new GridConstraints(24, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        debuggerEnhanceEntities = new JCheckBox();
        loadButtonText(debuggerEnhanceEntities, ResourceBundle.getBundle("messages/Studio").getString("Settings.Debugger.EnhanceEntitiesVisualization"));
        myPanel.add(debuggerEnhanceEntities, new GridConstraints(25, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 1));
        myPCFBulkRename = new JCheckBox();
        loadButtonText(myPCFBulkRename, ResourceBundle.getBundle("messages/Studio").getString("Settings.PCFBulkRename"));
        myPanel.add(myPCFBulkRename, new GridConstraints(15, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 1));
        myLanguage = new JComboBox<>();
        myPanel.add(myLanguage, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label9 = new JLabel();
        Font label9Font = label9.getFont();
        label9.setFont(new Font(label9Font.getName(), Font.BOLD, label9Font.getSize()));
        loadLabelText(label9, ResourceBundle.getBundle("messages/Studio").getString("Settings.LanguageSettings"));
        myPanel.add(label9, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label10 = new JLabel();
        loadLabelText(label10, ResourceBundle.getBundle("messages/Studio").getString("Settings.Language"));
        myPanel.add(label10, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 3));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return myPanel;
    }

    /*
         * Loads label text. If text contains mnemonic, sets text and sets mnemonic.
         * Mnemonic is a character preceded by '&'. The method ignores "&&" symbols.
         */
    private void loadLabelText(final JLabel label, final String text) {
        final StringBuffer trimmedText = new StringBuffer();
        boolean setMnemonic = false;
        char mnemonic = '\0';
        int mnemonicIndex = -1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '&') {
                i++;
                if (i == text.length()) {
                    break;
                }
                if (!setMnemonic && text.charAt(i) != '&') {
                    setMnemonic = true;
                    mnemonic = text.charAt(i);
                    mnemonicIndex = trimmedText.length();
                }
            }
            trimmedText.append(text.charAt(i));
        }
        label.setText(trimmedText.toString());
        if (setMnemonic) {
            label.setDisplayedMnemonic(mnemonic);
            label.setDisplayedMnemonicIndex(mnemonicIndex);
        }
    }

    /*
     * Loads button text. If text contains mnemonic, sets text and sets mnemonic.
     * Mnemonic is a character preceded by '&'. The method ignores "&&" symbols.
     */
    private void loadButtonText(final AbstractButton button, final String text) {
        final StringBuffer trimmedText = new StringBuffer();
        boolean setMnemonic = false;
        char mnemonic = '\0';
        int mnemonicIndex = -1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '&') {
                i++;
                if (i == text.length()) {
                    break;
                }
                if (!setMnemonic && text.charAt(i) != '&') {
                    setMnemonic = true;
                    mnemonic = text.charAt(i);
                    mnemonicIndex = trimmedText.length();
                }
            }
            trimmedText.append(text.charAt(i));
        }
        button.setText(trimmedText.toString());
        if (setMnemonic) {
            button.setMnemonic(mnemonic);
            button.setDisplayedMnemonicIndex(mnemonicIndex);
        }
    }

    private final static class LanguageEntry {
        private final GWLanguage myLanguage;

        private LanguageEntry(GWLanguage language) {
            myLanguage = language;
        }

        public GWLanguage getLanguage() {
            return myLanguage;
        }

        @Override
        public String toString() {
            return myLanguage.getName();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            LanguageEntry that = (LanguageEntry) o;

            return myLanguage != null ? myLanguage.equals(that.myLanguage) : that.myLanguage == null;
        }

        @Override
        public int hashCode() {
            return myLanguage != null ? myLanguage.hashCode() : 0;
        }
    }
}
