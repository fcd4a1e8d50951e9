// Stand-in for the platform's table name validator: a table name is a letter followed by letters, digits
// or underscores, at most 30 characters in all.
package com.elnovio.commons.metadata.internal.validator.entity.base;

import com.elnovio.commons.metadata.internal.validator.IMetadataValidator;
import com.elnovio.commons.metadata.internal.validator.ValidationErrorInfo;
import com.elnovio.commons.metadata.schema.dm2.EntityNode;
import com.elnovio.commons.metadata.schema.dm2.EntityNodeBase;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TableNameIsValid implements IMetadataValidator<EntityNodeBase> {
    public static final Pattern VALID_NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_]{0,29}");

    @Override
    public List<ValidationErrorInfo> validate(EntityNodeBase node) {
        List<ValidationErrorInfo> errors = new ArrayList<>();
        if (node instanceof EntityNode) {
            String table = node.getAttributeValue(EntityNode.TABLE);
            if (table != null && !VALID_NAME.matcher(table).matches()) {
                errors.add(new ValidationErrorInfo("TableNameIsValid",
                    "Invalid table name \"" + table + "\": use a letter followed by letters, digits or underscores (at most 30).",
                    node));
            }
        }
        return errors;
    }
}
