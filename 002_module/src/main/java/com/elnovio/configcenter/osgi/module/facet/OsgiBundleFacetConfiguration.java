/*
 * Facet configuration that persists nothing itself; its single editor tab edits values stored in
 * the module's own bundle files through OsgiPluginEditor. The bundle symbolic name, version and
 * product root are read once, when the tab is created. They are handed to an OsgiBundleEditorTab
 * that tracks edits. On apply, each changed group is validated and then written back inside its
 * own write action.
 */
package com.elnovio.configcenter.osgi.module.facet;

import com.elnovio.configcenter.osgi.module.OsgiPluginEditor;
import com.elnovio.configcenter.osgi.module.OsgiPluginEditorMessages;
import com.elnovio.configcenter.osgi.module.Util;
import com.intellij.facet.FacetConfiguration;
import com.intellij.facet.ui.FacetEditorContext;
import com.intellij.facet.ui.FacetEditorTab;
import com.intellij.facet.ui.FacetValidatorsManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.openapi.util.WriteExternalException;

import java.io.IOException;

import javax.swing.JComponent;

import org.jdom.Element;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

/**
 * OSGi plugin module properties editor.
 */
public class OsgiBundleFacetConfiguration implements FacetConfiguration {

  @Override
  public FacetEditorTab[] createEditorTabs(FacetEditorContext editorContext, FacetValidatorsManager validatorsManager) {
    // The tab's apply and reset run later but keep using this module and the editor built below.
    final Module module = editorContext.getModule();

    final Pair<String, String> bsnAndVersion;
    final String gwProdRoot;
    // The values are read eagerly. An IOException becomes an unchecked exception naming the
    // module, so the tab is never created with missing values.
    try {
      bsnAndVersion = OsgiPluginEditor.readBundleSymbolicNameAndVersion(module);
      gwProdRoot = OsgiPluginEditor.readGwProdRoot(module);
    } catch (IOException e) {
      throw new RuntimeException(OsgiPluginEditorMessages.message("error.cannot_read_bundle_info", module.getName()), e);
    }

    // The editor is seeded with the values just read. The anonymous tab below hands its panel,
    // change tracking and reset to it.
    final OsgiBundleEditorTab editor =
        new OsgiBundleEditorTab(module, bsnAndVersion.getFirst(), bsnAndVersion.getSecond(), gwProdRoot);

    FacetEditorTab editorTab = new FacetEditorTab() {
      @Nls
      @Override
      public String getDisplayName() {
        return OsgiPluginEditorMessages.message("osgi_module_facet.settings");
      }

      @Nullable
      @Override
      public JComponent createComponent() {
        return editor.getPanel();
      }

      @Override
      public boolean isModified() {
        // Each group of fields is tracked separately, so a change to either marks the tab as
        // modified.
        return editor.isBsnOrVersionModified() || editor.isGwProdRootModified();
      }

      @Override
      public void apply() throws ConfigurationException {
        // Validation runs before the write action, so a value rejected there leaves the files
        // untouched. An exception from this block also means the product root block below is not
        // reached in this apply.
        if (editor.isBsnOrVersionModified()) {
          OsgiPluginEditor.validateBundleSymbolicNameAndVersion(editor.getBundleSymbolicName(), editor.getVersion());
          Util.runWriteAction(
              new ThrowableComputable<Module, ConfigurationException>() {
                @Override
                public Module compute() throws ConfigurationException {
                  // An IOException is logged and turned into a ConfigurationException carrying its
                  // localized message, which apply passes on to the settings dialog.
                  try {
                    OsgiPluginEditor.changeBundleSymbolicNameAndVersion(module, editor.getBundleSymbolicName(), editor.getVersion());
                  } catch (IOException e) {
                    OsgiPluginEditor.LOG.error("Cannot change version of the module", e);
                    throw new ConfigurationException(
                        OsgiPluginEditorMessages.message("error.cannot_change_bundle_info", e.getLocalizedMessage()));
                  }
                  // The module is only the computable's result; this code does not use the value
                  // returned by runWriteAction.
                  return module;
                }
              }
          );
        }

        // The product root is applied independently of the name and version, and only when it
        // changed.
        if (editor.isGwProdRootModified()) {
          OsgiPluginEditor.validateGwProdRoot(editor.getGwProdRoot());
          Util.runWriteAction(
              new ThrowableComputable<Module, ConfigurationException>() {
                @Override
                public Module compute() throws ConfigurationException {
                  try {
                    OsgiPluginEditor.changeGwProdRoot(module, editor.getGwProdRoot());
                  } catch (Exception e) {
                    OsgiPluginEditor.LOG.error("Cannot change the product root", e);
                    throw new ConfigurationException(
                        OsgiPluginEditorMessages.message("error.cannot_change_product_root", e.getLocalizedMessage()));
                  }
                  return module;
                }
              }
          );
        }
      }

      @Override
      public void reset() {
        // Reset is handed entirely to the editor, which holds the values read when the tab was
        // created.
        editor.reset();
      }

      @Override
      public void disposeUIResources() {

      }
    };
    return new FacetEditorTab[]{editorTab};
  }

  @Override
  public void readExternal(Element element) throws InvalidDataException {

  }

  @Override
  public void writeExternal(Element element) throws WriteExternalException {

  }
}
