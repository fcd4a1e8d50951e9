/*
 * Describes the bundle facet kind by its type id, the string id "osgiBundle" and a display name.
 * It creates facets from a fresh default configuration and allows them only in Java modules.
 */
package com.elnovio.configcenter.osgi.module.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetType;
import com.intellij.openapi.module.JavaModuleType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class OsgiBundleFacetType extends FacetType<OsgiBundleFacet, OsgiBundleFacetConfiguration> {
  public OsgiBundleFacetType() {
    super(OsgiBundleFacet.FACET_TYPE_ID, "osgiBundle", OsgiBundleFacet.NAME);
  }

  @Override
  public OsgiBundleFacetConfiguration createDefaultConfiguration() {
    return new OsgiBundleFacetConfiguration();
  }

  @Override
  public OsgiBundleFacet createFacet(@NotNull Module module, String name, @NotNull OsgiBundleFacetConfiguration configuration, @Nullable Facet underlyingFacet) {
    // The underlying facet is ignored, so each facet is built only from its module, name and
    // configuration.
    return new OsgiBundleFacet(module, name, configuration);
  }

  @Override
  public boolean isSuitableModuleType(ModuleType moduleType) {
    // Any module type that is not a JavaModuleType instance is rejected.
    return moduleType instanceof JavaModuleType;
  }
}
