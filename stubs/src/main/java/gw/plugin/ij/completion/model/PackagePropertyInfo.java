// Stand-in for a package shown as a completion feature.
package gw.plugin.ij.completion.model;

public interface PackagePropertyInfo extends gw.lang.reflect.IPropertyInfo {
}
