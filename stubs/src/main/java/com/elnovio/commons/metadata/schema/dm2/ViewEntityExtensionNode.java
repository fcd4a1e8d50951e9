// Stand-in for the platform's entity metadata schema node ViewEntityExtensionNode (<viewEntityExtension> element).
package com.elnovio.commons.metadata.schema.dm2;

import javax.xml.namespace.QName;

public class ViewEntityExtensionNode extends ExtensionNodeBase {
    public static final QName ELEMENT_NAME = new QName("viewEntityExtension");

    public ViewEntityExtensionNode() {
        super(ELEMENT_NAME);
    }

    @Override
    public String getDefaultElementName() {
        return ELEMENT_NAME.getLocalPart();
    }
}
