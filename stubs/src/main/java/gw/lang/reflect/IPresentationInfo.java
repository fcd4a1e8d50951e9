// Stand-in for how a property is shown in property sheets.
package gw.lang.reflect;

public interface IPresentationInfo {
    /** A presentable, optional, single-line property of the general category. */
    IPresentationInfo DEFAULT = new IPresentationInfo() {
    };

    default FeatureCategory getCategory() {
        return FeatureCategory.GENERAL;
    }

    default String getDefaultValue() {
        return null;
    }

    default boolean isPresentable() {
        return true;
    }

    default boolean isPrimary() {
        return false;
    }

    default boolean isRequired() {
        return false;
    }

    default boolean isMultiLine() {
        return false;
    }

    default String getCharacterMask() {
        return null;
    }
}
