/*
 * Describes one kind of web service collection setting, tied to its XML Setting subclass: an id,
 * that XML class, an editor factory and a string form.
 */
package com.elnovio.configcenter.wsc;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import gw.internal.schema.gw.xsd.config.webservicecollection.Setting;
import gw.internal.xml.xsd.typeprovider.XmlSchemaIndex;
import gw.lang.reflect.module.IModule;

import java.util.List;

public abstract class WebserviceCollectionSettingType<T extends Setting> {
  public abstract String getId();
  /**
   * Final, so every subtype's display name comes from the bundle key
   * "WebserviceCollection.SettingType." followed by its id.
   */
  public final String getName() {
    return WSCBundle.message("WebserviceCollection.SettingType." + getId());
  }
  public abstract WebserviceCollectionSettingEditor getEditor( IModule module, Project project, PsiFile file, T setting, List<XmlSchemaIndex> schemas );
  public abstract Class<T> getXmlClass();
  public abstract String toString(T setting);
}
