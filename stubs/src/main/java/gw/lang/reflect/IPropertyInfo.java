// Stand-in for a property of a type.
package gw.lang.reflect;

public interface IPropertyInfo extends IFeatureInfo {
    IType getFeatureType();

    IPropertyAccessor getAccessor();

    boolean isReadable();

    boolean isWritable();

    /** Whether the type asking may write the property (the same as isWritable() unless restricted). */
    default boolean isWritable(IType whosAsking) {
        return isWritable();
    }

    default IPresentationInfo getPresentationInfo() {
        return IPresentationInfo.DEFAULT;
    }

    default boolean isStatic() {
        return false;
    }

    default boolean isPublic() {
        return true;
    }

    default boolean isHidden() {
        return false;
    }

    default boolean isScriptable() {
        return true;
    }

    default boolean isDeprecated() {
        return false;
    }
}
