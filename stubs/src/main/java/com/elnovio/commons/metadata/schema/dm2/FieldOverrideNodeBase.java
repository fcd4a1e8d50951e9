// Stand-in for the platform's entity metadata schema node FieldOverrideNodeBase (common base).
package com.elnovio.commons.metadata.schema.dm2;

import com.elnovio.commons.metadata.internal.loader2.ExtensionAware;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import javax.xml.namespace.QName;

public class FieldOverrideNodeBase extends PLXMLNode implements ExtensionAware {
    public static final XMLAttributeDeclaration<String> NAME =
        new XMLAttributeDeclaration<>(FieldOverrideNodeBase.class, "name", String.class, false);

    private boolean _customerExtension;

    public FieldOverrideNodeBase() {
    }

    public FieldOverrideNodeBase(QName name) {
        super(name);
    }

    public boolean isCustomerExtension() {
        return _customerExtension;
    }

    public void setCustomerExtension(boolean customerExtension) {
        _customerExtension = customerExtension;
    }

    /** The name of the field this element overrides. */
    public String getName() {
        return getAttributeValue(NAME);
    }
}
