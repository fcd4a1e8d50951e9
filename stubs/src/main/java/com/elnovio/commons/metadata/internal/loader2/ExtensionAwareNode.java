// Shared base of the stand-in entity and typelist schema nodes (EntityNodeBase, TypelistNodeBase): the customer-extension
// flag, the validation state and errors (validated on first query, through the subclass's validator), and the clone
// that copies the errors.
package com.elnovio.commons.metadata.internal.loader2;

import com.elnovio.commons.metadata.internal.validator.ValidationErrorInfo;
import gw.xml.parser2.PLXMLNode;
import java.util.ArrayList;
import java.util.List;
import javax.xml.namespace.QName;

public abstract class ExtensionAwareNode extends PLXMLNode implements ExtensionAware {
    private boolean _customerExtension;
    private boolean _validated;
    private List<ValidationErrorInfo> _validationErrors = new ArrayList<>();

    protected ExtensionAwareNode(QName name) {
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

    /** The validation errors of this node, validating it first when that has not happened yet. */
    public List<ValidationErrorInfo> getValidationErrorInfos() {
        if (!_validated) {
            _validated = true;
            runValidators();
        }
        return _validationErrors;
    }

    /** Runs the registry's validators for this kind of node (they add their errors to it). */
    protected abstract void runValidators();

    @Override
    public ExtensionAwareNode clone() {
        ExtensionAwareNode copy = (ExtensionAwareNode) super.clone();
        copy._validationErrors = new ArrayList<>(_validationErrors);
        return copy;
    }

    /** Called once extensions have been merged in; the merged node is validated afresh. */
    public void afterMerge() {
        invalidate();
    }
}
