/*
 * Puts StudioSettings and CompilerSettings on one searchable settings page. createComponent builds
 * a StudioPanel and fills it, isModified compares it with both settings objects, apply writes it
 * back and reset reloads it; the metadata editor page is offered as a child page.
 */
package com.elnovio.configcenter.settings;

import com.elnovio.configcenter.StudioBundle;
import com.elnovio.configcenter.metadata.settings.MetadataEditorSettingsConfigurable;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SearchableConfigurable;

import gw.plugin.ij.compiler.CompilerSettings;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public class StudioSettingsConfigurable implements SearchableConfigurable, Configurable.Composite {

  /**
   * Null before createComponent and after disposeUIResources; each method that uses it does
   * nothing while it is null.
   */
  private StudioPanel mySettingsPane;
  private final StudioSettings mySettings = StudioSettings.getInstance();
  private final CompilerSettings compilerSettings = CompilerSettings.getInstance();
  private final Configurable myMetadataEditor = new MetadataEditorSettingsConfigurable();
  
  @Override
  public String getDisplayName() {
    return StudioBundle.message("Studio.AppTitle");
  }
  
  @Override
  public Icon getIcon() {
    return null;
  }
  
  @Override
  public String getHelpTopic() {
    return "settings.studio";
  }
  
  @Override
  public JComponent createComponent() {
    if (mySettingsPane == null) {
      mySettingsPane = new StudioPanel();
    }
    // Reloading after creation makes the panel show the stored values each time the page opens.
    reset();
    return mySettingsPane.getPanel();
  }
  
  @Override
  public boolean isModified() {
    return mySettingsPane != null && !mySettingsPane.equalsTo(mySettings, compilerSettings);
  }
  
  @Override
  public void apply() throws ConfigurationException {
    if (mySettingsPane != null) {
      mySettingsPane.saveTo(mySettings, compilerSettings);
    }
  }

  @Override
  public void reset() {
    if (mySettingsPane != null) {
      mySettingsPane.loadFrom(mySettings, compilerSettings);
    }
  }

  @Override
  public void disposeUIResources() {
    mySettingsPane = null;
  }

  @Override
  @NotNull
  public String getId() {
    // The id is the help topic, "settings.studio".
    return getHelpTopic();
  }

  @Override
  public Runnable enableSearch(String option) {
    return null;
  }

  @Override
  public Configurable[] getConfigurables() {
    return new Configurable[]{myMetadataEditor};
  }
}
