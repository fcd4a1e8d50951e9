// Stand-in for the base of the type loaders of XML schema resources: finds schema indexes by namespace.
package gw.internal.xml.xsd.typeprovider;

import gw.lang.reflect.ITypeLoader;
import gw.lang.reflect.TypeLoaderBase;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IModule;

public abstract class XmlSchemaResourceTypeLoaderBase extends TypeLoaderBase {
    protected XmlSchemaResourceTypeLoaderBase(IModule module) {
        super(module);
    }

    /** The index of the namespace's schema (made on first use). */
    public static XmlSchemaIndex<?> findSchemaForNamespace(IModule module, String namespace) {
        return XmlSchemaIndex.forNamespace(namespace);
    }

    /** Drops the schema indexes and tells every schema type loader to refresh. */
    public static void refreshSchemasFromAllTypeLoaders() {
        XmlSchemaIndex.clear();
        for (IModule m : TypeSystem.getGlobalModule().getModuleTraversalList()) {
            for (ITypeLoader loader : m.getTypeLoaders()) {
                if (loader instanceof XmlSchemaResourceTypeLoaderBase) {
                    loader.refreshed();
                }
            }
        }
    }
}
