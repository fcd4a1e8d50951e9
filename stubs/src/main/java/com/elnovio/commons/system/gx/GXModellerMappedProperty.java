// Stand-in for the platform's mapped property of a GX model: one included path with its type, inclusion
// type and the GX model it is written with (if any).
package com.elnovio.commons.system.gx;

import gw.lang.reflect.IType;

public class GXModellerMappedProperty {
    private final String _fullDotPath;
    private final IType _type;
    private final GXPropertyInclusionType _propertyInclusionType;
    private final String _referencedModel;

    public GXModellerMappedProperty(String fullDotPath, IType type, GXPropertyInclusionType propertyInclusionType,
                                    String referencedModel) {
        _fullDotPath = fullDotPath;
        _type = type;
        _propertyInclusionType = propertyInclusionType;
        _referencedModel = referencedModel;
    }

    /** The property path from the model's root type, e.g. Policy.Account.Name. */
    public String getFullDotPath() {
        return _fullDotPath;
    }

    public IType getType() {
        return _type;
    }

    public GXPropertyInclusionType getPropertyInclusionType() {
        return _propertyInclusionType;
    }

    public String getReferencedModel() {
        return _referencedModel;
    }

    @Override
    public String toString() {
        return _fullDotPath;
    }
}
