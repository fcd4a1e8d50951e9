// Stand-in for the platform's typelist metadata schema node TypelistNodeBase (common base).
package com.elnovio.commons.metadata.schema.typelists2;

import com.elnovio.commons.metadata.internal.loader2.ExtensionAware;
import com.elnovio.commons.metadata.internal.validator.MetadataValidatorRegistry;
import com.elnovio.commons.metadata.internal.validator.ValidationErrorInfo;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import java.util.ArrayList;
import java.util.List;
import javax.xml.namespace.QName;

public abstract class TypelistNodeBase extends PLXMLNode implements ExtensionAware {
    public static final XMLAttributeDeclaration<String> NAME =
        new XMLAttributeDeclaration<>(TypelistNodeBase.class, "name", String.class, false);
    public static final XMLChildListDeclaration<TypecodeNode> TYPECODES =
        new XMLChildListDeclaration<>(TypelistNodeBase.class, "typecode", TypecodeNode.class);

    private boolean _customerExtension;
    private boolean _validated;
    private List<ValidationErrorInfo> _validationErrors = new ArrayList<>();

    protected TypelistNodeBase(QName name) {
        super(name);
    }

    public boolean isCustomerExtension() {
        return _customerExtension;
    }

    public void setCustomerExtension(boolean customerExtension) {
        _customerExtension = customerExtension;
    }

    public void setHasAppExtension(boolean hasAppExtension) {
    }

    /** Drops the validation results so the next query validates again. */
    public void invalidate() {
        _validated = false;
        _validationErrors = new ArrayList<>();
    }

    /** Marks the node as validated without running its own validators (later checks add to it). */
    public void internalSetValidated() {
        _validated = true;
    }

    public void addValidationError(ValidationErrorInfo error) {
        _validationErrors.add(error);
    }

    /** The validation errors of this Typelist, validating it first when that has not happened yet. */
    public List<ValidationErrorInfo> getValidationErrorInfos() {
        if (!_validated) {
            _validated = true;
            MetadataValidatorRegistry.getInstance().validateTypelist(this);
        }
        return _validationErrors;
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
        TypelistNodeBase copy = (TypelistNodeBase) super.clone();
        copy._validationErrors = new ArrayList<>(_validationErrors);
        return copy;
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

    public void afterMerge() {
        invalidate();
    }
}
