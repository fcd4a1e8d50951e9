/*
 * Connects the metadata editor settings panel to the stored settings in the IDE settings dialog.
 * createComponent builds the panel on first use and fills it from the settings; isModified
 * compares the panel with the settings, apply writes panel values back, and reset reloads them.
 * disposeUIResources drops the panel so the next createComponent builds a fresh one.
 */
package com.elnovio.configcenter.metadata.settings;

import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SearchableConfigurable;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MetadataEditorSettingsConfigurable implements SearchableConfigurable {

  private MetadataEditorSettingsPanel mySettingsPane;
  private final MetadataEditorSettings mySettings;

  public MetadataEditorSettingsConfigurable() {
    mySettings = MetadataEditorSettings.getInstance();
  }

  @NotNull
  public String getId() {
    // The id reuses the help topic, which is an empty string.
    return getHelpTopic();
  }

  @Nullable
  public Runnable enableSearch(final String option) {
    // Returning null supplies no search action for an option.
    return null;
  }

  @Nls
  public String getDisplayName() {
    return "Metadata Editor";
  }

  @Nullable
  public String getHelpTopic() {
    return "";
  }

  @Nullable
  public JComponent createComponent() {
    if (mySettingsPane == null) {
      mySettingsPane = new MetadataEditorSettingsPanel();
    }

    // Filling the panel right after creating it makes it show the current saved values.
    reset();

    return mySettingsPane.getPanel();
  }

  public boolean isModified() {
    // With no panel created, nothing can have changed, so false is returned.
    return !(mySettingsPane == null) && !mySettingsPane.equalsTo(mySettings);
  }

  public void apply() throws ConfigurationException {
    if (mySettingsPane != null) {
      mySettingsPane.saveTo(mySettings);
    }
  }

  public void reset() {
    if (mySettingsPane != null) {
      mySettingsPane.loadFrom(mySettings);
    }
  }

  public void disposeUIResources() {
    mySettingsPane = null;
  }
}
