// Stand-in for the platform's typelist metadata schema node TypelistNodeBase (common base).
package com.elnovio.commons.metadata.schema.typelists2;

import com.elnovio.commons.metadata.internal.loader2.ExtensionAwareNode;
import com.elnovio.commons.metadata.internal.validator.MetadataValidatorRegistry;
import com.elnovio.commons.metadata.internal.validator.ValidationErrorInfo;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import java.util.ArrayList;
import java.util.List;
import javax.xml.namespace.QName;

public abstract class TypelistNodeBase extends ExtensionAwareNode {
    public static final XMLAttributeDeclaration<String> NAME =
        new XMLAttributeDeclaration<>(TypelistNodeBase.class, "name", String.class, false);
    public static final XMLChildListDeclaration<TypecodeNode> TYPECODES =
        new XMLChildListDeclaration<>(TypelistNodeBase.class, "typecode", TypecodeNode.class);

    protected TypelistNodeBase(QName name) {
        super(name);
    }

    @Override
    protected void runValidators() {
        MetadataValidatorRegistry.getInstance().validateTypelist(this);
    }

    /** The messages of the validation errors. */
    public List<String> getValidationErrors() {
        List<String> messages = new ArrayList<>();
        for (ValidationErrorInfo error : getValidationErrorInfos()) {
            messages.add(error.getMessage());
        }
        return messages;
    }

    @Override
    public TypelistNodeBase clone() {
        return (TypelistNodeBase) super.clone();
    }

    public String getName() {
        return getAttributeValue(NAME);
    }

    public void setName(String name) {
        setAttributeValue(NAME, name);
    }

    public List<TypecodeNode> getTypecodes() {
        return getChildList(TYPECODES);
    }

    /** The typecode with this code (codes compare ignoring case), or null. */
    public TypecodeNode getTypecode(String code) {
        for (TypecodeNode typecode : getTypecodes()) {
            if (code != null && code.equalsIgnoreCase(typecode.getCode())) {
                return typecode;
            }
        }
        return null;
    }

    public List<TypefilterNode> getTypefilters() {
        return getChildList(TypefilterNode.class);
    }

    public boolean isFinal() {
        return Boolean.parseBoolean(getAttributeValue("final"));
    }

    public void setFinal(boolean value) {
        setAttributeValue("final", String.valueOf(value));
    }
}
