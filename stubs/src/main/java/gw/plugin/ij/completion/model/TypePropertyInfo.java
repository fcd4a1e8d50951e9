// Stand-in for a type shown as a completion feature.
package gw.plugin.ij.completion.model;

public interface TypePropertyInfo extends gw.lang.reflect.IPropertyInfo {
}
