// Stand-in for the platform's metadata validator registry: runs the entity and typelist checks and
// records the errors found on the validated (base) node.
package com.elnovio.commons.metadata.internal.validator;

import com.elnovio.commons.metadata.datatype2.def.DataTypeDefLoader;
import com.elnovio.commons.metadata.internal.loader2.EntityNameUtil;
import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.commons.metadata.internal.validator.entity.base.TableNameIsValid;
import com.elnovio.commons.metadata.schema.dm2.ArrayNode;
import com.elnovio.commons.metadata.schema.dm2.ColumnNode;
import com.elnovio.commons.metadata.schema.dm2.EntityExtensionNodeBase;
import com.elnovio.commons.metadata.schema.dm2.EntityNodeBase;
import com.elnovio.commons.metadata.schema.dm2.ExtensionNodeBase;
import com.elnovio.commons.metadata.schema.dm2.FieldNodeBase;
import com.elnovio.commons.metadata.schema.dm2.FieldOverrideNodeBase;
import com.elnovio.commons.metadata.schema.dm2.LinkNodeBase;
import com.elnovio.commons.metadata.schema.dm2.TypekeyNode;
import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistExtensionNodeBase;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import gw.xml.parser2.PLXMLNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MetadataValidatorRegistry {
    private static final MetadataValidatorRegistry INSTANCE = new MetadataValidatorRegistry();

    private final List<IMetadataValidator<EntityNodeBase>> _entityValidators = new ArrayList<>();
    private final List<IMetadataValidator<TypelistNodeBase>> _typelistValidators = new ArrayList<>();

    protected MetadataValidatorRegistry() {
        _entityValidators.add(new TableNameIsValid());
        _entityValidators.add(MetadataValidatorRegistry::checkEntity);
        _typelistValidators.add(MetadataValidatorRegistry::checkTypelist);
    }

    public static MetadataValidatorRegistry getInstance() {
        return INSTANCE;
    }

    public void validateEntity(EntityNodeBase entity) {
        for (IMetadataValidator<EntityNodeBase> v : _entityValidators) {
            for (ValidationErrorInfo e : v.validate(entity)) {
                entity.addValidationError(e);
            }
        }
    }

    public void validateTypelist(TypelistNodeBase typelist) {
        for (IMetadataValidator<TypelistNodeBase> v : _typelistValidators) {
            for (ValidationErrorInfo e : v.validate(typelist)) {
                typelist.addValidationError(e);
            }
        }
    }

    /** Checks one extension against its (merged) base; errors go on the base. */
    public void validateEntityExtension(ExtensionNodeBase extension, EntityNodeBase base) {
        if (!base.isExtendable()) {
            base.addValidationError(new ValidationErrorInfo("EntityExtendable",
                "Entity " + base.getEntityName() + " cannot be extended.", extension));
        }
        for (FieldOverrideNodeBase override : extension.getChildList(FieldOverrideNodeBase.class)) {
            if (findField(base, override.getName()) == null) {
                base.addValidationError(new ValidationErrorInfo("OverrideTarget",
                    "Field " + override.getName() + " overridden but not found in entity " + base.getEntityName() + ".", override));
            }
        }
        for (FieldNodeBase field : extension.getFields()) {
            FieldNodeBase existing = findField(base, field.getName());
            if (existing != null && existing.getLocation() != null && field.getLocation() != null
                && !sameFile(existing, field)) {
                base.addValidationError(new ValidationErrorInfo("DuplicateField",
                    "Field " + field.getName() + " already exists in entity " + base.getEntityName() + ".", field));
            }
        }
    }

    /** Checks that the customer extensions of one entity do not add the same field twice. */
    public void validateMultipleEntityExternalExtension(List<? extends ExtensionNodeBase> extensions, EntityNodeBase base) {
        Map<String, FieldNodeBase> seen = new HashMap<>();
        for (ExtensionNodeBase extension : extensions) {
            if (!(extension instanceof EntityExtensionNodeBase) && extension.getFields().isEmpty()) {
                continue;
            }
            for (FieldNodeBase field : extension.getFields()) {
                String key = field.getName() == null ? null : field.getName().toLowerCase();
                FieldNodeBase other = seen.put(key, field);
                if (key != null && other != null) {
                    base.addValidationError(new ValidationErrorInfo("DuplicateExtensionField",
                        "Field " + field.getName() + " is added by more than one extension of " + base.getEntityName() + ".", field));
                }
            }
        }
    }

    public void validateTypelistExtension(TypelistExtensionNodeBase extension, TypelistNodeBase base) {
        if (base.isFinal()) {
            base.addValidationError(new ValidationErrorInfo("TypelistFinal",
                "Typelist " + base.getName() + " is final and cannot be extended.", extension));
        }
        for (CategoryNode category : categories(extension)) {
            checkCategory(base, category);
        }
    }

    /** Checks that the customer extensions of one typelist do not add the same typecode twice. */
    public void validateMultipleTypelistExternalExtension(List<? extends TypelistExtensionNodeBase> extensions, TypelistNodeBase base) {
        Map<String, TypecodeNode> seen = new HashMap<>();
        for (TypelistExtensionNodeBase extension : extensions) {
            for (TypecodeNode typecode : extension.getTypecodes()) {
                String key = typecode.getCode() == null ? null : typecode.getCode().toLowerCase();
                TypecodeNode other = seen.put(key, typecode);
                if (key != null && other != null) {
                    base.addValidationError(new ValidationErrorInfo("DuplicateExtensionTypecode",
                        "Typecode " + typecode.getCode() + " is added by more than one extension of " + base.getName() + ".", typecode));
                }
            }
        }
    }

    private static List<ValidationErrorInfo> checkEntity(EntityNodeBase entity) {
        List<ValidationErrorInfo> errors = new ArrayList<>();
        if (entity.getEntityName() == null || entity.getEntityName().trim().isEmpty()) {
            errors.add(new ValidationErrorInfo("EntityName", "The entity has no name.", entity));
        }
        Set<String> names = new HashSet<>();
        for (FieldNodeBase field : entity.getFields()) {
            String name = field.getName();
            if (name == null || name.trim().isEmpty()) {
                errors.add(new ValidationErrorInfo("FieldName", "A " + field.getElementName() + " has no name.", field));
            } else if (!names.add(name.toLowerCase())) {
                errors.add(new ValidationErrorInfo("DuplicateField", "Field " + name + " is declared more than once.", field));
            }
            ValidationErrorInfo reference = referenceError(field);
            if (reference != null) {
                errors.add(reference);
            }
        }
        if (entity.getParent() == null && entity.getLocation() != null && entity.getEntityName() != null) {
            String fileName = EntityNameUtil.INSTANCE.getName(entity.getLocation().getFile());
            if (fileName != null && !fileName.equalsIgnoreCase(entity.getEntityName())) {
                errors.add(new ValidationErrorInfo("EntityFileName", "Entity " + entity.getEntityName()
                    + " is declared in a file named for " + fileName + ".", entity));
            }
        }
        return errors;
    }

    /** A link, array, typekey or column that names an entity, typelist or data type that does not exist. */
    private static ValidationErrorInfo referenceError(FieldNodeBase field) {
        MetadataLoader loader = MetadataLoader.getInstance();
        if (field instanceof LinkNodeBase || field instanceof ArrayNode) {
            String target = field instanceof LinkNodeBase ? ((LinkNodeBase) field).getFKEntity()
                : ((ArrayNode) field).getArrayEntity();
            if (target == null || loader.getEntity(target) == null) {
                return new ValidationErrorInfo("UnknownEntity",
                    "Field " + field.getName() + " refers to unknown entity " + target, field);
            }
        } else if (field instanceof TypekeyNode) {
            String typelist = ((TypekeyNode) field).getTypelist();
            if (typelist == null || loader.getTypelist(typelist) == null) {
                return new ValidationErrorInfo("UnknownTypelist",
                    "Typekey " + field.getName() + " refers to unknown typelist " + typelist, field);
            }
        } else if (field instanceof ColumnNode
            && DataTypeDefLoader.getInstance().getDataTypeDef(((ColumnNode) field).getType()) == null) {
            return new ValidationErrorInfo("UnknownDataType",
                "Column " + field.getName() + " has unknown data type " + ((ColumnNode) field).getType(), field);
        }
        return null;
    }

    private static List<ValidationErrorInfo> checkTypelist(TypelistNodeBase typelist) {
        List<ValidationErrorInfo> errors = new ArrayList<>();
        Set<String> codes = new HashSet<>();
        for (TypecodeNode typecode : typelist.getTypecodes()) {
            String code = typecode.getCode();
            if (code == null || code.trim().isEmpty()) {
                errors.add(new ValidationErrorInfo("TypecodeCode", "A typecode has no code.", typecode));
            } else if (!codes.add(code.toLowerCase())) {
                errors.add(new ValidationErrorInfo("DuplicateTypecode", "Typecode " + code + " is declared more than once.", typecode));
            }
        }
        for (CategoryNode category : categories(typelist)) {
            ValidationErrorInfo e = categoryError(category);
            if (e != null) {
                errors.add(e);
            }
        }
        return errors;
    }

    private void checkCategory(TypelistNodeBase base, CategoryNode category) {
        ValidationErrorInfo e = categoryError(category);
        if (e != null) {
            base.addValidationError(e);
        }
    }

    private static ValidationErrorInfo categoryError(CategoryNode category) {
        String typelist = category.getTypelist();
        TypelistNodeBase target = typelist == null ? null : MetadataLoader.getInstance().getTypelist(typelist);
        if (target == null) {
            return new ValidationErrorInfo("UnknownTypelist", "Category refers to unknown typelist " + typelist + ".", category);
        }
        if (target.getTypecode(category.getCode()) == null) {
            return new ValidationErrorInfo("UnknownTypecode", "Category refers to unknown typecode " + typelist + "." + category.getCode() + ".", category);
        }
        return null;
    }

    private static List<CategoryNode> categories(TypelistNodeBase typelist) {
        List<CategoryNode> list = new ArrayList<>();
        for (TypecodeNode typecode : typelist.getTypecodes()) {
            list.addAll(typecode.getCategories());
        }
        return list;
    }

    private static FieldNodeBase findField(EntityNodeBase entity, String name) {
        Set<EntityNodeBase> seen = new HashSet<>();
        for (EntityNodeBase e = entity; e != null && seen.add(e); e = e.getSuperEntity()) {
            FieldNodeBase field = e.getField(name);
            if (field != null) {
                return field;
            }
        }
        return null;
    }

    private static boolean sameFile(PLXMLNode a, PLXMLNode b) {
        return a.getLocation().getFile() != null && a.getLocation().getFile().equals(b.getLocation().getFile());
    }
}
