// Stand-in for a parameter of a method.
package gw.lang.reflect;

public interface IParameterInfo extends IFeatureInfo {
    IType getFeatureType();
}
