// Stand-in for a property of an entity type.
package gw.entity;

public interface IEntityPropertyInfo extends gw.lang.reflect.IPropertyInfo {
}
