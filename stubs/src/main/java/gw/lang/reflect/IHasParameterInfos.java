// Stand-in for a feature with parameters.
package gw.lang.reflect;

public interface IHasParameterInfos extends IFeatureInfo {
    IParameterInfo[] getParameters();
}
