/*
 * Defines the IntelliJ facet that marks a module as an OSGi bundle, carrying an
 * OsgiBundleFacetConfiguration. Its facet type is not held in a field but looked up on demand in
 * the platform registry under the string id.
 */
package com.elnovio.configcenter.osgi.module.facet;

import com.elnovio.configcenter.osgi.module.OsgiPluginEditorMessages;
import com.intellij.facet.Facet;
import com.intellij.facet.FacetTypeId;
import com.intellij.facet.FacetTypeRegistry;
import com.intellij.openapi.module.Module;

/**
 * The OSGi plugin module persistent properties.
 */
public class OsgiBundleFacet extends Facet<OsgiBundleFacetConfiguration> {

  public static final String STRING_ID = "osgiBundle";

  public static final String NAME = OsgiPluginEditorMessages.message("osgi_module_facet.name");

  /**
   * Shared key for the registry lookup below and for code that finds this facet on a module.
   */
  public static final FacetTypeId<OsgiBundleFacet> FACET_TYPE_ID = new FacetTypeId<OsgiBundleFacet>(STRING_ID);

  public OsgiBundleFacet(Module module, String name, OsgiBundleFacetConfiguration configuration) {
    // Passes null as the underlying facet, so this facet is not nested inside another facet.
    super(getFacetType(), module, name, configuration, null);
  }

  /**
   * Find the facet type.
   *
   * @return Facet type
   */
  public static OsgiBundleFacetType getFacetType() {
    // The cast requires that the type registered under FACET_TYPE_ID is an OsgiBundleFacetType.
    return (OsgiBundleFacetType) FacetTypeRegistry.getInstance().findFacetType(FACET_TYPE_ID);
  }

  @Override
  public void initFacet() {
    super.initFacet();
  }
}
