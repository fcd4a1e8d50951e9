// Stand-in for the platform's entity metadata schema node InternalExtensionNode (<internalExtension> element).
package com.elnovio.commons.metadata.schema.dm2;

import javax.xml.namespace.QName;

public class InternalExtensionNode extends EntityExtensionNodeBase {
    public static final QName ELEMENT_NAME = new QName("internalExtension");

    public InternalExtensionNode() {
        super(ELEMENT_NAME);
    }

    @Override
    public String getDefaultElementName() {
        return ELEMENT_NAME.getLocalPart();
    }
}
