// Stand-in for a feature (property, method, parameter, type info) of a type.
package gw.lang.reflect;

public interface IFeatureInfo {
    String getName();

    IType getOwnersType();

    default String getDescription() {
        return getName();
    }

    default String getDisplayName() {
        return getName();
    }
}
