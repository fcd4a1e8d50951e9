// Stand-in for the platform's builder of node property metadata; holds the default property category.
package gw.xml.parser2;

import gw.lang.reflect.FeatureCategory;

public final class XMLNodeMetadataBuilder {
    /** Category of attribute properties that name no other category. */
    public static final FeatureCategory DEFAULT_XML_NODE_ATTRIBUTE_CATEGORY = new FeatureCategory("Attributes", 0, true);

    private XMLNodeMetadataBuilder() {
    }
}
