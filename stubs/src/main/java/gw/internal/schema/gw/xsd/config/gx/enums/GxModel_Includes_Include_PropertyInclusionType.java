// Stand-in for the GX model's property inclusion enumeration (gx.xsd).
package gw.internal.schema.gw.xsd.config.gx.enums;

public enum GxModel_Includes_Include_PropertyInclusionType {
    exposed, reference
}
