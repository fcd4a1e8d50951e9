// Stand-in for the platform's typelist metadata schema node TypecodeNode (<typecode> element).
package com.elnovio.commons.metadata.schema.typelists2;

import com.elnovio.commons.metadata.internal.loader2.ExtensionAware;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import java.util.List;
import javax.xml.namespace.QName;

public class TypecodeNode extends PLXMLNode implements ExtensionAware {
    public static final QName ELEMENT_NAME = new QName("typecode");
    public static final XMLAttributeDeclaration<String> CODE =
        new XMLAttributeDeclaration<>(TypecodeNode.class, "code", String.class, false);
    public static final XMLAttributeDeclaration<String> NAME =
        new XMLAttributeDeclaration<>(TypecodeNode.class, "name", String.class, false);
    public static final XMLAttributeDeclaration<String> DESC =
        new XMLAttributeDeclaration<>(TypecodeNode.class, "desc", String.class, false);
    public static final XMLAttributeDeclaration<Integer> PRIORITY =
        new XMLAttributeDeclaration<>(TypecodeNode.class, "priority", Integer.class, false);
    public static final XMLAttributeDeclaration<Boolean> RETIRED =
        new XMLAttributeDeclaration<>(TypecodeNode.class, "retired", Boolean.class, false);
    public static final XMLChildListDeclaration<CategoryNode> CATEGORYS =
        new XMLChildListDeclaration<>(TypecodeNode.class, "category", CategoryNode.class);

    private boolean _customerExtension;

    public TypecodeNode() {
        super(ELEMENT_NAME);
    }

    public boolean isCustomerExtension() {
        return _customerExtension;
    }

    public void setCustomerExtension(boolean customerExtension) {
        _customerExtension = customerExtension;
    }

    public String getCode() {
        return getAttributeValue(CODE);
    }

    public void setCode(String code) {
        setAttributeValue(CODE, code);
    }

    public String getName() {
        return getAttributeValue(NAME);
    }

    public void setName(String name) {
        setAttributeValue(NAME, name);
    }

    public String getDesc() {
        return getAttributeValue(DESC);
    }

    public void setDesc(String desc) {
        setAttributeValue(DESC, desc);
    }

    /** The sort priority, or null when none is given. */
    public Integer getPriority() {
        String value = getAttributeValue(PRIORITY);
        try {
            return value == null || value.trim().isEmpty() ? null : Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public boolean isRetired() {
        return Boolean.parseBoolean(getAttributeValue(RETIRED));
    }

    public List<CategoryNode> getCategories() {
        return getChildList(CATEGORYS);
    }

    /** The typelist (or typelist extension) holding this typecode, or null. */
    @Override
    public TypelistNodeBase getParent() {
        PLXMLNode parent = super.getParent();
        return parent instanceof TypelistNodeBase ? (TypelistNodeBase) parent : null;
    }
}
