// Stand-in for the platform's config of a PCF <Variable>: its name and declared type.
package com.elnovio.pl.web.symbol;

import com.elnovio.pl.web.config.PCFElementConfig;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.xml.parser2.PLXMLNode;

public class VariableTypeConfig extends PCFElementConfig {
    public VariableTypeConfig(PLXMLNode variableNode) {
        super(variableNode);
    }

    public String getName() {
        return getXMLNode().getAttributeValue("name");
    }

    /** The type named by the variable's type attribute; null when absent or unknown. */
    public IType getType() {
        String typeName = getXMLNode().getAttributeValue("type");
        return typeName == null || typeName.trim().isEmpty() ? null : TypeSystem.getByFullNameIfValid(typeName.trim());
    }
}
