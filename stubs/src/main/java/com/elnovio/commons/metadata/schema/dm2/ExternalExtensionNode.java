// Stand-in for the platform's entity metadata schema node ExternalExtensionNode (<extension> element).
package com.elnovio.commons.metadata.schema.dm2;

import javax.xml.namespace.QName;

public class ExternalExtensionNode extends EntityExtensionNodeBase {
    public static final QName ELEMENT_NAME = new QName("extension");

    public ExternalExtensionNode() {
        super(ELEMENT_NAME);
    }

    @Override
    public String getDefaultElementName() {
        return ELEMENT_NAME.getLocalPart();
    }
}
