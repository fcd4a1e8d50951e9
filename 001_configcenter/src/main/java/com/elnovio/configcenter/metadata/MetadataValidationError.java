/*
 * A validation error tied to a metadata node. It is never fixable, and navigating to it jumps to
 * its node.
 */
package com.elnovio.configcenter.metadata;

import com.elnovio.commons.metadata.internal.validator.ValidationErrorInfo;

import gw.xml.parser2.PLXMLNode;

public class MetadataValidationError extends ValidationError {
    private final PLXMLNode myLocation;

    public MetadataValidationError(ValidationErrorInfo error) {
        // The error message is used as both the title and the description.
        this(error.getMessage(), error.getMessage(), error.getLocation());
    }

    public MetadataValidationError(String plainTextTitle, String description, PLXMLNode location) {
        super(plainTextTitle, description);
        myLocation = location;
    }

    @Override
    public boolean canBeFixed() {
        return false;
    }

    public PLXMLNode getLocation() {
        return myLocation;
    }

    @Override
    public void navigate(INodeNavigationHandler nodeNavigationHandler) {
        // A null location turns navigation into a no-op.
        if (myLocation != null) {
            nodeNavigationHandler.navigateToElement(myLocation);
        }
    }
}
