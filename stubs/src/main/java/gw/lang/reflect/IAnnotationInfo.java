// Stand-in for an annotation on a feature.
package gw.lang.reflect;

public interface IAnnotationInfo {
    String getDescription();

    Object getInstance();
}
